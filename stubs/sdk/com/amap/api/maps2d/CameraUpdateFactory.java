// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d), a map renderer that cannot be had here: a plain
// view (MapView) that keeps the markers, ground overlays and camera the code hands it and draws them in a
// Web-Mercator projection over a plain background, with no map tiles. See AMap.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, null, 0);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(CameraPosition.fromLatLngZoom(target, zoom), null, 0);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, bounds, padding);
    }
}
