/*
 * Holds one tab entry whose tab id, category id, name and order parseJson copies from a JSON
 * object. Getters read them back, and the class can be passed by Java serialization.
 */
package com.dradenix.mjappstore.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppTabInfo implements Serializable{
	private int categoryid;
	private String name;
	private int order;
	private int tabid;
	
	/**
	 * Returns null for a null object. Missing integer keys become 0 and a missing name becomes an
	 * empty string, so nothing here throws.
	 */
	public static AppTabInfo parseJson(JSONObject jo) throws JSONException
	{
		if(null == jo)
		{
			return null;
		}
		AppTabInfo appInfo = new AppTabInfo();
		appInfo.setCategoryid(jo.optInt("categoryid"));
		appInfo.setName(jo.optString("name"));
		appInfo.setOrder(jo.optInt("order"));
		appInfo.setTabid(jo.optInt("tabid"));
		return appInfo;
	}
	
	public int getCategoryid() {
		return categoryid;
	}
	public String getName() {
		return name;
	}
	public int getOrder() {
		return order;
	}
	public int getTabid() {
		return tabid;
	}
	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public void setTabid(int tabid) {
		this.tabid = tabid;
	}
}
