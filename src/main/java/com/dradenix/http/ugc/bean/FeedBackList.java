package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * A page of the feedback conversation.
 */
public class FeedBackList extends BaseResponse {
    public List<FeedBackData> list;
    public String page_cursor;
}
