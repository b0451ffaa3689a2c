/*
 * Holds one category entry read from a JSON object. parseJson copies five keys into a new instance
 * through the setters, and the getters hand them back; the class can be passed by Java
 * serialization.
 */
package com.dradenix.mjappstore.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppClassifyInfo implements Serializable{
	private int category;
	private String gamenum;
	private String icon;
	private String name;
	private String order;

	/**
	 * Returns null for a null object. Missing keys never throw here: optInt gives 0 and optString
	 * gives an empty string, so the declared JSONException is not raised by this body.
	 */
	public static AppClassifyInfo parseJson(JSONObject jo)
			throws JSONException {
		if (null == jo)
			return null;
		
		AppClassifyInfo appInfo = new AppClassifyInfo();

		appInfo.setCategory(jo.optInt("category"));
		appInfo.setGameNum(jo.optString("gamenum"));
		appInfo.setIcon(jo.optString("icon"));
		appInfo.setName(jo.optString("name"));
		appInfo.setOrder(jo.optString("order"));
		return appInfo;
	}

	public int getCategory() {
		return category;
	}

	public String getGameNum() {
		return gamenum;
	}

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getOrder() {
		return order;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setGameNum(String gameNum) {
		this.gamenum = gameNum;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}
