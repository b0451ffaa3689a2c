package com.dradenix.http.skinstore;

/**
 * Posts a reply to a skin comment; the path holds the query.
 */
public class SkinVoteReplyRequest extends SkinStoreBaseRequest {

    public SkinVoteReplyRequest(String path) {
        super(path);
    }
}
