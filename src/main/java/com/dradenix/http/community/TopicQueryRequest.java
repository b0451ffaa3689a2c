/*
 * Builds the topic list query from a caller-supplied parameter map.
 */
package com.dradenix.http.community;

import java.util.HashMap;

public class TopicQueryRequest extends MqnBaseRequest {
	public TopicQueryRequest(HashMap<String, String> params) {
		super("topic/json/get_list", params);
	}
}
