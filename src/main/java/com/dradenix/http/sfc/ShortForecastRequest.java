/*
 * Builds the short forecast request by coordinates, with or without a city id.
 */
package com.dradenix.http.sfc;

public class ShortForecastRequest extends SfcRequest {

    public ShortForecastRequest(int cityId, double lat, double lon) {
        super("json/shortforecast");
        addParam("city", cityId);
        addParam("lon", lon);
        addParam("lat", lat);
    }

    /**
     * Without a city id, only lon and lat are sent.
     */
    public ShortForecastRequest(double lat, double lon) {
        super("json/shortforecast");
        addParam("lon", lon);
        addParam("lat", lat);
    }
}
