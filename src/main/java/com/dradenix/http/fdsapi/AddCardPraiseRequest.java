/*
 * Builds the card/praise/add request that records a reaction of the given type on one feed item.
 */
package com.dradenix.http.fdsapi;

public class AddCardPraiseRequest extends FdsBaseRequest {

    public AddCardPraiseRequest(long feedId, int type) {
        super("card/praise/add");
        addParam("feed_id", feedId);
        addParam("type", type);
    }
}
