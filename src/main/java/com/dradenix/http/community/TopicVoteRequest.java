/*
 * Builds the topic vote request; the item ids are sent as one string under the key id.
 */
package com.dradenix.http.community;

public class TopicVoteRequest extends MqnBaseRequest {
	public TopicVoteRequest(String itemIds, String topicId, int type) {
		super("vote/json/topic_vote");
		addParam("id", itemIds);
		addParam("topic_id", topicId);
		addParam("type", type);
	}
}
