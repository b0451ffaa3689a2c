/*
 * Builds the post-new-comment request; the caller's map supplies all parameters sent with it.
 */
package com.dradenix.http.community;

import java.util.HashMap;

public class NewCommentRequest extends MqnBaseRequest {
	private static final String TAG = com.dradenix.http.community.NewCommentRequest.class.getSimpleName();

	public NewCommentRequest(HashMap<String, String> params) {
		super("topiccomment/json/new_comment", params);
	}
}
