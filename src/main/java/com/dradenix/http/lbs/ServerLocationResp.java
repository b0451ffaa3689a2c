package com.dradenix.http.lbs;

import com.dradenix.requestcore.entity.BaseResponse;

/**
 * The city the server found for a position.
 */
public class ServerLocationResp extends BaseResponse {
    public CityEntity result;

    public static class CityEntity {
        public int city_id;
        public String city_name;
    }
}
