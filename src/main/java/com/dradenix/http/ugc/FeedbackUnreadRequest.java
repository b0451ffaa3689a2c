/*
 * Asks about unread feedback, sending lastReplyId as last_id.
 */
package com.dradenix.http.ugc;

/**
 * 判断是否有意见反馈未读
 */

public class FeedbackUnreadRequest extends BaseUgcRequest {

	public FeedbackUnreadRequest(String lastReplyId) {
		super("sns/json/feedback/unread");
		addParam("last_id", lastReplyId);
	}
}
