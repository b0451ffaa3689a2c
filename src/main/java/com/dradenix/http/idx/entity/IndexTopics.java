package com.dradenix.http.idx.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

/**
 * A page of life-index topics. A topic opens its h5_url when is_H5 is 0, else its native_param
 * when is_redirect is 0, else the topic page.
 */
public class IndexTopics extends BaseResponse {
    public ArrayList<IndexTopic> topicDetailList;

    public static class IndexTopic {
        public long topic_id;
        public String title;
        public String desc;
        public String picture_url;
        public int praise_count;
        public int comment_count;
        public boolean is_praised;
        public int is_H5;
        public String h5_url;
        public int is_redirect;
        public String native_param;
    }
}
