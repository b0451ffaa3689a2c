/*
 * Builds the new-topic request; the caller's map supplies all parameters sent with the topic.
 */
package com.dradenix.http.community;

import java.util.HashMap;

public class NewTopicRequest extends MqnBaseRequest {
	private static final String TAG = com.dradenix.http.community.NewTopicRequest.class.getSimpleName();

	public NewTopicRequest(HashMap<String, String> params) {
		super("topic/json/new_topic", params);
    }
}
