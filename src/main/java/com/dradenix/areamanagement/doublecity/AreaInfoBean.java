/*
 * Serializable data holder with public mutable fields for one saved city entry, and a toString
 * that labels its output "AreaInfo" and prints every field. city_index starts at -1 until a list
 * position is assigned. The fixed serialVersionUID keeps serialized instances readable as long as
 * the field layout stays compatible.
 */
package com.dradenix.areamanagement.doublecity;

import java.io.Serializable;

public class AreaInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	/**
	 * 城市id
	 */
	public int cityId;
	/**
	 * 城市名称
	 */
	public String cityName;
	/**
	 * 是否是定位城市
	 */
	public boolean isLocation;
	/**
	 * 街道
	 */
	public String streetName;
	/**
	 * 插入时间
	 */
	public String timestamp;
	/**
	 * 城市的列表位置
	 */
	public int city_index = -1;
	/**
	 * 时区
	 */
	public String timeZone;

	public int isConcernedArea;

	@Override
	public String toString() {
		return "AreaInfo{" + "id=" + id + ", cityId=" + cityId + ", cityName='" + cityName + '\''
				+ ", isLocation=" + isLocation + ", streetName='" + streetName + '\''
				+ ", timestamp='" + timestamp + '\'' + ", city_index=" + city_index + ", timeZone='"
				+ timeZone + '\'' + ", isConcernedArea=" + isConcernedArea + '}';
	}
}
