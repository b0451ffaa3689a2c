package com.dradenix.http.mqn.entity;

import java.util.ArrayList;

/**
 * One comment of TopicCommentList, with the comment it replies to (to_*).
 */
public class TopicComment {
    public long id;
    public long topic_id;
    public String sns_id;
    public String nick;
    public String face;
    public int sex;
    public String rank_name;
    public String rank_icon;
    public String comment;
    public long create_time;
    public String praise_count;
    public int floor;
    public boolean is_praise, is_del, is_own, is_hot, is_moderator;

    public String to_nick;
    public String to_comment;
    public long to_createTime;
    public boolean to_is_own;

    public String path;
    public int width;
    public int height;
    public ArrayList<CommentImage> imageList = new ArrayList<CommentImage>();
    public ArrayList<SidItem> sid_list = new ArrayList<SidItem>();

    /**
     * Icon of the hot sign, chosen on the client when the row is first shown; 0 until then.
     */
    public int hotSighDrawableId;

    public class CommentImage {
        public long id;
        public String path;
        public int width;
        public int height;
    }
}
