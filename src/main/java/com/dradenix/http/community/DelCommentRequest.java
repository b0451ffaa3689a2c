/*
 * Builds the delete-comment request from a topic id, a long comment id and a type code.
 */
package com.dradenix.http.community;

public class DelCommentRequest extends MqnBaseRequest {

	public DelCommentRequest(String topicId, long commentId,int type) {
		super("topiccomment/json/del_comment");
		addParam("topic_id", topicId);
		addParam("type", type);
		addParam("comment_id", commentId);
	}

}
