package com.dradenix.mjweather.weather.index.topic;

import com.dradenix.requestcore.entity.MJRC;

import java.util.List;

/**
 * The comment list of an index topic as the server sends it (Gson): a page of comments, their count
 * and the cursor of the next page.
 */
public class IndexCommon {
    public MJRC rc;
    public int comment_number;
    public String page_cursor;
    public List<Comment> comment_list;

    public static class Comment {
        public long id;
        public long topic_id;
        public String sns_id;
        public String nick;
        public String face;
        public String comment;
        public long create_time;
        public boolean is_del;
        public String to_nick;
        public String to_comment;
        public long to_createTime;
        public List<Image> img_list;
    }

    public static class Image {
        public String path;
        public int width;
        public int height;
    }
}
