/*
 * Requests the city background, with no parameters beyond the path.
 */
package com.dradenix.http.ugc;

public class CityBackgroundRequest extends BaseUgcRequest {
	
	public CityBackgroundRequest() {
		super("sns/json/weather/city/get_background");
	}
}
