/*
 * Describes one change to a subscription list, and the constructor used decides which fields carry
 * meaning.
 */
package com.dradenix.mjweather.feed.model;

import com.dradenix.http.fdsapi.entity.FeedManagerSubscribe;

public class FeedAction {
    // 0, 1 or 2, depending on the constructor used
    public int type;
    /**
     * Holds a from position, a channel id or a position, according to type.
     */
    public int id;
    /**
     * Set only by the two-int constructor; otherwise it stays 0.
     */
    public int toSortOrder;
    public com.dradenix.http.fdsapi.entity.FeedManagerSubscribe.FeedManagerSubscribeItem item;

    public FeedAction(int fromPosition, int toPosition) {
        this.type = 0;
        this.id = fromPosition;
        this.toSortOrder = toPosition;
    }

    /**
     * Only this constructor sets item; the other two leave it null.
     */
    public FeedAction(int channelId, FeedManagerSubscribe.FeedManagerSubscribeItem item) {
        this.type = 1;
        this.id = channelId;
        this.item = item;
    }

    public FeedAction(int position) {
        this.type = 2;
        this.id = position;
    }

}
