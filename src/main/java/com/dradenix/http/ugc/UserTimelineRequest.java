/*
 * Requests a user's timeline, passing position, page_past and cursor as given.
 */
package com.dradenix.http.ugc;

/**
 * 获取用户动态列表
 */

public class UserTimelineRequest extends BaseUgcRequest {

	public UserTimelineRequest(boolean isSelfTab, String snsID, String lastId, int lengths, String nextIndex,int type) {
		super("sns/json/liveview/timeline/user");
		// When isSelfTab is false, other_sns_id is "-1" and snsID is not sent.
		if (isSelfTab) {
			addParam("other_sns_id", snsID);
		}
		else {
			addParam("other_sns_id", "-1");
		}
		addParam("position", type);
		addParam("page_past", lastId);
		addParam("page_length", lengths);
		addParam("page_cursor", nextIndex);
	}

}
