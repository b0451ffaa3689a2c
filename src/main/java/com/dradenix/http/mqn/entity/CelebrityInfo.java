/*
 * Response holder extending BaseResponse: icon, desc and name, plus mo_list and ma_list, both
 * holding User entries.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

public class CelebrityInfo extends BaseResponse{

    public ArrayList<User> mo_list = new ArrayList<User>();
    public ArrayList<User> ma_list = new ArrayList<User>();
    public String icon;
    public String desc;
    public String name;

    public static class User {
        /**
         * All user attributes are Strings, even counts such as topic_num.
         */
        public String sns_id, user_id, nick, face, sex, rank_name, rank_icon, topic_num, hot_num, cream_num;
        public int type;
    }



}
