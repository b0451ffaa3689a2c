package com.dradenix.http.fdsapi.entity.cards;

/**
 * A feed article shown as a card; native_param is the page it opens.
 */
public class FeedBean extends BaseCard {
    public long feed_id;
    public String native_param;
    public int comment_count;
}
