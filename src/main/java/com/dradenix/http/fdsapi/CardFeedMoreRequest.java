/*
 * Loads another page of feed items for one category from card/feed/more. Position, offset, size
 * and cursor are all sent unconditionally.
 */
package com.dradenix.http.fdsapi;

public class CardFeedMoreRequest extends FdsBaseRequest {

    public CardFeedMoreRequest(int position,long categoryId, int pagePast, int pageLength, String pageCursor) {
        super("card/feed/more");
        addParam("position",position);
        addParam("category_id", categoryId);
        addParam("page_past", pagePast);
        addParam("page_length", pageLength);
        addParam("page_cursor", pageCursor);
    }

}
