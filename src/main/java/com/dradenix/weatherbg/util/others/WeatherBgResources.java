/*
 * Turns asset names from scene data into Android resource ids using a static name-to-id map filled
 * once in the static initializer. The map covers actor frame drawables, full and blurred
 * backgrounds, and scene XML definitions. getBgResIdOrDefault and getSceneResId substitute
 * placeholder resources for empty or unknown names instead of failing. decodeRawBitmap decodes a
 * raw resource with BitmapFactory. Resources always come from AppContext's context.
 */
package com.dradenix.weatherbg.util.others;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;
import com.dradenix.weatherbg.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WeatherBgResources {

	private static final String TAG = WeatherBgResources.class.getSimpleName();

	private static SparseArray<String> sceneNames = new SparseArray<String>();
	/**
	 * Keys are bare resource names without an extension. Drawable and xml ids share this one map,
	 * so the name alone decides which kind of id a lookup returns.
	 */
	private static Map<String, Integer> resIdMap = new HashMap<String, Integer>();

	static {
		// Actor frame images for the animated layers, keyed by their drawable names.
		resIdMap.put("sand_1", R.drawable.sand_1);
		resIdMap.put("sand_2", R.drawable.sand_2);
		resIdMap.put("sand_3", R.drawable.sand_3);
		resIdMap.put("sand_4", R.drawable.sand_4);
		resIdMap.put("sand_5", R.drawable.sand_5);
		resIdMap.put("sand_6", R.drawable.sand_6);
		resIdMap.put("sand_7", R.drawable.sand_7);

		resIdMap.put("fog_day_fog_bottom", R.drawable.fog_day_fog_bottom);
		resIdMap.put("fog_day_fog_middle", R.drawable.fog_day_fog_middle);
		resIdMap.put("fog_day_fog_top", R.drawable.fog_day_fog_top);
		resIdMap.put("fog_night_fog_bottom", R.drawable.fog_night_fog_bottom);
		resIdMap.put("fog_night_fog_middle", R.drawable.fog_night_fog_middle);
		resIdMap.put("fog_night_fog_top", R.drawable.fog_night_fog_top);
		resIdMap.put("fog_night_light", R.drawable.fog_night_light);

		resIdMap.put("moderate_rain_cloud1", R.drawable.moderate_rain_cloud1);
		resIdMap.put("rain_flower", R.drawable.rain_flower);
		resIdMap.put("raindrop_l", R.drawable.raindrop_l);
		resIdMap.put("raindrop_m", R.drawable.raindrop_m);
		resIdMap.put("raindrop_s", R.drawable.raindrop_s);
		resIdMap.put("raindrop_xl", R.drawable.raindrop_xl);
		resIdMap.put("moderate_rain_night_cloud", R.drawable.moderate_rain_night_cloud);
		resIdMap.put("moderate_rain_night_cloud_s", R.drawable.moderate_rain_night_cloud_s);

		resIdMap.put("snowflake_l", R.drawable.snowflake_l);
		resIdMap.put("snowflake_m", R.drawable.snowflake_m);
		resIdMap.put("snowflake_xl", R.drawable.snowflake_xl);
		resIdMap.put("snowflake_xxl", R.drawable.snowflake_xxl);

		resIdMap.put("sunny_day_cloud3", R.drawable.sunny_day_cloud3);
		resIdMap.put("sunny_day_sunshine", R.drawable.sunny_day_sunshine);
		resIdMap.put("sunny_day_wave1", R.drawable.sunny_day_wave1);
		resIdMap.put("sunny_night_seawater", R.drawable.sunny_night_seawater);
		resIdMap.put("sunny_night_shooting_start", R.drawable.sunny_night_shooting_start);
		resIdMap.put("sunny_night_star_l", R.drawable.sunny_night_star_l);
		resIdMap.put("sunny_night_tower_light1", R.drawable.sunny_night_tower_light1);
		resIdMap.put("sunny_night_tower_light2", R.drawable.sunny_night_tower_light2);

		resIdMap.put("moderate_rain_water_s", R.drawable.moderate_rain_water_s);
		resIdMap.put("moderate_rain_water_l", R.drawable.moderate_rain_water_l);

		// Full-size backgrounds; each has a blur_ counterpart in the next group.
		resIdMap.put("bg_fog_and_haze", R.drawable.bg_fog_and_haze);
		resIdMap.put("bg_fog_day", R.drawable.bg_fog_day);
		resIdMap.put("bg_fog_night", R.drawable.bg_fog_night);
		resIdMap.put("bg_moderate_rain_day", R.drawable.bg_moderate_rain_day);
		resIdMap.put("bg_moderate_rain_night", R.drawable.bg_moderate_rain_night);
		resIdMap.put("bg_snow_day", R.drawable.bg_snow_day);
		resIdMap.put("bg_snow_night", R.drawable.bg_snow_night);
		resIdMap.put("bg_na", R.drawable.bg_na);
		resIdMap.put("bg_sunny_day", R.drawable.bg_sunny_day);
		resIdMap.put("bg_sunny_night", R.drawable.bg_sunny_night);

		resIdMap.put("blur_bg_fog_and_haze", R.drawable.blur_bg_fog_and_haze);
		resIdMap.put("blur_bg_fog_day", R.drawable.blur_bg_fog_day);
		resIdMap.put("blur_bg_fog_night", R.drawable.blur_bg_fog_night);
		resIdMap.put("blur_bg_moderate_rain_day", R.drawable.blur_bg_moderate_rain_day);
		resIdMap.put("blur_bg_moderate_rain_night", R.drawable.blur_bg_moderate_rain_night);
		resIdMap.put("blur_bg_snow_day", R.drawable.blur_bg_snow_day);
		resIdMap.put("blur_bg_snow_night", R.drawable.blur_bg_snow_night);
		resIdMap.put("blur_bg_na", R.drawable.blur_bg_na);
		resIdMap.put("blur_bg_sunny_day", R.drawable.blur_bg_sunny_day);
		resIdMap.put("blur_bg_sunny_night", R.drawable.blur_bg_sunny_night);

		// Scene definitions are XML resources, read through getSceneResId.
		resIdMap.put("weather_scene_fog_and_haze", R.xml.weather_scene_fog_and_haze);
		resIdMap.put("weather_scene_fog_day", R.xml.weather_scene_fog_day);
		resIdMap.put("weather_scene_fog_night", R.xml.weather_scene_fog_night);
		resIdMap.put("weather_scene_moderate_rain_day", R.xml.weather_scene_moderate_rain_day);
		resIdMap.put("weather_scene_moderate_rain_night", R.xml.weather_scene_moderate_rain_night);
		resIdMap.put("weather_scene_moderate_snow_day", R.xml.weather_scene_moderate_snow_day);
		resIdMap.put("weather_scene_moderate_snow_night", R.xml.weather_scene_moderate_snow_night);
		resIdMap.put("weather_scene_na", R.xml.weather_scene_na);
		resIdMap.put("weather_scene_sunny_day", R.xml.weather_scene_sunny_day);
		resIdMap.put("weather_scene_sunny_night", R.xml.weather_scene_sunny_night);
	}

	public static int getBgResId(String bg) {
		// With day fixed to false, an unknown name gives R.drawable.clear, while an empty name
		// still gives bg_na.
		return getBgResIdOrDefault(bg, false);
	}

	/**
	 * An empty or null name gives bg_na. A name missing from the map, or mapped to 0, gives bg_na
	 * when day is true and clear otherwise; any other name gives its mapped id. For example,
	 * "bg_snow_day" gives R.drawable.bg_snow_day, and "xyz" with day false gives clear.
	 */
	public static int getBgResIdOrDefault(String bg, boolean day) {
		int resId;
		if (TextUtils.isEmpty(bg)) {
			resId = R.drawable.bg_na;
		} else {
			Integer integer = resIdMap.get(bg);
			// The null check must come first, because comparing a null Integer with 0 would unbox
			// it and throw NullPointerException.
			if (integer == null || integer == 0) {
				if (day) {
					resId = R.drawable.bg_na;
				} else {
					resId = R.drawable.clear;
				}
			} else {
				resId = integer;
			}
		}
		return resId;
	}

	/**
	 * Empty or unknown names fall back to weather_scene_na, so callers always get a usable scene
	 * definition.
	 */
	public static int getSceneResId(String bg) {
		int resId;
		if (TextUtils.isEmpty(bg)) {
			resId = R.xml.weather_scene_na;
		} else {
			Integer integer = resIdMap.get(bg);
			if (integer == null || integer == 0) {
				resId = R.xml.weather_scene_na;
			} else {
				resId = integer;
			}
		}
		return resId;
	}

	public static Bitmap decodeRawBitmap(int resid) {
		return decodeRawBitmap(resid, null);
	}

	/**
	 * Options may be null for default decoding. Null is returned, after logging, when the resource
	 * cannot be opened; BitmapFactory also returns null for data it cannot decode. The finally
	 * block closes the stream even if decoding throws.
	 */
	public static Bitmap decodeRawBitmap(int resid, BitmapFactory.Options options) {
		Bitmap result;
		InputStream is;
		try {
			is = AppContext.getContext().getResources().openRawResource(resid);
		} catch (Exception e) {
			Logger.e(TAG, e);
			return null;
		}
		try {
			result = BitmapFactory.decodeStream(is, null, options);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Logger.e(TAG, e);
			}
		}
		return result;
	}

	public static String getResString(int resId) {
		// Android throws Resources.NotFoundException for an id with no string resource.
		return AppContext.getContext().getResources().getString(resId);
	}
}
