/*
 * Builds a one-line weather share message for a city from WeatherCache. The message is the
 * personal greeting, the city name and one "weekday low~high℃, condition; " entry per forecast day
 * from today onward, followed by an app label and the current time. The main and extra forecast
 * lists are joined, findTodayIndex picks the starting entry, and getWeekdayName labels each day.
 * Missing cache data or no entry for today gives an empty string. copyShareData separately
 * transfers share options onto a login item.
 */
package com.dradenix.mjweather.setting.activity;

import com.dradenix.mjweather.R;
import com.dradenix.sharemanager.sharedata.ShareLoginItem;
import com.dradenix.sharemanager.sharedata.ShareOptions;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.preferences.SettingPrefer;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class WeatherShareHelper {

	/**
	 * 构建天气分享的文本
	 * 
	 * @param cityId 城市id
	 * @param length 预测天气的长度
	 * @return 返回的结果
	 */
	public static String buildWeatherShareText(int cityId, int length) {

		// The greeting is placed at the front of the message with no separator added.
		String personalRegards = SettingPrefer.getInstance().getPersonalRegards();

		Weather weather = WeatherCache.getInstance().getWeather(cityId);
		if (weather == null || weather.mDetail == null
				|| weather.mDetail.mForecastDayList == null) {
			return "";
		}
		// 拼装预测天气
		List<ForecastDayList.ForecastDay> allForecastday = new ArrayList<>();
		// Main days come first, then the extra days, so the search for today and the span of
		// length days cover both lists.
		allForecastday.addAll(weather.mDetail.mForecastDayList.mForecastDay);
		if (weather.mDetail.mForecastDayExtraList != null) {
			allForecastday.addAll(weather.mDetail.mForecastDayExtraList.mForecastDay);
		}
		StringBuilder sb = new StringBuilder(weather.mDetail.mCityName + ", ");

		int position = findTodayIndex(allForecastday, weather.mDetail.getTimeZone());
		// No entry for today means nothing is shared.
		if (position < 0 || position >= allForecastday.size()) {
			return "";
		}

		// end is exclusive and clamped. Example: position 2, length 3, size 10 lists days 2 to 4;
		// size 5, position 2, length 5 lists days 2 to 4.
		int end = position + length;
		if (end > allForecastday.size()) {
			end = allForecastday.size();
		}

		for (int i = position; i < end; i++) {
			com.dradenix.weatherprovider.data.ForecastDayList.ForecastDay day = allForecastday.get(i);
			// Each day adds an entry such as "<weekday> 3~12℃, <condition>; ".
			sb.append(getWeekdayName(day.mPredictDate) + " ")
					.append(day.mTemperatureLow + "~" + day.mTemperatureHigh
							+ "℃, "
							+ day.mConditionDay
							+ "; ");
		}

		// Ends with the app label string and the current local time as MM-dd HH:mm.
		sb.append(AppContext.getContext().getString(R.string.mojitalk) + " ")
				.append(DateUtil.formatDate(new Date(), "MM-dd HH:mm"));

		return personalRegards + sb.toString();
	}

	/**
	 * 找到今天的日期
	 * 
	 * @param list 天气数据
	 * @return 返回今天的天气信息的Index
	 */
	private static int findTodayIndex(List<ForecastDayList.ForecastDay> list, TimeZone timeZone) {
		int index = -1;
		if (list == null || list.isEmpty()) {
			return index;
		}

		// Both calendars use the city's time zone; sysCal stays at the current time.
		Calendar forecastCal = Calendar.getInstance(timeZone);
		Calendar sysCal = Calendar.getInstance(timeZone);
		for (int i = 0; i < list.size(); i++) {
			ForecastDayList.ForecastDay day = list.get(i);
			if (day != null) {
				forecastCal.setTimeInMillis(day.mPredictDate);
				int sysDays = sysCal.get(Calendar.DAY_OF_YEAR);
				int preDays = forecastCal.get(Calendar.DAY_OF_YEAR);
				// Matches on day of year only. The first match wins, and null entries are skipped.
				if (sysDays == preDays) {
					index = i;
					break;
				}

			}
		}

		return index;
	}

	/**
	 * 获取周几
	 * 
	 * @param timestamp 时间戳
	 * @return 周几
	 */
	public static String getWeekdayName(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives indexes 0 to 6
		// into week_array. The device's default time zone is used here.
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		return AppContext.getContext().getResources().getStringArray(R.array.week_array)[weekday - 1];
	}

	public static void copyShareData(ShareOptions options, ShareLoginItem share) {
		// Copies four option fields onto the login item as the code maps them, then refreshes its
		// login state.
		share.setNickName(options.title);
		share.setUserId(options.imageUrl);
		share.setPosition(options.type);
		share.setAccessToken(options.url);
		share.refreshLoginState(AppContext.getContext(), true);
	}
}
