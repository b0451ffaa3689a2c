package com.dradenix.http.has;

import com.dradenix.http.BaseRequest;
import com.dradenix.http.has.entity.OtherStationList;

/**
 * The air stations (air nut devices) a user owns, asked by another logged-in user.
 */
public class MyStationsOnlyRequest extends BaseRequest<OtherStationList> {

    public MyStationsOnlyRequest(String accountId, String accountName, String stationId) {
        super("http://has.api.weather.example/json/station/my_stations_only");
        addParam("account_id", accountId);
        addParam("account_name", accountName);
        addParam("station_id", stationId);
    }
}
