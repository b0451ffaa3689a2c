/*
 * Sends one praise for the life-index topic whose id goes up as topic_id.
 */
package com.dradenix.http.idx;

/**
 * Praises a life-index topic.
 */
public class TopicPraiseRequest extends IdxBaseRequest {

    public TopicPraiseRequest(String topicId) {
        super("idx/json/topic/praise");
        addParam("topic_id", topicId);
    }
}
