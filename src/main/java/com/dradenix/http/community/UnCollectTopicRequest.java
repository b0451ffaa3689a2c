/*
 * Builds the request that reverses a topic collect, by topic id.
 */
package com.dradenix.http.community;

public class UnCollectTopicRequest extends MqnBaseRequest {

	public UnCollectTopicRequest(String topicId) {
		super("user/json/un_collect_topic");
		addParam("topic_id", topicId);
	}

}
