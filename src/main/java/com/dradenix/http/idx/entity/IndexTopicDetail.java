package com.dradenix.http.idx.entity;

import com.dradenix.requestcore.entity.BaseResponse;

/**
 * A life-index topic: its page and praises.
 */
public class IndexTopicDetail extends BaseResponse {
    public String h5_url;
    public int praise_count;
    public boolean is_praised;
}
