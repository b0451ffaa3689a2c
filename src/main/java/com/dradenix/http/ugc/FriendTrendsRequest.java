/*
 * Requests a cursor-paged feed of trends from followed users or fans, with WebP and Wi-Fi flags.
 */
package com.dradenix.http.ugc;

import com.dradenix.tool.DeviceUtil;

/**
 * 关注或粉丝的动态
 */

public class FriendTrendsRequest extends BaseUgcRequest {

    public FriendTrendsRequest(String timeStamp, int pageLength, boolean isReload) {
        super("sns/json/profile/get_friendtrends");
        // A reload drops the cursor and sends page_past 0; otherwise timeStamp continues after the
        // last page.
        if (isReload) {
            addParam("page_past", 0);
        } else {
            addParam("page_past", 1);
            addParam("page_cursor", timeStamp);
        }
        addParam("page_length", pageLength);
        addParam("is_webp", DeviceUtil.isWebpSupported() ? 1 : 0);
        addParam("is_wifi", DeviceUtil.isWifiConnected() ? 1 : 0);
    }
}
