/*
 * Requests a tide summary for a date and city, sending the city id and coordinates under the
 * weather service path.
 */
package com.dradenix.http.weather;

public class TideBriefRequest extends WeatherBaseRequest {
    public TideBriefRequest(String date, long cityId, double longtitude, double latitude) {
        super("tide/json/tidebrief");
        addParam("date", date);
        addParam("cityId", cityId);
        addParam("longitude", longtitude);
        addParam("latitude", latitude);
    }
}
