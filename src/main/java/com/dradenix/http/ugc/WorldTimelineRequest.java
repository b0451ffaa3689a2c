/*
 * Requests a numbered page of the world timeline, with label_id fixed at 0 and device WebP and
 * Wi-Fi flags.
 */
package com.dradenix.http.ugc;

import com.dradenix.tool.DeviceUtil;

/**
 * 全球街景
 */
public class WorldTimelineRequest extends BaseUgcRequest {

    public WorldTimelineRequest(int pageSize, int pageNO, boolean isReload) {
        super("sns/json/liveview/timeline/world");
        // A reload always restarts at page 1, whatever pageNO holds.
        if (isReload) {
            addParam("page_no", 1);
        } else {
            addParam("page_no", pageNO);
        }
        addParam("page_size", pageSize);
        addParam("label_id", 0);
        addParam("is_webp", DeviceUtil.isWebpSupported() ? 1 : 0);
        addParam("is_wifi", DeviceUtil.isWifi() ? 1 : 0);
    }
}
