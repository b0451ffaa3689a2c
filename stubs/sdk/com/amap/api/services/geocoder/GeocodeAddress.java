// Stand-in for the AMap search SDK (com.amap.api.services), which cannot be had here. See GeocodeSearch.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    String formatAddress;
    LatLonPoint point;

    public String getFormatAddress() {
        return formatAddress;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
