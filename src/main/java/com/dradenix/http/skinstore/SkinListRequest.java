package com.dradenix.http.skinstore;

/**
 * A skin list (XML); the path holds the list and its query, e.g. "skin/NewestSkinList?...".
 */
public class SkinListRequest extends SkinStoreBaseRequest {

    public SkinListRequest(String path) {
        super(path);
    }
}
