/*
 * Requests weather for one city with coordinates, sending a single city object rather than an
 * array.
 */
package com.dradenix.http.weather;

import com.dradenix.requestcore.AppInfo2;

import org.json.JSONException;
import org.json.JSONObject;

public class CityRequest extends CityListRequest {

    private double latitude;

    private double longitude;

    public CityRequest(String url, int[] cityIds, long timestamp, double longitude, double latitude, int rtCount) {
        super(url, cityIds, timestamp, rtCount);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected void putCityItems(int[] cityIds, long timestamp) throws JSONException {
        JSONObject cityItem = new JSONObject();
            // Only the first id is used; an empty array throws ArrayIndexOutOfBoundsException when
            // execute first runs.
            cityItem.put("id", cityIds[0]);
            cityItem.put("ts", timestamp);
            cityItem.put("avatarId", AppInfo2.getAvatarId());
            cityItem.put("cr", 1);
            // Coordinates are sent as strings, so 116.4 becomes "116.4".
            cityItem.put("lon", longitude + "");
            cityItem.put("lat", latitude + "");
        params.addParam("city", cityItem);
    }
}
