package com.dradenix.http.lbs;

import com.dradenix.http.BaseRequest;

import java.util.Map;

/**
 * Asks the server which city a position lies in: coordinates (coordinate_system 2), GSM cell
 * (mcc, mnc, lac, cid), CDMA base station (coordinate_system 5) or, on TV, a
 * location text (is_fuzzy 1).
 */
public class LocationQueryRequest extends BaseRequest<ServerLocationResp> {

    public LocationQueryRequest(Map<String, Object> params) {
        super("http://lbs.weather.example/json/location/query");
        addParams(params);
    }
}
