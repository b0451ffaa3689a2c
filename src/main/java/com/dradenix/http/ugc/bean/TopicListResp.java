package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * The topics of a timeline, by id (TopicBatchListRequest).
 */
public class TopicListResp extends BaseResponse {
    public List<DynamicBean> list;
}
