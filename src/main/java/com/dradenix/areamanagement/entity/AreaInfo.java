/*
 * Serializable holder for one city entry, with the same fields, default and toString output as
 * doublecity's AreaInfoBean. Every field is public and mutable, and city_index defaults to -1 to
 * mean that no list position has been set yet. The fixed serialVersionUID ties serialized data to
 * this field layout.
 */
package com.dradenix.areamanagement.entity;

import java.io.Serializable;

public class AreaInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public int cityId;
    public String cityName;
    public boolean isLocation;//是否是定位城市
    public String streetName;
    public String timestamp;
    public int city_index = -1; //城市的列表位置
    public String timeZone;//时区
    public int isConcernedArea;

    @Override
    public String toString() {
        return "AreaInfo{" +
                "id=" + id +
                ", cityId=" + cityId +
                ", cityName='" + cityName + '\'' +
                ", isLocation=" + isLocation +
                ", streetName='" + streetName + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", city_index=" + city_index +
                ", timeZone='" + timeZone + '\'' +
                ", isConcernedArea=" + isConcernedArea +
                '}';
    }
}
