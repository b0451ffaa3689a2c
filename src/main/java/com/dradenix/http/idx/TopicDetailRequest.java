/*
 * Requests one life-index topic, with its page url, praise count and praised flag, by its id as
 * topic_id.
 */
package com.dradenix.http.idx;

import com.dradenix.http.idx.entity.IndexTopicDetail;

/**
 * One life-index topic.
 */
public class TopicDetailRequest extends IdxBaseRequest<IndexTopicDetail> {

    public TopicDetailRequest(Long topicId) {
        super("idx/json/topic/detail");
        addParam("topic_id", topicId);
    }
}
