/*
 * Builds the square topic-list request in one of two ways: from typed arguments, which adds the
 * optional filters and the WebP flag, or from a raw parameter map.
 */
package com.dradenix.http.community;

import android.text.TextUtils;

import com.dradenix.tool.DeviceUtil;

import java.util.HashMap;

public class SquareTopicListRequest extends MqnBaseRequest {

	public SquareTopicListRequest(long square_id, String pageCursor, String type, String pagePast) {
		super("topic/json/get_square_topic_list");
		addParam("square_id", square_id);
		// A null or empty type or page_past is left out entirely rather than sent blank.
		if (!TextUtils.isEmpty(type)) {
			addParam("type", type);
		}
		if (!TextUtils.isEmpty(pagePast)) {
			addParam("page_past", pagePast);
		}
		addParam("page_cursor", pageCursor);
		addParam("page_length", 20);
        boolean isSupportWebp = DeviceUtil.isSupportWebp();
        addParam("is_webp", isSupportWebp ? 1 : 0);
	}
	public SquareTopicListRequest(HashMap<String, String> params){
		super("topic/json/get_square_topic_list", params);
	}

}
