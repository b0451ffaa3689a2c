/*
 * Serializable grouping of a province id and name with an ArrayList of city name/code pairs;
 * cities stays null until it is assigned.
 */
package com.dradenix.areamanagement.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceCityInfo implements Serializable {

	private static final String TAG = ProvinceCityInfo.class.getSimpleName();

	public static class CityItem implements Serializable {
		public String name;
		public String code;
	}

	public int provinceId;
	public String provinceName;
	public ArrayList<CityItem> cities;

	public void logInfo() {
	}
}
