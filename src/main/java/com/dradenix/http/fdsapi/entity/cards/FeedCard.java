package com.dradenix.http.fdsapi.entity.cards;

import com.dradenix.http.fdsapi.entity.FeedExpand;

import java.util.ArrayList;

/**
 * A card of feed articles (e.g. the typhoon page's news), with the cursor of the next page.
 */
public class FeedCard extends BaseCard {
    public String recommend_title;
    public String more_page_cursor;
    public ArrayList<FeedItem> feed_list;

    /**
     * One article; feed_expand is JSON text that the client parses into feedExpand.
     */
    public static class FeedItem {
        public long feed_id;
        public String feed_title;
        public String feed_url;
        public String feed_expand;
        public FeedExpand feedExpand;
        public long create_time;
        public long publish_time;
        public String banner_url;
        public int banner_width;
        public int banner_height;
        public int praise_number;
        public int favour_number;
        public int comment_number;
        public ArrayList<Image> image_info;
    }

    public static class Image {
        public String image_url;
        public int image_width;
        public int image_height;
    }
}
