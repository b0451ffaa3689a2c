/*
 * Fetches several topics at once by their ids, built on MqnBaseRequest instead of BaseUgcRequest.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.community.MqnBaseRequest;

public class TopicBatchListRequest extends MqnBaseRequest {

    /**
     * 话题请求
     *
     * @param tids 话题ID
     */
    public TopicBatchListRequest(String tids) {
        super("topic/json/batch_topic_list");
        addParam("tids", tids);
    }
}
