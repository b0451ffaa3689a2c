/*
 * Holds one located point: its coordinates, altitude, accuracy radius, update time and the city it
 * resolved to; the constructor sets only latitude and longitude, leaving the rest at Java
 * defaults.
 */
package com.dradenix.mjweather.weather.entity;

/**
 *  定位点数据
 */
public class CityLocation {

    public int cityId;

    public float latitude;

    public float longitude;

    public double altitude;

    public double radius;

    public long updateTime;

    public boolean isLocated;

    public String cityName;

    public String provinceName;

    public String code;

    public String pinyin;

    public int sortOrder;

    public CityLocation(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
