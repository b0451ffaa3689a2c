/*
 * Builds the uncream request, which sends the topic id and square id just as cream does.
 */
package com.dradenix.http.community;

public class UncreamTopicRequest extends MqnBaseRequest {

	public UncreamTopicRequest(String topicId, String squareId) {
		super("topic/json/uncream_topic");
		addParam("topic_id", topicId);
		addParam("square_id", squareId);
	}

}
