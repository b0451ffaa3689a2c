/*
 * Callback that receives a map marker's new position, its road and address names, refresh and
 * location flags, and a weather code.
 */
package com.dradenix.mjweather.shorttimedetail;

import com.amap.api.maps2d.model.LatLng;

public interface MapMarkerListener {
    void onMapClickedMarkerPositionChange(LatLng position, String road, String address, boolean refreshed, boolean isLocated, int weatherCode);
}
