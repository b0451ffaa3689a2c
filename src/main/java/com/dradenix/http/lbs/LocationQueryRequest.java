package com.dradenix.http.lbs;

import com.dradenix.http.BaseRequest;

import java.util.Map;

/**
 * 服务端城市定位：按经纬度(coordinate_system 2)、GSM基站(mcc, mnc, cid, cdma_latitude=LAC)、
 * CDMA基站坐标(coordinate_system 5)或地址文本(location, is_fuzzy 1)查出所在城市，应答 ServerLocationResp
 */
public class LocationQueryRequest extends BaseRequest<ServerLocationResp> {

    public LocationQueryRequest(Map<String, Object> params) {
        super("http://lbs.weather.service.example/location/json/query");
        addParams(params);
    }
}
