/*
 * Builds the top-topic request with the fixed values type 2 and top_from 1.
 */
package com.dradenix.http.community;

public class TopTopicRequest extends MqnBaseRequest {

	public TopTopicRequest(String topicId) {
		super("topic/json/top_topic");
		addParam("topic_id", topicId);
		addParam("type", 2);
		addParam("top_from", 1);
	}

}
