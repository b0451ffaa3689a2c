package com.dradenix.http.skinstore;

/**
 * Reports a skin comment; the path holds the query.
 */
public class SkinCommentReportRequest extends SkinStoreBaseRequest {

    public SkinCommentReportRequest(String path) {
        super(path);
    }
}
