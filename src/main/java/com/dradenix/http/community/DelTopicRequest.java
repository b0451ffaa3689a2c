/*
 * Builds the delete-topic request; topic id and type are always sent, square id only when given.
 */
package com.dradenix.http.community;

import android.text.TextUtils;

public class DelTopicRequest extends MqnBaseRequest {

	public DelTopicRequest(String topicId, int type, String squareId) {
		super("topic/json/del_topic");
		addParam("topic_id", topicId);
		addParam("type", type);
		// Null and empty square ids are both skipped, so the parameter is absent rather than
		// blank.
		if(!TextUtils.isEmpty(squareId)){
			addParam("square_id", squareId);
		}
	}

}
