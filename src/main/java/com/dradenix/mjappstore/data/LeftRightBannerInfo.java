/*
 * Holds one banner's image URL, size, category, type, name and order as public fields that
 * parseJson fills from JSON.
 */
package com.dradenix.mjappstore.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftRightBannerInfo implements Serializable {
	public String order;
	public String imgurl;
	public int height;
	public int width;
	public int category;
	public int type;
	public String name;

	/**
	 * Returns null for a null object. Missing integer keys become 0 and missing string keys become
	 * empty strings.
	 */
	public static LeftRightBannerInfo parseJson(JSONObject jo)
			throws JSONException {
		if (null == jo)
			return null;

		LeftRightBannerInfo appInfo = new LeftRightBannerInfo();

		appInfo.order = jo.optString("order");
		appInfo.imgurl = jo.optString("imgurl");
		appInfo.height = jo.optInt("height");
		appInfo.width = jo.optInt("width");
		appInfo.category = jo.optInt("category");
		appInfo.type = jo.optInt("type");
		appInfo.name = jo.optString("name");
		return appInfo;
	}

}
