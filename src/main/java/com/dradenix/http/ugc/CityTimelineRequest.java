/*
 * Requests a cursor-paged city timeline, locating the city by id or by coordinates.
 */
package com.dradenix.http.ugc;

import android.text.TextUtils;

import com.dradenix.tool.DeviceUtil;

/**
 * 城市场景
 */
public class CityTimelineRequest extends BaseUgcRequest {

	public CityTimelineRequest(String cursor, int pageLength, boolean isFirst, String cityId, String latitude,
			String longitude) {
		super("sns/json/liveview/timeline/city");
		// Latitude and longitude are sent only when cityId is null or empty.
		if (TextUtils.isEmpty(cityId)) {
			addParam("latitude", latitude);
			addParam("longitude", longitude);
		}
		else {
			addParam("city_id", cityId);
		}
		if (isFirst) {
			addParam("page_past", 0);
		}
		else {
			addParam("page_past", 1);
		}
		// Unlike most list requests here, the cursor is sent even on the first page, whatever its
		// value.
		addParam("page_cursor", cursor);
		addParam("page_length", pageLength);
		addParam("is_webp", DeviceUtil.isWebpSupported() ? 1 : 0);
		addParam("is_wifi", DeviceUtil.isWifi() ? 1 : 0);
	}
}
