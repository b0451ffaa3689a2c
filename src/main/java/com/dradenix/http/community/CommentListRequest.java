/*
 * Builds a comment-list request whose parameters all come from the caller's map.
 */
package com.dradenix.http.community;

import java.util.HashMap;

public class CommentListRequest extends MqnBaseRequest {
	public CommentListRequest(HashMap<String, String> params) {
		super("user/json/comment_list", params);
	}
}
