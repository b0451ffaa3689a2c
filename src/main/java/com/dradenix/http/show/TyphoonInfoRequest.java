package com.dradenix.http.show;

import com.dradenix.http.BaseRequest;

/**
 * A typhoon's alert and position relative to a city.
 */
public class TyphoonInfoRequest extends BaseRequest<TyphoonInfoResp> {

    public TyphoonInfoRequest(int cityId, long typhoonNum) {
        super("http://show.api.weather.example/json/typhoon/info");
        addParam("city_id", cityId);
        addParam("typhoon_num", typhoonNum);
    }
}
