package com.dradenix.http.sfc.forecast;

import com.dradenix.requestcore.entity.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of ShortForecastRequest: the short-term rain forecast (radar data) of a place.
 */
public class ShortDataResp extends BaseResponse {
    public RadarData radarData;

    /**
     * Kept inside the cached weather, hence Serializable. rcCode and rcMsg are filled on the
     * client from the reply's rc (-1 when the request failed).
     */
    public static class RadarData implements Serializable {
        public List<Percent> percent;
        public String content;
        public IconConvention iconConvention;
        public int rain;
        public int rcCode;
        public String rcMsg;
        public long timestamp;
        public String tips;
        public int type;
    }

    /**
     * Rain intensity (0..1) of one time slot.
     */
    public static class Percent implements Serializable {
        public float percent;
        public String desc;
        public int icon;
    }

    /**
     * Weather icon and condition text to show by day and by night.
     */
    public static class IconConvention implements Serializable {
        public int iconDay;
        public int iconNight;
        public String conditionDay;
        public String conditionNight;
    }
}
