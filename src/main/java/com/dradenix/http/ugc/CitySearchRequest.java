/*
 * Searches cities by the given keyword, which is sent as search_word.
 */
package com.dradenix.http.ugc;

/**
 * 城市搜索
 */

public class CitySearchRequest extends BaseUgcRequest {

	public CitySearchRequest(String wordKey) {
		super("sns/json/weather/city/search");
		addParam("search_word", wordKey);
	}

}
