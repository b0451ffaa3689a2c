/*
 * Response holder extending BaseResponse describing one topic with its author, counts and rank,
 * plus a page_cursor and a list of Member entries.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

public class TopicInfo extends BaseResponse {

    public long id, create_time, sns_id;
    public int comment_count, browse_count, my_index;
    public String name, path, path_blur, nick, face, content, rank_name, rank_icon;
    public String page_cursor;
    public ArrayList<Member> list = new ArrayList<Member>();
    public boolean is_recommend;

    public int rank_type;

    /**
     * Non-static inner class, so each Member needs an enclosing TopicInfo.
     */
    public class Member {
        public long user_id, sns_id;
        public int type, count;
        public String nick, face, sex, rank_name, rank_icon;
        public int rank_type;
    }

}
