/*
 * Response holder extending BaseResponse describing a square: id, type, texts, counts as Strings,
 * and a list of User entries.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

public class TopicSquareInfo extends BaseResponse{

    public long id;
    public int type;
    public String name, path, path_blur, content, browse_count, comment_count, last_user_nick;

    public boolean is_recommend;

    public ArrayList<User> user_list = new ArrayList<User>();

    /**
     * Non-static, so each User needs an enclosing TopicSquareInfo.
     */
    public class User {
        public int sex;
        public String sns_id, nick, face;
    }
}
