/*
 * Lets map code fit the camera to a bounding box, add markers and reach the host activity.
 */
package com.dradenix.mjweather.typhoon.view;

import android.app.Activity;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * 活动中存在地图的一些控制
 */
public interface TyphoonMapController {
	void zoomToBounds(LatLng southwest, LatLng northeast);

	void addMarker(MarkerOptions marker);

	Activity getHostActivity();
}
