/*
 * Requests the full details of one feed item from card/detail, together with recommendation JSON
 * and an integer source type.
 */
package com.dradenix.http.fdsapi;

public class CardDetailRequest extends FdsBaseRequest {

    public CardDetailRequest(long feedId, String recJson, int fromType) {
        super("card/detail");
        addParam("feed_id", feedId);
        addParam("rec_json", recJson);
        addParam("from_type", fromType);
    }
}
