/*
 * Requests scenic city data for the given city id.
 */
package com.dradenix.http.ugc;

public class ScenicCityRequest extends BaseUgcRequest {
	
	public ScenicCityRequest(String cityID) {
		super("sns/json/weather/city/get_scenic_city");
		addParam("city_id", cityID);
	}

}
