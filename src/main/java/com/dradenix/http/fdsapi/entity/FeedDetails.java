/*
 * Response wrapper for one feed item's details, held in a single FeedResBean. The bean carries
 * title and description, icon and banner sizes, counters, the caller's praise and down flags, and
 * the extra fields in two forms: the raw feed_expand string and a typed FeedExpand.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.BaseResponse;

public class FeedDetails extends BaseResponse {

    public FeedResBean feedResBean;

    public class FeedResBean {
        public long feed_id;
        public String feed_title;
        public String feed_desc;
        public String full_icon_url;
        public int icon_width;
        public int icon_height;
        public String icon_url;
        public String full_feed_url;
        public String feed_url;
        public int category_id;
        public String category_name;
        public int feed_type;
        public int feed_category;
        public String banner_url;
        public int banner_width;
        public int banner_height;
        public int praise_number;
        public int against_number;
        public int trample_number;
        public String feed_expand;
        public int comment_number;
        public int favour_number;
        public int bottom_channel_flag;

        public boolean is_praise;
        public boolean is_down;
        public int browse_number;
        public long publish_time;


        /**
         * Kept separately from the feed_expand string; nothing in this class fills one from the
         * other.
         */
        public FeedExpand feedExpand;



    }

}
