package com.dradenix.http.lbs;

import com.dradenix.requestcore.entity.BaseResponse;

/**
 * LocationQueryRequest 的应答：result 为服务端解析出的城市
 */
public class ServerLocationResp extends BaseResponse {
    public CityEntity result;

    public static class CityEntity {
        public int city_id;
        public String city_name;
    }
}
