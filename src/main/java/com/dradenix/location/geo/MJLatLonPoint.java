/*
 * A latitude/longitude pair with no setters, usable as a hash key because equality and the hash
 * both go by the two doubles.
 */
package com.dradenix.location.geo;

/**
 * 经纬度点
 */
public class MJLatLonPoint {
    private double lat;
    private double lng;

    public MJLatLonPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MJLatLonPoint)) {
            return false;
        }
        MJLatLonPoint other = (MJLatLonPoint) o;
        // Double.compare counts NaN as equal to NaN and 0.0 as unlike -0.0, matching
        // Double.hashCode.
        return Double.compare(lat, other.lat) == 0 && Double.compare(lng, other.lng) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.valueOf(lat).hashCode() + Double.valueOf(lng).hashCode();
    }
}
