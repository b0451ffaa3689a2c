/*
 * Loads data for the radar map view and hands the results back to it: the last stored location,
 * feed markers, radar data and reverse-geocoded names. Every asynchronous callback re-reads the
 * weak view reference and checks isAttached before calling back, so results that arrive after the
 * view is gone are dropped. It also draws marker bitmaps that put a scaled weather icon on a
 * shared background, cached per weather code. The constructor registers the presenter with the
 * view and prepares the geocode listener before any request runs.
 */
package com.dradenix.mjweather.shorttimedetail.radar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.amap.api.maps2d.model.LatLng;
import com.dradenix.base.WeatherIconMapper;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.rdimg.RadarRequest;
import com.dradenix.http.rdimg.SFCFeedMarkerResp;
import com.dradenix.http.rdimg.SFCRadarResp;
import com.dradenix.http.rdimg.WeatherCorrectRequest;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.MJOnGeoCodeSearchListener;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.ReGeoCodeQuery;
import com.dradenix.location.geo.ReGeoCodeResult;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.shorttimedetail.view.RadarMapView;

import java.lang.ref.WeakReference;

/**
 * Description: 雷达返回数据处理类
 */
public class RadarMapPresenter {
    /**
     * Weak reference so pending callbacks do not keep the view alive; every use calls get again
     * and may receive null.
     */
    private WeakReference<RadarMapView> mapViewRef;
    private MJLocationManager geoSearch;
    private MJOnGeoCodeSearchListener reGeoListener;
    /**
     * Marker background decoded once and reused as the base of every marker bitmap.
     */
    private Bitmap cachedBitmap;
    /**
     * LruCache's default sizeOf counts each entry as 1, so this limit is a number of weather-code
     * entries, not bytes.
     */
    private LruCache<Integer, Bitmap> bitmapCache = new LruCache<Integer, Bitmap>(1024 * 1024);

    public RadarMapPresenter(RadarMapView mapView) {
        this.mapViewRef = new WeakReference<>(mapView);
        mapView.setPresenter(this);
        initGeoSearch();
    }

    private RadarMapView getMapView() {
        return mapViewRef.get();
    }

    /**
     * Uses the stored MOJI_LOCATION history entry. If none exists, the view is told to go idle
     * instead of being located.
     */
    public void refreshLocation() {
        if (getMapView() == null || !getMapView().isAttached()) {
            return;
        }
        MJLocation location = LocationHistoryHelper.getHistoryLocation(
                getMapView().getContext(), MJLocationSource.MOJI_LOCATION);
        if (location != null) {
            getMapView().onLocated(location);
        } else {
            getMapView().onRadarIdle();
        }
    }

    public void loadFeedMarkers(int size, double lat, double lon) {
        new WeatherCorrectRequest(size, lat, lon).enqueueWithCallback(new MJHttpCallback<SFCFeedMarkerResp>() {
            @Override
            public void onSuccess(SFCFeedMarkerResp result) {
                if (getMapView() == null || !getMapView().isAttached()) {
                    return;
                }
                // Null or empty marker lists are skipped, and failures are ignored, so the view
                // keeps whatever markers it had.
                if (result != null && result.data != null && result.data.size() > 0) {
                    getMapView().showFeedMarkers(result);
                }
            }

            @Override
            public void onFailed(Exception error) {
            }
        });
    }

    private void initGeoSearch() {
        geoSearch = new MJLocationManager();
        reGeoListener = new MJOnGeoCodeSearchListener() {
            @Override
            public void onRegeocodeSearched(ReGeoCodeResult result, int i) {
                Log.d("radarmap", "onReGeoCodeSearched() called with: result = [" + result + "], i = [" + i + "]");
                if (getMapView() == null || !getMapView().isAttached()) {
                    return;
                }
                // Only status 1000 with a non-null result is passed on; every other outcome just
                // tells the view about the clicked position.
                if (i == 1000 && result != null) {
                    getMapView().reverseGeocode(result, i);
                } else {
                    getMapView().notifyClickPosition();
                }
            }
        };

    }

    public void reverseGeocode(LatLng position) {
        if (getMapView() == null || !getMapView().isAttached() || getMapView().getContext() == null) {
            return;
        }
        MJLatLonPoint point = new MJLatLonPoint(position.latitude, position.longitude);
        ReGeoCodeQuery query = new ReGeoCodeQuery(point, 0);
        // The application context is passed so the geocode request holds no reference to the
        // view's own context.
        geoSearch.regeocode(getMapView().getContext().getApplicationContext(), query, reGeoListener);
    }

    public void loadRadar(double lat, double lon) {
        RadarRequest radarRequest = new RadarRequest(10, lat, lon);
        radarRequest.enqueueWithCallback(new MJHttpCallback<SFCRadarResp>() {
            @Override
            public void onSuccess(SFCRadarResp result) {
                if (getMapView() == null || !getMapView().isAttached()) {
                    return;
                }
                getMapView().showRadarData(result);
            }

            @Override
            public void onFailed(Exception error) {
                // On failure the view is reset to its centre, again only while it is still
                // attached.
                if (getMapView() != null && getMapView().isAttached()) {
                    getMapView().resetToCenter();
                }
            }
        });
    }

    /**
     * 根据天气状况在标记背景上绘制天气图标
     */
    public Bitmap createMarkerBitmap(Context mContext, int weather) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        Matrix m = new Matrix();
        m.postScale(0.4f, 0.4f);
        // The cache is keyed by weather code, so each code's marker is composed only once.
        Bitmap markerBit = bitmapCache.get(weather);
        if (null == markerBit) {
            WeatherIconMapper iconMapper = new WeatherIconMapper(weather);
            Bitmap cloud = BitmapFactory.decodeResource(mContext.getResources(),
                    iconMapper.getWeatherIconRes(true), o).copy(Bitmap.Config.ARGB_8888, true);
            // The cached background is copied into a new bitmap so drawing the icon leaves the
            // shared background unchanged.
            markerBit = Bitmap.createBitmap(getMarkerBackground(mContext));
            Canvas canvas = new Canvas(markerBit);
            // Centres the 0.4-scaled icon horizontally and sets it slightly high. For a 100×120
            // background and an 80×80 icon, the scaled icon is 32×32 and x = 50 − 16 = 34. Also y
            // = 60 − 32/1.8 ≈ 42.2, so the icon's centre sits near 58 instead of 60.
            m.postTranslate(markerBit.getWidth() / 2f - cloud.getWidth() * 0.4f / 2f,
                    markerBit.getHeight() / 2f - cloud.getHeight() * 0.4f / 1.8f);
            canvas.drawBitmap(cloud, m, new Paint());
            bitmapCache.put(weather, markerBit);
        }
        return markerBit;
    }

    public Bitmap getMarkerBackground(Context context) {
        // Decoded lazily on first use and copied into a mutable ARGB_8888 bitmap.
        if (cachedBitmap == null) {
            cachedBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.short_time_map_marker_back).copy(Bitmap.Config.ARGB_8888, true);
        }
        return cachedBitmap;
    }
}
