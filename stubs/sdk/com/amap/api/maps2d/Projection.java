// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d), a map renderer that cannot be had here: a plain
// view (MapView) that keeps the markers, ground overlays and camera the code hands it and draws them in a
// Web-Mercator projection over a plain background, with no map tiles. See AMap.
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

/**
 * Web Mercator: the world is 256 * 2^zoom pixels wide and the camera target sits at the view's centre.
 */
public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double worldX(double lng, float zoom) {
        return (lng + 180) / 360 * 256 * Math.pow(2, zoom);
    }

    static double worldY(double lat, float zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
    }

    public Point toScreenLocation(LatLng p) {
        return new Point((int) Math.round(worldX(p.longitude, camera.zoom) - worldX(camera.target.longitude, camera.zoom) + width / 2.0),
                (int) Math.round(worldY(p.latitude, camera.zoom) - worldY(camera.target.latitude, camera.zoom) + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = 256 * Math.pow(2, camera.zoom);
        double x = worldX(camera.target.longitude, camera.zoom) + point.x - width / 2.0;
        double y = worldY(camera.target.latitude, camera.zoom) + point.y - height / 2.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, x / size * 360 - 180);
    }
}
