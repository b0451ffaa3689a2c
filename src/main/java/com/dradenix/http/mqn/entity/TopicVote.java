/*
 * Response holder extending BaseResponse with a list of Vote entries, each a red/blue poll with
 * counts and percentages.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

public class TopicVote extends BaseResponse {

    public ArrayList<Vote> list = new ArrayList<Vote>();

    /**
     * Non-static, so each Vote needs an enclosing TopicVote.
     */
    public class Vote {
        public String id, topic_id, ask_name, name, red_name,
                blue_name;

        public int vote_type, red_count, blue_count, total_count;

        public boolean is_vote;

        public int red_percent, blue_percent;

    }

}
