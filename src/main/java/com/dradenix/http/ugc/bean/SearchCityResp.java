package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * The cities a search text finds on the server (SearchCityRequest).
 */
public class SearchCityResp extends BaseResponse {
    public List<CitySearchResultData> city_list;
}
