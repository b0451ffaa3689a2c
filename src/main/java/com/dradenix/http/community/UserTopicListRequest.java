/*
 * Builds the user topic-list request with every parameter copied from the caller's parameter map.
 */
package com.dradenix.http.community;

import java.util.HashMap;

public class UserTopicListRequest extends MqnBaseRequest {
	private static final String TAG = com.dradenix.http.community.UserTopicListRequest.class.getSimpleName();

	public UserTopicListRequest(HashMap<String, String> params) {
		super("user/json/get_topic_list", params);
	}
}
