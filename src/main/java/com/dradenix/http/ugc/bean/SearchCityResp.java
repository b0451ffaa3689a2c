package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * CitySearchRequest 的应答：匹配搜索词的城市
 */
public class SearchCityResp extends BaseResponse {
    public List<CitySearchResultData> city_list;
}
