/*
 * Requests unread counts for a city.
 */
package com.dradenix.http.ugc;

/**
 * 未读消息数
 */

public class UnreadCountRequest extends BaseUgcRequest {

	public UnreadCountRequest(int cityId) {
		super("sns/json/profile/get_unread");
		// Clears the toast flag, then adds three parameters with null values.
		setToastEnabled(false);
		addParam("app_tip_id", null);
		addParam("app_dot_time", null);
		addParam("city_id", cityId);
		addParam("menu_param", null);

	}
}
