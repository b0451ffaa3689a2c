/*
 * Builds the topic detail request with all parameters copied from the caller's map.
 */
package com.dradenix.http.community;

import java.util.HashMap;

public class TopicDetailRequest extends MqnBaseRequest {
	private static final String TAG = com.dradenix.http.community.TopicDetailRequest.class.getSimpleName();

	public TopicDetailRequest(HashMap<String, String> params) {
		super("topic/json/get_detail", params);
	}
}
