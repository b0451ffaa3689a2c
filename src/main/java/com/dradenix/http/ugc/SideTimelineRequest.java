/*
 * Requests the side timeline for a city, sending anchorId as label_id, with device WebP and Wi-Fi
 * flags.
 */
package com.dradenix.http.ugc;

import com.dradenix.tool.DeviceUtil;

/**
 * 边栏街景
 */
public class SideTimelineRequest extends BaseUgcRequest {

	public SideTimelineRequest(String cityId, String anchorId) {
		super("sns/json/liveview/timeline/side");
		addParam("city_id", cityId);
		addParam("label_id", anchorId);
		addParam("is_webp", DeviceUtil.isWebpSupported()?1:0);
        addParam("is_wifi", DeviceUtil.isWifi()?1:0);
	}
}
