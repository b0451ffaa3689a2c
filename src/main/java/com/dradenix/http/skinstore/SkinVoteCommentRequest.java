package com.dradenix.http.skinstore;

/**
 * Posts a comment with a score on a skin; the path holds the query.
 */
public class SkinVoteCommentRequest extends SkinStoreBaseRequest {

    public SkinVoteCommentRequest(String path) {
        super(path);
    }
}
