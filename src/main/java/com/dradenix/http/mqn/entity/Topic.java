/*
 * Response holder extending BaseResponse describing one topic: author, coterie and square, counts,
 * a red/blue vote, status flags, images and two link lists.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

public class Topic extends BaseResponse {

    /**
     * Counts such as comment_count and browse_count are Strings here, while praise_count below is
     * an int.
     */
    public String id, name, content, tag_id, tag_name, coterie_id, forum_id, sns_id, nick, face, coterie_name,
            address, square_name, active_title, vote_id, comment_count, browse_count, red_name, blue_name;

    /**
     * An int, while the other status flags below are booleans.
     */
    public int is_active;

    public boolean is_moderator;
    public int sex, rank_type, praise_count;
    public long create_time, square_id;

    /**
     * Vote tallies use long, percentages int.
     */
    public long red_count;
    public long blue_count;
    public long total_count;
    public int red_percent;
    public int blue_percent;
    public int vote_type;
    public String ask_name, rank_name, rank_icon;

    public boolean is_hot, is_cream, is_new, is_top, is_praise, is_image, is_collect, is_vote, have_vote;

    public ArrayList<TopicImage> image_list = new ArrayList<TopicImage>();

    public ArrayList<SidItem> sid_list = new ArrayList<SidItem>();

    public ArrayList<TopicLink> tid_list = new ArrayList<TopicLink>();

    /**
     * Static, so TopicImage and TopicLink can be built without a Topic.
     */
    public static class TopicImage {
        public String id, path;
        public int width, height;
    }

    public static class TopicLink {
        public String id, name;
    }

}
