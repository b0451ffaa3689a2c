/*
 * Builds air-quality requests. Each method adds a city ID and optional location or paging
 * parameters to the inherited request, then sends a JSON request to a URL from the shared AqiUrls
 * instance, and the typed callback receives the result.
 */
package com.dradenix.domain.api;

import android.text.TextUtils;

import com.dradenix.domain.entity.AqiDetailEntity;
import com.dradenix.domain.entity.AqiPointMapEntity;
import com.dradenix.domain.entity.CityRankEntity;
import com.dradenix.domain.urls.AqiUrls;
import com.dradenix.httpmodule.HttpRequestBase;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.httpmodule.request.HttpCallback;

public class AqiApi extends HttpRequestBase {
	AqiUrls api = new AqiUrls();
	/**
	 * 获取AQI详情页
	 * 
	 * @param cityId
	 * @param lat
	 * @param lon
	 * @param callback
	 * @throws MJIOException
	 */
	public void getAqiDetail(int cityId, String lat, String lon,HttpCallback<AqiDetailEntity> callback) throws MJIOException {
		// cityId is sent as its decimal string, so 101 becomes "101".
		addParam("cityId", cityId+"");
		// Coordinates are sent only as a pair: lat "39.9" with an empty lon sends neither, and
		// cityId goes out alone.
		if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
			addParam("latitude", lat);
			addParam("longitude", lon);
		}
		requestJson(api.getAqiPageUrl(), callback);
	}
	
	/**
	 * @param cityId
	 * @param latitude
	 * @param longitude
	 * @param zoom
	 * @param callback
	 * @throws MJIOException
	 */
	public void getAqiPointMap(int cityId, double latitude, double longitude,float zoom,HttpCallback<AqiPointMapEntity> callback) throws MJIOException {
		addParam("cityId", cityId);
		// Both coordinates must be strictly positive; latitude -33.9 or 0 drops the pair, leaving
		// only cityId and any zoom.
		if(latitude > 0 && longitude > 0){
			addParam("latitude", latitude);
			addParam("longitude", longitude);
		}
		// A zoom of 0 or less is left out.
		if(zoom > 0){
			addParam("zoom", zoom);
		}
		
		requestJson(api.getAqiPointMapUrl(), callback);
	}
	/**
	 * 获取城市AQI排名
	 * @param cityId
	 * @param page_past
	 * @param page_length
	 * @param page_cursor
	 * @param callback
	 * @throws MJIOException
	 */
	public void getCityRank(int cityId, int page_past, int page_length,String page_cursor, HttpCallback<CityRankEntity> callback) throws MJIOException {
		addParam("cityId", cityId);
		addParam("page_past", page_past);
		addParam("page_length", page_length);
		// page_cursor is optional and is omitted when null or empty, while page_past and
		// page_length are always sent.
		if(!TextUtils.isEmpty(page_cursor)){
			addParam("page_cursor", page_cursor);
		}
		requestJson(api.getRankPageUrl(), callback);
	}
}
