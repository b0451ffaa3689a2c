/*
 * Bus event carrying one integer banner state, normally one of the four constants declared here.
 */
package com.dradenix.mjweather.weather.banner;

public class BannerEvent {
	public static final int LOAD_SUCCESS = 2;
	public static final int TYPE_BANNER_FAILED = 1;
	public static final int TYPE_BANNER_SHOWING = 3;
	public static final int TYPE_NO_BANNER = 4;
	public int type;

	public BannerEvent(int type) {
		this.type = type;
	}
}
