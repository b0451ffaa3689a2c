/*
 * Builds the weather-correction request on the rdimg host for an int level and a coordinate pair,
 * with toasts off.
 */
package com.dradenix.http.rdimg;

public class WeatherCorrectRequest extends RdimgRequest {

    public WeatherCorrectRequest(int level, double lat, double lon) {
        super("radar/json/weatherCorrect");
        setToastEnabled(false);
        addParam("level", level);
        addParam("lat", lat);
        addParam("lon", lon);
    }
}
