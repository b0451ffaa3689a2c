/*
 * Requests the user's menu entries, optionally narrowed by page, region and air-quality level.
 * getMeServices and getMeServicesByRegion pass null for the filters they lack and end in
 * getMeServicesFiltered, which maps only non-empty values to wire keys such as city_id.
 * requestMeServices then clears the parameters, copies the map in and sends a plain request to the
 * entrance-list URL.
 */
package com.dradenix.domain.api;

import android.text.TextUtils;

import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.domain.urls.AccountUrls;
import com.dradenix.httpmodule.HttpRequestBase;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.httpmodule.request.HttpCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 我的菜单相关接口
 * 
 */
public class MeServiceApi extends HttpRequestBase {
	private AccountUrls api = new AccountUrls();

	/**
	 * 获取我的菜单
	 * 
	 * @param cityId
	 * @param callback
	 * @throws MJIOException
	 */
	public void getMeServices(String cityId,
			HttpCallback<MeServiceEntity> callback) throws MJIOException {
		// The same as getMeServicesByRegion with a null page and region, so at most city_id is
		// sent.
		getMeServicesByRegion(cityId, null, null, callback);
	}

	/**
	 * 获取我的菜单（活动）
	 * 
	 * @param cityId
	 * @param pageNo
	 * @param regionNo
	 * @param callback
	 * @throws MJIOException
	 */
	public void getMeServicesByRegion(String cityId, String pageNo,
			String regionNo, HttpCallback<MeServiceEntity> callback)
			throws MJIOException {
		getMeServicesFiltered(cityId, pageNo, regionNo, null, callback);
	}

	/**
	 * 获取我的菜单（活动,空气质量）
	 * 
	 * @param cityId
	 * @param pageNo
	 * @param regionNo
	 * @param aqiLevel
	 * @param callback
	 * @throws MJIOException
	 */
	public void getMeServicesFiltered(String cityId, String pageNo,
			String regionNo, String aqiLevel, HttpCallback<MeServiceEntity> callback)
			throws MJIOException {
		// TextUtils.isEmpty is true for both null and "", so either skips the key; cityId "101"
		// with regionNo null yields a map holding only city_id.
		Map<String, Object> map = new HashMap<>();
		if (!TextUtils.isEmpty(cityId)) {
			map.put("city_id", cityId);
		}
		if (!TextUtils.isEmpty(pageNo)) {
			map.put("page_no", pageNo);
		}
		if (!TextUtils.isEmpty(regionNo)) {
			map.put("region_no", regionNo);
		}
		if (!TextUtils.isEmpty(aqiLevel)) {
			map.put("aqi_level", aqiLevel);
		}
		requestMeServices(map, callback);
	}

	public void requestMeServices(Map<String, Object> map,
			HttpCallback<MeServiceEntity> callback) throws MJIOException {
		// Any caller's map is sent after clearParams, with its keys copied in the map's
		// unspecified HashMap order.
		clearParams();
		Iterator<String> ite = map.keySet().iterator();
		while (ite.hasNext()) {
			String key = ite.next();
			addParam(key, map.get(key));
		}
		// Uses requestPlain, where the other calls in these classes use requestJson or
		// requestSigned.
		requestPlain(api.getEntranceListUrl(), callback);
	}
}
