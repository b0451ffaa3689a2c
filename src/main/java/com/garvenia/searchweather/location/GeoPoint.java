/*
 * Stores a longitude and latitude pair as floats, read through getters or directly by subclasses
 * and classes in this package.
 */
package com.garvenia.searchweather.location;

public class GeoPoint {
    protected float longitude;
    protected float latitude;

    public GeoPoint(float lng, float lat) {
        this.longitude = lng;
        this.latitude = lat;
    }

    public GeoPoint() {
        this(0.0F, 0.0F);
    }

    public float getLongitude() {
        return longitude;
    }

    public float getLatitude() {
        return latitude;
    }
}
