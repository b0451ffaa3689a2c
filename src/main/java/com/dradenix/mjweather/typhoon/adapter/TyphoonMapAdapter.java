/*
 * Shows a static map card with two markers and opens the typhoon detail page on tap. bindViews
 * creates a MapPresenter, starts the MapView and turns off every control and gesture, so the map
 * cannot be panned or zoomed. bindData hands a TyphoonMapInfo to the presenter, which calls
 * addMarker twice and then zoomToBounds back through TyphoonMapController. The host must forward
 * onResume, onPause and destroy to keep the MapView lifecycle in step.
 */
package com.dradenix.mjweather.typhoon.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.typhoon.model.TyphoonMapInfo;
import com.dradenix.mjweather.typhoon.presenter.MapPresenter;
import com.dradenix.mjweather.typhoon.view.TyphoonIndicatorView;
import com.dradenix.mjweather.typhoon.view.TyphoonMapController;
import com.dradenix.tool.DeviceUtil;

/**
 * 台风地图
 */

public class TyphoonMapAdapter extends BaseView<TyphoonMapInfo, MapPresenter> implements TyphoonMapController {
    private MapView mapView;
    private AMap aMap;
    private ImageView locationButton;

    private RelativeLayout mapParent;
    private TyphoonIndicatorView indicatorView;

    public TyphoonMapAdapter(Activity activity) {
        setActivity(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_typhoon_map;
    }

    @Override
    public void bindViews(View v) {
        setPresenter(new MapPresenter(this));
        mapView = (MapView) v.findViewById(R.id.map_view);
        locationButton = (ImageView) v.findViewById(R.id.iv_my_location);
        mapParent = (RelativeLayout) v.findViewById(R.id.typhoon_map_parent);
        indicatorView = (TyphoonIndicatorView) v.findViewById(R.id.typhoon_indicator);
        // The MapView must get onCreate before getMap is used; a fresh empty Bundle means no saved
        // map state is restored.
        mapView.onCreate(new Bundle());
        aMap = mapView.getMap();
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setScaleControlsEnabled(false);
        settings.setZoomGesturesEnabled(false);
        settings.setAllGesturesEnabled(false);

        // The whole map area and the location button both lead to the same detail page.
        mapParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.openDetail();
                }
            }
        });

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.openDetail();
                }
            }
        });

    }

    /**
     * This is not part of BaseView, so the owner has to call it and onPause itself.
     */
    public void onResume() {
        if (mapView != null)
            mapView.onResume();
    }

    public void onPause() {
        if (mapView != null)
            mapView.onPause();
    }

    /**
     * Called from BaseView.destroy before the presenter and activity are cleared.
     */
    @Override
    public void onDestroy() {
        if (mapView != null)
            mapView.onDestroy();
    }

    /**
     * Skipped until bindViews has obtained aMap, and also when there is no presenter, so a call
     * before createView or after destroy does nothing.
     */
    @Override
    public void bindData(TyphoonMapInfo data) {
        if (aMap != null && presenter != null) {
            presenter.showMap(data);
        }
    }

    @Override
    public void zoomToBounds(LatLng start, LatLng end) {
        if (aMap != null) {
            LatLngBounds latLngBounds = new LatLngBounds.Builder()
                    .include(start)
                    .include(end)
                    .build();
            // Fits both points on screen with a 20 dp margin converted to pixels for the device;
            // moveCamera jumps without animation.
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(latLngBounds, DeviceUtil.dpToPx(20.0F));
            aMap.moveCamera(update);
        }
    }

    @Override
    public void addMarker(MarkerOptions markerOptions) {
        if (aMap != null) {
            aMap.addMarker(markerOptions);
        }
    }

    @Override
    public Activity getHostActivity() {
        return this.activity;
    }
}
