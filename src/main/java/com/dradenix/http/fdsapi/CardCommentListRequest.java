/*
 * Fetches one page of comments on a feed item. Paging sends an offset, a page size and a cursor
 * string together, all unconditionally.
 */
package com.dradenix.http.fdsapi;

public class CardCommentListRequest extends FdsBaseRequest {

    public CardCommentListRequest(long feedId, int pagePast, int pageLength, String pageCursor, int type) {
        super("card/comment/list");
        addParam("feed_id", feedId);
        addParam("page_past", pagePast);
        addParam("page_length", pageLength);
        addParam("page_cursor", pageCursor);
        addParam("type", type);
    }

}
