/*
 * Requests a numbered page of a city's hot timeline, locating the city by id or by coordinates.
 */
package com.dradenix.http.ugc;

import android.text.TextUtils;

import com.dradenix.tool.DeviceUtil;

/**
 * 城市热门场景
 */

public class CityHotTimelineRequest extends BaseUgcRequest {

	public CityHotTimelineRequest(int pageNO, int pageSize, boolean isReload, String cityId, String latitude,
			String longitude) {
		super("sns/json/liveview/timeline/city_hot");
		// Coordinates are sent only when cityId is null or empty; a city id, when present,
		// replaces them.
		if (TextUtils.isEmpty(cityId)) {
			addParam("latitude", latitude);
			addParam("longitude", longitude);
		}
		else {
			addParam("city_id", cityId);
		}
		// A reload always restarts at page 1 and ignores pageNO.
		if (isReload) {
			addParam("page_no", 1);
		}
		else {
			addParam("page_no", pageNO);
		}
		addParam("page_size", pageSize);
		addParam("is_webp", DeviceUtil.isWebpSupported() ? 1 : 0);
        addParam("is_wifi", DeviceUtil.isWifi() ? 1 : 0);

	}
}
