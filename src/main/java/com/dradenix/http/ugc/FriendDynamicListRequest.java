/*
 * Requests a page of friend dynamics numbered by page_no, optionally asking for follow and
 * relation data for each user.
 */
package com.dradenix.http.ugc;

import com.dradenix.tool.DeviceUtil;

/**
 *动态列表
 */
public class FriendDynamicListRequest extends BaseUgcRequest {

	/**
	 * 说明：返回是否关注以及跟自己的关系
	 * @param nextIndex
	 * @param page_length
	 * @param isreal
	 */
    public FriendDynamicListRequest(int nextIndex, int page_length,boolean isreal) {
        super("sns/json/dynamic/getFriendDynamicList");
        addParam("is_webp", DeviceUtil.isWebpSupported() ? 1 : 0);
        // This request checks Wi-Fi with isWifiConnected, not with isWifi as the timeline requests
        // do.
        addParam("is_wifi", DeviceUtil.isWifiConnected() ? 1 : 0);
		//1：代表获取关注和跟自己关系 0：不获取
		if (isreal) {
			addParam("is_getuser", 1);
		} else {
			addParam("is_getuser", 0);
		}
        addParam("page_no", nextIndex);
        // page_past is always 0 and the cursor is empty, so paging rests on page_no alone.
        addParam("page_past", 0);
        addParam("page_cursor", "");
        addParam("page_length", page_length);
    }
}
