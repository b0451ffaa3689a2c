/*
 * Requests one picture's detail by id, with flags for whether the device supports WebP and is on
 * Wi-Fi.
 */
package com.dradenix.http.ugc;

import com.dradenix.tool.DeviceUtil;

/**
 * 图文详情
 */

public class PictureDetailRequest extends BaseUgcRequest {

	public PictureDetailRequest(String pictureID) {
		super("sns/json/liveview/get_picture");
		addParam("picture_id", pictureID);
		addParam("is_webp", DeviceUtil.isWebpSupported()?1:0);
        addParam("is_wifi", DeviceUtil.isWifi()?1:0);
	}
}
