/*
 * Pages through comments on a web page keyed by its URL, with the same offset, size and cursor
 * parameters as CardCommentListRequest.
 */
package com.dradenix.http.fdsapi;

public class H5CommentListRequest extends FdsBaseRequest {

    public H5CommentListRequest(String h5Url, int pagePast, int pageLength, String pageCursor) {
        super("comment/list");

        addParam("h5_url", h5Url);
        addParam("page_past", pagePast);
        addParam("page_length", pageLength);
        addParam("page_cursor", pageCursor);
    }
}
