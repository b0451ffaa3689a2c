/*
 * A named, timestamped coordinate pair; the constructor sets only latitude and longitude.
 */
package com.dradenix.mjweather.weather.entity;

/**
 * 定位点
 */
public class LocationPoint {

    public float latitude;

    public float longitude;

    public String name;

    public long timestamp;

    public LocationPoint(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
