/*
 * Builds the new-comments fetch request, copying every caller-supplied map entry as a parameter.
 */
package com.dradenix.http.community;

import java.util.HashMap;

public class CommentNewRequest extends MqnBaseRequest {
	public CommentNewRequest(HashMap<String, String> params) {
		super("topiccomment/json/get_comment_new", params);
	}
}
