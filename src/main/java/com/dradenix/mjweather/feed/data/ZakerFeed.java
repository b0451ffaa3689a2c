/*
 * Extends the base feed with an ad payload and fills an instance from an existing base feed by
 * assigning each inherited field one by one. The copy is shallow: every field gets the source's
 * value or reference, so object-typed fields end up shared with the source rather than cloned.
 * translateZakerFeed and FeedConverter both wrap buidler with a null check.
 */
package com.dradenix.mjweather.feed.data;

import com.dradenix.http.fdsapi.entity.ZakerBaseFeed;
import com.dradenix.mjad.common.data.AdCommon;

public class ZakerFeed extends ZakerBaseFeed{
    /**
     * Not assigned by buidler, so it keeps whatever value it had before the copy.
     */
    public AdCommon adCommon;

    /**
     * Assigns every listed inherited field from baseFeed onto this instance and returns this so
     * the call can be chained after construction. A null baseFeed leaves the fields untouched but
     * still returns this, never null. A field added to the base class is not copied until a line
     * for it is added here.
     */
    public ZakerFeed buidler(ZakerBaseFeed baseFeed) {
        if (baseFeed != null) {
            this.is_last_position = baseFeed.is_last_position;
            this.previous_feed_id = baseFeed.previous_feed_id;
            this.next_feed_id = baseFeed.next_feed_id;
            this.clicked = baseFeed.clicked;
            this.banner_height = baseFeed.banner_height;
            this.banner_url = baseFeed.banner_url;
            this.banner_width = baseFeed.banner_width;
            this.category_id = baseFeed.category_id;
            this.create_time = baseFeed.create_time;
            this.publish_time = baseFeed.publish_time;
            this.show_type = baseFeed.show_type;
            this.praise_number = baseFeed.praise_number;
            this.feed_desc = baseFeed.feed_desc;
            this.feed_expand = baseFeed.feed_expand;
            // Both feed_expand and feedExpand are copied, so the two stay as they were in the
            // source, with no conversion between them.
            this.feedExpand = baseFeed.feedExpand;
            this.feed_id = baseFeed.feed_id;
            this.feed_title = baseFeed.feed_title;
            this.feed_url = baseFeed.feed_url;
            this.flag = baseFeed.flag;
            this.source = baseFeed.source;
            this.image_list = baseFeed.image_list;
            this.weight = baseFeed.weight;
            this.full_banner_url = baseFeed.full_banner_url;
            this.full_feed_url = baseFeed.full_feed_url;
            this.full_icon_url = baseFeed.full_icon_url;
            this.comment_number = baseFeed.comment_number;
            this.rec_json = baseFeed.rec_json;
            this.color = baseFeed.color;
            this.content = baseFeed.content;
            this.createTime = baseFeed.createTime;
            this.forumId = baseFeed.forumId;
            this.icon = baseFeed.icon;
            this.id = baseFeed.id;
            this.name = baseFeed.name;
            this.showCount = baseFeed.showCount;
            this.showName = baseFeed.showName;
            this.showNameColor = baseFeed.showNameColor;
            this.topic_list = baseFeed.topic_list;
            this.nick = baseFeed.nick;
            this.replyNum = baseFeed.replyNum;
            this.content_source = baseFeed.content_source;
            this.tag_new = baseFeed.tag_new;
            this.tag = baseFeed.tag;
            this.type = baseFeed.type;
            this.is_h5 = baseFeed.is_h5;
            this.h5_url = baseFeed.h5_url;
            this.native_param = baseFeed.native_param;
            this.width = baseFeed.width;
            this.height = baseFeed.height;
            this.title = baseFeed.title;
            this.comment_count = baseFeed.comment_count;
        }
        // Reached even when baseFeed was null, which is how this method differs from
        // translateZakerFeed.
        return this;
    }


    /**
     * Unlike buidler, returns null for null input instead of the unchanged instance.
     */
    public ZakerFeed translateZakerFeed( ZakerBaseFeed zakerFeed) {
        if (zakerFeed == null) return null;
        return this.buidler(zakerFeed);
    }
}
