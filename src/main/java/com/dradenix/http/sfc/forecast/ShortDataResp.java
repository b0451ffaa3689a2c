package com.dradenix.http.sfc.forecast;

import com.dradenix.requestcore.entity.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 短时预报(json/shortforecast)的应答；RadarData 随天气一起缓存(Detail.mShortData)，所以可序列化
 */
public class ShortDataResp extends BaseResponse {
    public RadarData radarData;

    public static class RadarData implements Serializable {
        private static final long serialVersionUID = 1L;
        public List<Percent> percent;
        public String content;
        public IconConvention iconConvention;
        public int rain;
        /** 应答的 rc.c，请求失败时为 -1 */
        public int rcCode;
        public String rcMsg;
        public long timestamp;
        public String tips;
        public int type;
    }

    public static class Percent implements Serializable {
        private static final long serialVersionUID = 1L;
        public float percent;
        public String desc;
        public int icon;
    }

    public static class IconConvention implements Serializable {
        private static final long serialVersionUID = 1L;
        public int iconDay;
        public int iconNight;
        public String conditionDay;
        public String conditionNight;
    }
}
