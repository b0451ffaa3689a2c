/*
 * Builds the first-page favourite-topics request with fixed paging: four items, an empty cursor
 * and page_past zero.
 */
package com.dradenix.http.community;

public class FavTopicRequest extends MqnBaseRequest {
	
	public FavTopicRequest() {
		super("user/json/get_fav_topic");
		addParam("page_length", 4); // 每次请求数量
		addParam("type", "1");
		addParam("page_cursor", "");
		addParam("page_past", 0);
	}
}
