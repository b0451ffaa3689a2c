/*
 * Callback that receives a reverse-geocoding result along with an integer result code.
 */
package com.dradenix.location;

import com.dradenix.location.geo.ReGeoCodeResult;

public interface MJOnGeoCodeSearchListener {
    void onRegeocodeSearched(ReGeoCodeResult result, int rCode);
}
