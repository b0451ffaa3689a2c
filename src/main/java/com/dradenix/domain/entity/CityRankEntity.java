/*
 * Models one page of the city ranking, holding a list of cities with their AQI and colour level
 * plus page_cursor for requesting the next page.
 */
package com.dradenix.domain.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityRankEntity extends BaseResultEntity {

    /**
     * Starts as an empty list, so callers see no entries rather than null unless the field is
     * replaced.
     */
    public List<ResultBean> result = new ArrayList<>();
    /**
     * 翻页标记
     */
    public String page_cursor;

    /**
     * 城市结构体
     */
    public static class ResultBean implements Serializable {
        /**
         * 名称
         */
        public String city_name;
        /**
         * 省份名称
         */
        public String province_name;
        /**
         * aqi
         */
        public int aqi;
        /**
         * 更新时间
         */
        public long public_time;
        /**
         * fid
         */
        public int fId;
        /**
         * id
         */
        public int city_id;
        /**
         * 是否是当前城市 1，当前城市；0，非当前城市
         */
        public int is_currentCity;
        /**
         * 省份 id
         */
        public int provinceFid;
        public int colour_level;
        /**
         * 是否为定位城市
         */
        public boolean is_located;
        public int index = 1;
    }

}
