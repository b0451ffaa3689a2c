package com.dradenix.http.skinstore;

/**
 * Deletes one of the user's skin comments; the path holds the query.
 */
public class SkinCommentDeleteRequest extends SkinStoreBaseRequest {

    public SkinCommentDeleteRequest(String path) {
        super(path);
    }
}
