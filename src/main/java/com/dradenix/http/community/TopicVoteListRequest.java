/*
 * Builds the request for a topic's vote data from a parameter map.
 */
package com.dradenix.http.community;

import java.util.HashMap;

public class TopicVoteListRequest extends MqnBaseRequest {
	public TopicVoteListRequest(HashMap<String, String> params) {
		super("vote/json/get_topic_vote", params);
	}
}
