/*
 * Uses the same favourite-topics endpoint, but every parameter, paging included, comes from the
 * caller's map.
 */
package com.dradenix.http.community;

import java.util.HashMap;

public class FavTopicWithParamsRequest extends MqnBaseRequest {
	
	public FavTopicWithParamsRequest(HashMap<String, String> params) {
		super("user/json/get_fav_topic", params);
	}
	
}
