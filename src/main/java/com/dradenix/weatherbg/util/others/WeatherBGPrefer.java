/*
 * Keeps weather-background settings in a private preference file named after the WEATHER_BG_PREFER
 * constant. Each setting is a typed get or put call inherited from BasePreferenceStore, keyed by a
 * KeyConstant. Readers fall back to a fixed default when nothing has been stored yet.
 */
package com.dradenix.weatherbg.util.others;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;
import com.dradenix.tool.preferences.core.PreferenceNameEnum;

import java.util.HashMap;

public class WeatherBGPrefer extends BasePreferenceStore {

	/**
	 * Each constant's name serves as the key of exactly one stored value.
	 */
	public enum KeyConstant implements PreferenceKey {
		IS_NEED_AD_BG, IS_PREVIEW_ACTIVITY, // 是否是预览
		AD_WEATHER_BG_SWITCH, // 广告开关
		WEATHER_BG_AD_RELATION, IS_TAB_WEATHER, // 是否展示天气tab
		PREF_ANIMATION_ENABLE, // 是否启用动画效果
		WEATHER_BG_DEFAULT_MD5, // 默认的MD5
	}

	/**
	 * Takes the context from AppContext, so an instance can be created anywhere without a Context
	 * being passed in.
	 */
	public WeatherBGPrefer() {
		super(AppContext.getContext());
	}

	@Override
	public String getFileName() {
		return PreferenceNameEnum.WEATHER_BG_PREFER.name();
	}

	@Override
	public int getMode() {
		return Context.MODE_PRIVATE;
	}

	public void setPreviewActivity(boolean isPreviewActivity) {
		putBoolean(KeyConstant.IS_PREVIEW_ACTIVITY, isPreviewActivity);
	}

	public boolean isAdWeatherBgSwitch() {
		return getBoolean(KeyConstant.AD_WEATHER_BG_SWITCH, false);
	}

	/**
	 * Parses the stored JSON object into a String-to-String map with Gson, so {"a":"b"} yields a
	 * map of a to b. Null comes back when the value is missing, empty or the literal text "null".
	 */
	public HashMap<String, String> getWeatherBgAdRelation() {
		String weatherBgAdRelationJson = getString(KeyConstant.WEATHER_BG_AD_RELATION, "");
		if (WeatherBgUtil.isNotEmptyOrNull(weatherBgAdRelationJson)) {
			Gson gson = new Gson();
			return gson.fromJson(weatherBgAdRelationJson, new TypeToken<HashMap<String, String>>() {
			}.getType());
		}
		return null;
	}

	/**
	 * 用于记录上一次展示的是否是天气页面
	 */
	public void setTabWeather(boolean show) {
		putBoolean(KeyConstant.IS_TAB_WEATHER, show);
	}

	/**
	 * Defaults to true, so the weather tab counts as last shown until setTabWeather is called.
	 */
	public boolean isTabWeather() {
		return getBoolean(KeyConstant.IS_TAB_WEATHER, true);
	}

	public void setAnimationEnable(boolean animationEnable) {
		putBoolean(KeyConstant.PREF_ANIMATION_ENABLE, animationEnable);
	}

	/**
	 * Animation stays enabled until it is explicitly switched off.
	 */
	public boolean isAnimationEnable() {
		return getBoolean(KeyConstant.PREF_ANIMATION_ENABLE, true);
	}

	public void setDefaultMd5(String md5) {
		putString(KeyConstant.WEATHER_BG_DEFAULT_MD5, md5);
	}

	/**
	 * Returns an empty string when never set. WeatherIconMapper and WeatherBgUtil both treat empty
	 * as "no default MD5".
	 */
	public String getDefaultMd5() {
		return getString(KeyConstant.WEATHER_BG_DEFAULT_MD5, "");
	}
}
