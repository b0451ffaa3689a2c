/*
 * Requests one subject's detail by integer id, with flags for device WebP support and Wi-Fi
 * connection.
 */
package com.dradenix.http.ugc;

import com.dradenix.tool.DeviceUtil;

/**
 * 话题标签详情
 */

public class SubjectDetailRequest extends BaseUgcRequest {

    public SubjectDetailRequest(int id) {
        super("sns/json/liveview/subject/detail");
        addParam("id", id);
        addParam("is_webp", DeviceUtil.isWebpSupported() ? 1 : 0);
        addParam("is_wifi", DeviceUtil.isWifi() ? 1 : 0);
    }
}
