/*
 * Derives a time zone string for a weather result in the background and stores it on the matching
 * area only when that area has no time zone yet. The string starts as a GMT offset from the
 * weather detail and is replaced by AreaManager.resolveZteCityId's result when that is non-empty.
 * If no area was passed in, it is loaded by id, using -99 for a location weather. The final string
 * is returned, and onPostExecute only logs.
 */
package com.dradenix.areamanagement;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Weather;

public class AreaTimeZoneUpdateTask extends MJAsyncTask<Void, Void, String> {

	private Context context;
	private Weather weather;
	private AreaInfo area;

	public AreaTimeZoneUpdateTask(Weather weather, AreaInfo area, Context context) {
		super(ThreadPriority.NORMAL);
		this.context = context;
		this.weather = weather;
		this.area = area;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Logger.info("UpdateAreaTimeZoneTask", "update concerned mArea info success");
	}

	@Override
	protected String doInBackground(Void... params) {
		String timeZone = null;
		if (weather != null && weather.mDetail != null) {
			int timeZoneValue = weather.mDetail.mTimeZone;
			// The sign comes from the int itself, so only non-negative values need an explicit
			// plus: -5 gives "GMT-5" and 8 gives "GMT+8".
			if (timeZoneValue < 0) {
				timeZone = "GMT" + timeZoneValue;
			} else {
				timeZone = "GMT+" + timeZoneValue;
			}
			String timeZoneExtra = AreaManager.resolveZteCityId(weather.mDetail.mCityName);
			if (!TextUtils.isEmpty(timeZoneExtra)) {
				timeZone = timeZoneExtra;
			}
			int areaId = weather.isLocation() ? -99 : (int) weather.mDetail.mCityId;
			if (area == null) {
				area = AreaManager.getArea(context, areaId);
			}
			// An existing time zone is never overwritten; a missing area or a set time zone only
			// logs.
			if (area != null && null == area.timeZone) {
				Logger.debug("TmpTestTZ", "updateDBAreaTimeZone ------ doInBackground null == mArea.timeZone");
				area.timeZone = timeZone;
				Logger.debug("TmpTestTZ", "updateDBAreaTimeZone ------ 更新城市时区，mArea = " + area.toString());
				AreaManager.updateArea(context, area);
			} else {
				Logger.debug("TmpTestTZ", "updateDBAreaTimeZone ------ doInBackground null != mArea.timeZone");
			}
		}
		return timeZone;
	}
}
