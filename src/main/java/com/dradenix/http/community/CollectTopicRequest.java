/*
 * Builds the forum API request that collects one topic by its id.
 */
package com.dradenix.http.community;

public class CollectTopicRequest extends MqnBaseRequest{
	
	public CollectTopicRequest(String topicId) {
		super("user/json/collect_topic");
		addParam("topic_id", topicId);
	}
}
