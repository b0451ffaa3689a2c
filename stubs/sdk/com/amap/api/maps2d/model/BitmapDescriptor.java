// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d), a map renderer that cannot be had here: a plain
// view (MapView) that keeps the markers, ground overlays and camera the code hands it and draws them in a
// Web-Mercator projection over a plain background, with no map tiles. See AMap.
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
