/*
 * Requests tide details for a date and city, sending the city id and coordinates under the weather
 * service path.
 */
package com.dradenix.http.weather;

public class TideDetailRequest extends WeatherBaseRequest {
    public TideDetailRequest(String date, long cityId, double longtitude, double latitude) {
        super("tide/json/tidedetail");
        addParam("date", date);
        addParam("cityId", cityId);
        addParam("longitude", longtitude);
        addParam("latitude", latitude);
    }
}
