// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d), a map renderer that cannot be had here: a plain
// view (MapView) that keeps the markers, ground overlays and camera the code hands it and draws them in a
// Web-Mercator projection over a plain background, with no map tiles. See AMap.
package com.amap.api.maps2d.model;

/** An image laid over a rectangle of the map. */
public final class GroundOverlay {
    public interface Host {
        void removeOverlay(GroundOverlay overlay);

        void invalidate();
    }

    private final Host host;
    private final GroundOverlayOptions options;

    public GroundOverlay(Host host, GroundOverlayOptions options) {
        this.host = host;
        this.options = options;
    }

    public BitmapDescriptor getImage() {
        return options.image;
    }

    public LatLngBounds getBounds() {
        return options.bounds;
    }

    public boolean isVisible() {
        return options.visible;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
        host.invalidate();
    }

    public void remove() {
        host.removeOverlay(this);
    }
}
