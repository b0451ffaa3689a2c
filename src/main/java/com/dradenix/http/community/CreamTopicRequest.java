/*
 * Builds the cream-topic request, sending both the topic id and its square id.
 */
package com.dradenix.http.community;

public class CreamTopicRequest extends MqnBaseRequest {

	public CreamTopicRequest(String topicId, String squareId) {
		super("topic/json/cream_topic");
		addParam("topic_id", topicId);
		addParam("square_id", squareId);
	}

}
