/*
 * Receives loaded weather and status changes, each keyed by city ID.
 */
package com.dradenix.weatherprovider.update;

import com.dradenix.weatherprovider.data.Weather;

public interface UpdateCallback {
    void onWeatherLoaded(int cityId, Weather weather);
    void onStatusChanged(int cityId, UpdateResult status);
}
