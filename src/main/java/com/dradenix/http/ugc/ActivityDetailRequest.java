/*
 * Builds a paged request for one activity's detail, with a sort type and device flags for WebP
 * support and Wi-Fi.
 */
package com.dradenix.http.ugc;

import com.dradenix.tool.DeviceUtil;

/**
 * 活动详情
 */

public class ActivityDetailRequest extends BaseUgcRequest {

    public ActivityDetailRequest(String aid, int sortTag, String timeStamp, int pageSize, boolean isReload) {
        super("sns/json/liveview/activity/detail");
        // A reload sends page_past 0 with no cursor; otherwise page_past 1 and timeStamp as
        // page_cursor ask for the page after it.
        if (isReload) {
            addParam("page_past", 0);
        } else {
            addParam("page_past", 1);
            addParam("page_cursor", timeStamp);
        }
        addParam("page_length", pageSize);
        addParam("id", aid);
        addParam("sort_type", sortTag);
        addParam("is_webp", DeviceUtil.isWebpSupported() ? 1 : 0);
        addParam("is_wifi", DeviceUtil.isWifi() ? 1 : 0);
    }
}
