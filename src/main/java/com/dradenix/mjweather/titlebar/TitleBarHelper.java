/*
 * Formats title bar text, mainly for the located city. The city name comes from cached weather for
 * the located city, or else from the area manager's location area. The street is appended only
 * when the language setting is CN.
 */
package com.dradenix.mjweather.titlebar;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.mjweather.R;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.preferences.units.ELanguage;
import com.dradenix.tool.preferences.units.UnitPreferences;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

public class TitleBarHelper {

	public static void applyLocationTitle(MJTitleBar titleBar, String title) {
		titleBar.setTitleText(title);
		// applyTitle passes 0 as the right icon instead, and both variants ellipsize long titles
		// in the middle.
		titleBar.setTitleRightIcon(R.drawable.location_tag);
		titleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
	}

	public static void applyTitle(MJTitleBar titleBar, String title) {
		titleBar.setTitleText(title);
		titleBar.setTitleRightIcon(0);
		titleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
	}

	public static String getLocationTitle(Context context) {
		String strStreet = "";
		String strName = "";
		// -99 为定位城市的Id
		Weather weather = WeatherCache.getInstance().getWeather(-99);
		if (weather != null && weather.mDetail != null) {
			// A brief city name is preferred over the full city name; the street comes only from
			// cached weather.
			if (!TextUtils.isEmpty(weather.mDetail.cityBriefName)) {
				strName = weather.mDetail.cityBriefName;
			} else {
				strName = weather.mDetail.mCityName;
			}
			if (!TextUtils.isEmpty(weather.mDetail.mStreetName)) {
				strStreet = weather.mDetail.mStreetName;
			}
		}
		if (TextUtils.isEmpty(strName)) {
			AreaInfo loc = AreaManager.getLocationArea(context);
			if (loc != null) {
				if (!TextUtils.isEmpty(loc.cityName)) {
					strName = loc.cityName;
				}
			}
		}
		return joinCityAndStreet(strName, strStreet);
	}

	public static String joinCityAndStreet(String cityName, String streetName) {
		boolean isWorldVersion = UnitPreferences.getInstance().getLanguage() != ELanguage.CN;
		// A missing city gives an empty string even when a street exists. Example: city Haidian
		// and street Zhongguancun give Haidian Zhongguancun under CN, and just Haidian otherwise.
		if (TextUtils.isEmpty(cityName) && TextUtils.isEmpty(streetName)) {
			return "";
		} else if (TextUtils.isEmpty(cityName)) {
			return "";
		} else if (!TextUtils.isEmpty(streetName) && !isWorldVersion) {
			cityName += " " + streetName;
		}
		return cityName;
	}
}
