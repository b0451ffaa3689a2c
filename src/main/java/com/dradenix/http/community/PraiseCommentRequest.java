/*
 * Builds the request that praises a single comment, identified by a long id.
 */
package com.dradenix.http.community;

public class PraiseCommentRequest extends MqnBaseRequest {

	public PraiseCommentRequest(long commentId) {
		super("topiccomment/json/praise_comment");
		addParam("comment_id", commentId);
	}

}
