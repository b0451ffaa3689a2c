package com.dradenix.http.skinstore;

/**
 * The other skins of a skin's author.
 */
public class SkinListRequest2 extends SkinStoreBaseRequest {

    public SkinListRequest2(long authorId, long authorType) {
        super("skin/AuthorSkinList");
        addParam("AuthorID", authorId);
        addParam("AuthorType", authorType);
    }
}
