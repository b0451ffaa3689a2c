// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d), a map renderer that cannot be had here: a plain
// view (MapView) that keeps the markers, ground overlays and camera the code hands it and draws them in a
// Web-Mercator projection over a plain background, with no map tiles. Camera moves take effect at once and
// report onCameraChangeFinish (and an animation's onFinish) on the next frame; the map reports itself loaded
// after its first layout; a tap on a marker goes to the marker listener (unhandled, it opens the info window
// of the InfoWindowAdapter), elsewhere to the map click listener with the tapped position.
package com.amap.api.maps2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap implements Marker.Host, GroundOverlay.Host {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    /**
     * The draw and tap code here never reads these settings, so turning gestures or controls off
     * changes nothing on screen, unlike the AMap SDK, where disabled gestures stop the map from
     * zooming or panning.
     */
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<GroundOverlay> overlays = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(39.904, 116.407), 10);
    private OnCameraChangeListener cameraListener;
    private OnMapClickListener clickListener;
    private OnMarkerClickListener markerListener;
    private OnMapLoadedListener loadedListener;
    private InfoWindowAdapter infoWindowAdapter;
    private boolean loaded;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height());
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * The duration is ignored and the camera jumps at once, unlike the SDK, which animates over
     * durationMs; the callback's onCancel is never called here, since no animation runs that could
     * be cut short.
     */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        camera = update.position != null ? update.position : fit(update.bounds, update.padding);
        final CameraPosition now = camera;
        if (cameraListener != null) {
            cameraListener.onCameraChange(now);
        }
        view.invalidate();
        view.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChangeFinish(now);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(this, options);
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /** The markers whose position lies inside the view. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> shown = new ArrayList<>();
        Projection projection = getProjection();
        for (Marker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            if (p.x >= 0 && p.y >= 0 && p.x <= width() && p.y <= height()) {
                shown.add(marker);
            }
        }
        return shown;
    }

    public void getMapScreenShot(OnMapScreenShotListener listener) {
        Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        listener.onMapScreenShot(bitmap);
    }

    public void clear() {
        markers.clear();
        overlays.clear();
        view.invalidate();
    }

    @Override
    public void invalidate() {
        view.invalidate();
    }

    @Override
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        view.invalidate();
    }

    @Override
    public void removeOverlay(GroundOverlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    void onLaidOut() {
        if (!loaded) {
            loaded = true;
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (loadedListener != null) {
                        loadedListener.onMapLoaded();
                    }
                }
            });
        }
    }

    void draw(Canvas canvas) {
        Projection projection = getProjection();
        for (GroundOverlay overlay : overlays) {
            if (overlay.isVisible() && overlay.getImage() != null && overlay.getImage().getBitmap() != null && overlay.getBounds() != null) {
                Point sw = projection.toScreenLocation(overlay.getBounds().southwest);
                Point ne = projection.toScreenLocation(overlay.getBounds().northeast);
                canvas.drawBitmap(overlay.getImage().getBitmap(), null, new RectF(sw.x, ne.y, ne.x, sw.y), paint);
            }
        }
        for (Marker marker : markers) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() * marker.getAnchorU(), p.y - icon.getHeight() * marker.getAnchorV(), paint);
            } else {
                paint.setColor(0xFFE53935);
                canvas.drawCircle(p.x, p.y - 12, 10, paint);
            }
            // Only getInfoWindow is asked; unlike the SDK, this stub never falls back to
            // getInfoContents when getInfoWindow returns null, so such a marker shows no window.
            View window = marker.isInfoWindowShown() && infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
            if (window != null) {
                window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
                int top = p.y - (icon == null ? 24 : icon.getHeight()) - window.getMeasuredHeight();
                canvas.save();
                canvas.translate(p.x - window.getMeasuredWidth() / 2f, top);
                window.draw(canvas);
                canvas.restore();
            }
        }
    }

    /** A tap: the top marker under it (its icon's box) gets the marker listener, else the map a click. */
    boolean tap(float x, float y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            int w = marker.getIcon() == null ? 24 : marker.getIcon().getWidth();
            int h = marker.getIcon() == null ? 24 : marker.getIcon().getHeight();
            float left = p.x - w * marker.getAnchorU();
            float top = p.y - h * marker.getAnchorV();
            if (marker.isVisible() && x >= left && x <= left + w && y >= top && y <= top + h) {
                if (markerListener == null || !markerListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return true;
            }
        }
        if (clickListener != null) {
            clickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
        return true;
    }

    /** The camera that shows the bounds inside the view less the padding on each side. */
    private CameraPosition fit(LatLngBounds bounds, int padding) {
        double dx = Projection.worldX(bounds.northeast.longitude, 0) - Projection.worldX(bounds.southwest.longitude, 0);
        double dy = Projection.worldY(bounds.southwest.latitude, 0) - Projection.worldY(bounds.northeast.latitude, 0);
        double zx = dx <= 0 ? 19 : Math.log(Math.max(1, width() - 2 * padding) / dx) / Math.log(2);
        double zy = dy <= 0 ? 19 : Math.log(Math.max(1, height() - 2 * padding) / dy) / Math.log(2);
        return CameraPosition.fromLatLngZoom(bounds.getCenter(), (float) Math.min(zx, zy));
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : 512;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : 512;
    }
}
