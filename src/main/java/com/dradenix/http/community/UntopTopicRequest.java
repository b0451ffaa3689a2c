/*
 * Builds the untop request with the same fixed type 2 that topping uses.
 */
package com.dradenix.http.community;

public class UntopTopicRequest extends MqnBaseRequest {

	public UntopTopicRequest(String topicId) {
		super("topic/json/untop_topic");
		addParam("topic_id", topicId);
		addParam("type", 2);
	}

}
