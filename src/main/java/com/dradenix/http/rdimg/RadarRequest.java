/*
 * Builds the radar request for a zoom level and a coordinate pair with toasts turned off, choosing
 * the image format from the device's API level.
 */
package com.dradenix.http.rdimg;

import android.os.Build;

public class RadarRequest extends RdimgRequest {
    /**
     * @param level zoom放大级别
     * @param lat 纬度
     * @param lon 经度
     */
    public RadarRequest(double level, double lat, double lon) {
        super("radar/json/radar");
        addParam("zoom", level);
        addParam("lat", lat);
        addParam("lon", lon);
        String type;
        // Below API 17 (JELLY_BEAN_MR1) the request asks for png; API 17 and above ask for webp.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            type = "png";
        } else {
            type = "webp";
        }
        setToastEnabled(false);
        addParam("type", type);
    }
}
