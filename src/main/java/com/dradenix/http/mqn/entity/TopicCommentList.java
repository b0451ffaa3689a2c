/*
 * Response holder extending BaseResponse: comment count, praise number and state, plus a list of
 * TopicComment entries.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

public class TopicCommentList extends BaseResponse {

    public String comment_count;
    public int praise_number;
    public boolean is_praised;
    public ArrayList<TopicComment> comment_list = new ArrayList<TopicComment>();

}
