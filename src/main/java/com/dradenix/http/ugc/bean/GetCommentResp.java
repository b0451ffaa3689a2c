package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * A page of a live-view picture's comments, or of its likes, with the counts.
 */
public class GetCommentResp extends BaseResponse {
    public String comment_count;
    public String praise_num;
    public String page_cursor;
    public List<Comment> comment_list;
    public List<Like> like_list;

    /**
     * A comment, with the comment it replies to (to_*); is_ad marks an ad row the client adds.
     */
    public static class Comment {
        public String id;
        public String sns_id;
        public String nick;
        public String face;
        public String comment;
        public String create_time;
        public String to_nick;
        public String to_comment;
        public String to_createTime;
        public boolean is_ad;
    }

    /**
     * A user who liked the picture; type "arrow" marks the client's "more" item.
     */
    public static class Like {
        public String user_id;
        public String sns_id;
        public String nick;
        public String face;
        public String create_time;
        public String type;
    }
}
