/*
 * Screen contract for the AQI point map: moving the camera to a position, with or without a zoom
 * level, and drawing a list of points.
 */
package com.dradenix.mjweather.aqi.view;

import com.amap.api.maps2d.model.LatLng;
import com.dradenix.domain.entity.AqiPointMapEntity;
import com.dradenix.mvpframe.MVPView;

import java.util.List;

public interface AqiPointMapView extends MVPView {
	void moveToLocation(LatLng latLng);

	void moveToLocationWithZoom(LatLng target, float zoom);
	void fillPointMap(List<AqiPointMapEntity.ResultBean> resultBeanList);
}
