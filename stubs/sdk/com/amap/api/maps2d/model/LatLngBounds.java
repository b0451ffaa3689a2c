// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d), a map renderer that cannot be had here: a plain
// view (MapView) that keeps the markers, ground overlays and camera the code hands it and draws them in a
// Web-Mercator projection over a plain background, with no map tiles. See AMap.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMapException;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /** Throws when the south-west corner lies north of the north-east one. */
    public LatLngBounds(LatLng southwest, LatLng northeast) throws AMapException {
        if (southwest == null || northeast == null || southwest.latitude > northeast.latitude) {
            throw new AMapException("invalid bounds " + southwest + " " + northeast);
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }

    public boolean contains(LatLng p) {
        return p.latitude >= southwest.latitude && p.latitude <= northeast.latitude
                && p.longitude >= southwest.longitude && p.longitude <= northeast.longitude;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY, west = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY, east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng p) {
            if (p != null) {
                south = Math.min(south, p.latitude);
                north = Math.max(north, p.latitude);
                west = Math.min(west, p.longitude);
                east = Math.max(east, p.longitude);
            }
            return this;
        }

        public LatLngBounds build() {
            try {
                return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
            } catch (AMapException e) {
                throw new IllegalStateException("no point included", e);
            }
        }
    }
}
