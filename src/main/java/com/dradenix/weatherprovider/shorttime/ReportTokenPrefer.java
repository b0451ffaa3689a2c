/*
 * Keeps the coordinates and time of the last successful token report in a private preference file.
 * The report thread reads them to decide whether to report again.
 */
package com.dradenix.weatherprovider.shorttime;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;

/**
 * 用于上报个推token
 */
public class ReportTokenPrefer extends BasePreferenceStore {
	protected ReportTokenPrefer(Context context) {
		super(context);
	}
	@Override
	public String getFileName() {
		return "shortTimeReportToken";
	}
	@Override
	public int getMode() {
		return Context.MODE_PRIVATE;
	}
	public enum KeyConstant implements PreferenceKey {
		/**
		 * 之前短时定位上次上报时的经纬度（与这次定位的经纬度做比较用）
		 */
		SHORT_FORECAST_REPORT_LATLON,
		/**
		 * 上报token时的时间（与这次定位做比较用）
		 */
		UPDATE_TIME
		
	}
	
}
