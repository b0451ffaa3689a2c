// Stand-in for the AMap search SDK (com.amap.api.services), which cannot be had here. See GeocodeSearch.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeRoad {
    String id;
    String name;
    float distance;
    String direction;
    LatLonPoint point;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getDistance() {
        return distance;
    }

    public String getDirection() {
        return direction;
    }

    public LatLonPoint getLatLngPoint() {
        return point;
    }
}
