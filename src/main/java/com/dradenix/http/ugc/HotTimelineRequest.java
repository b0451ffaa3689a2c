/*
 * Requests a page of the hot timeline, with device WebP and Wi-Fi flags.
 */
package com.dradenix.http.ugc;

import com.dradenix.tool.DeviceUtil;

/**
 * 热门街景
 */
public class HotTimelineRequest extends BaseUgcRequest {

	public HotTimelineRequest(String cursor, int pageLength, boolean isFirst) {
		super("sns/json/liveview/hot");
		// The first page omits the cursor; later pages send it with page_past 1.
		if (isFirst) {
			addParam("page_past", 0);
		}
		else {
			addParam("page_past", 1);
			addParam("page_cursor", cursor);
		}
		addParam("page_length", pageLength);
		addParam("is_webp", DeviceUtil.isWebpSupported()?1:0);
        addParam("is_wifi", DeviceUtil.isWifi()?1:0);
	}
}
