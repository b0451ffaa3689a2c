/*
 * Static helpers for weather backgrounds. They check whether the current area has a running
 * background ad and whether now falls inside a date range, test strings for "empty or literal
 * null", compute a scale from the screen's aspect ratio, and verify that a scene's images are on
 * disk. The current area id comes from ProcessPrefer and its weather from WeatherCache. When no
 * cached weather exists for that area, the ad and date checks return false.
 */
package com.dradenix.weatherbg.util.others;

import android.text.TextUtils;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DateFormatUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherbg.util.ActorData;
import com.dradenix.weatherbg.util.SceneData;
import com.dradenix.weatherprovider.data.Advertisement;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherBgUtil {
	/**
	 * Joins the parts with no separator, so parentPath must end with one: ("bg", "/a/", ".jpg")
	 * checks "/a/bg.jpg".
	 */
	public static boolean fileExists(String depName, String parentPath, String suffix) {
		return new File(parentPath + depName + suffix).exists();
	}

	/**
	 * 当前城市是否有生效的天气背景广告
	 */
	public static boolean hasActiveAd() {
		// At least one saved area is required before the "weather_bg_0" ad is read from the
		// current area's cached weather.
		List<AreaInfo> areaInfoList = AreaManager.getAllAreas(AppContext.getContext());
		if (areaInfoList == null || areaInfoList.isEmpty()) {
			return false;
		}
		int currentId = new ProcessPrefer().getCurrentAreaId();
		Weather weather = WeatherCache.getInstance().getWeather(currentId);
		if (weather != null && weather.mDetail != null && weather.mDetail.mAdvertisement != null) {
			Advertisement.Ad ad = weather.mDetail.mAdvertisement.getAd("weather_bg_0");
			return isAdActive(ad);
		}
		return false;
	}

	/**
	 * The ad is active only if mForceUpdate is 0, its position is "weather_bg_0", now lies
	 * strictly between the start and end epoch times, a default MD5 is stored, and the folder
	 * named after the ad's zip exists in orgDir. Any exception is logged and treated as inactive.
	 */
	private static boolean isAdActive(Advertisement.Ad ad) {
		if (ad != null && ad.mForceUpdate == 0) {
			try {
				if (ad.mPosition.equals("weather_bg_0")) {
					Date adDateEnd = new Date(ad.mEndTime);
					Date adDateStart = new Date(ad.mStartTime);

					int currentId = new ProcessPrefer().getCurrentAreaId();
					Weather weather = WeatherCache.getInstance().getWeather(currentId);
					if (weather != null && weather.mDetail != null) {
						DateFormatUtils.setTimeZone(weather.mDetail.getTimeZone(), "yyyy/MM/dd HH:mm");

						Calendar startCale = Calendar.getInstance();
						Calendar endCale = Calendar.getInstance();

						endCale.setTime(adDateEnd);
						startCale.setTime(adDateStart);

						Calendar currentCale = Calendar.getInstance();

						String temp = new File(ad.mItem.mUrl).getName();
						// For a URL ending in "pack.zip" this yields "pack". A name without ".zip"
						// makes indexOf return -1, so substring throws and the outer catch returns
						// false.
						String zipName = temp.substring(0, temp.indexOf(".zip"));
						File unzippedFile = new File(WeatherBgPaths.orgDir + zipName);
						String defaultMd5 = new WeatherBGPrefer().getDefaultMd5();
						if (currentCale.after(startCale) && currentCale.before(endCale) && !TextUtils.isEmpty(defaultMd5) && unzippedFile.exists()) {
							return true;
						}
					}
				}
			} catch (Exception e) {
				Logger.e("Util", e);
			}
		}
		return false;
	}

	public static boolean isCampaignActive() {
		return isInDateRange("2015-02-18", "2015-02-21");
	}

	/**
	 * Bounds are "yyyy-MM-dd" strings, and an empty or "null" bound leaves that side open. Both
	 * comparisons are strict. The method returns false when the current area has no cached weather
	 * or when parsing throws.
	 */
	public static boolean isInDateRange(String dateStart, String dateEnd) {
		try {
			Calendar startDate = Calendar.getInstance();
			Calendar endDate = Calendar.getInstance();
			int currentId = new ProcessPrefer().getCurrentAreaId();
			Weather weather = WeatherCache.getInstance().getWeather(currentId);
			if (weather != null && weather.mDetail != null) {
				DateFormatUtils.setTimeZone(weather.mDetail.getTimeZone(), "yyyy-MM-dd");

				if (!WeatherBgUtil.isEmptyOrNull(dateStart)) {
					startDate.setTime(DateFormatUtils.parse(dateStart, "yyyy-MM-dd"));
				}
				if (!WeatherBgUtil.isEmptyOrNull(dateEnd)) {
					endDate.setTime(DateFormatUtils.parse(dateEnd, "yyyy-MM-dd"));
					// The end moves to 23:59:00 of the end day; seconds stay at zero from the
					// parse, so 23:59:30 on that day already counts as outside.
					endDate.set(Calendar.HOUR_OF_DAY, 23);
					endDate.set(Calendar.MINUTE, 59);
				}
				Calendar now = Calendar.getInstance();
				return (WeatherBgUtil.isEmptyOrNull(dateStart) || now.after(startDate)) && (WeatherBgUtil.isEmptyOrNull(dateEnd) || now.before(endDate));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isEmptyOrNull(String str) {
		// The literal text "null" counts as empty, just like null or "".
		return TextUtils.isEmpty(str) || "null".equals(str);
	}

	public static boolean isNotEmptyOrNull(String str) {
		return !isEmptyOrNull(str);
	}

	/**
	 * 根据屏幕宽高比计算缩放值
	 */
	public static float getScreenScale() {
		// The scale is a quadratic in the width/height ratio. A 1080x1920 screen gives ratio
		// 0.5625 and a scale of about -4.102 + 24.106 - 34.212 = -14.21. A zero height makes the
		// ratio non-finite.
		int height = DeviceUtil.getScreenHeight();
		int width = DeviceUtil.getScreenWidth();
		float ratio = (float) width / height;
		return -12.9653f * ratio * ratio + 42.8559f * ratio - 34.2119f;
	}

	/**
	 * 检查背景和背景中的所有actor图片是否已经都下载完成
	 */
	public static boolean isSceneDownloaded(SceneData sceneData, String rootPath) {
		// Requires the background and blur JPEGs plus a PNG for every actor frame under rootPath;
		// a null scene gives false. Single-frame and multi-frame actors are tracked in separate
		// flags, but both must stay true. With no actors, only the two backgrounds matter. For
		// example, frames ["raindrop_s","raindrop_m"] check rootPath + "raindrop_s.png" and
		// rootPath + "raindrop_m.png".
		boolean sceneFilesOk = false;
		if (sceneData == null) {
			return false;
		}
		String weatherBg = sceneData.getWeatherBg() + ".jpg";
		String weatherBlur = sceneData.getWeatherBlur() + ".jpg";
		File weatherBgFile = new File(rootPath + weatherBg);
		File weatherBlurFile = new File(rootPath + weatherBlur);
		ArrayList<ActorData> actorDataList = sceneData.getActorDataList();
		if (actorDataList != null && !actorDataList.isEmpty()) {
			boolean isRainingShining = true;
			boolean isSnowing = true;
			for (int currentActor = 0; currentActor < actorDataList.size(); currentActor++) {
				ArrayList<String> frames = actorDataList.get(currentActor).getFrames();
				if (frames.size() == 1) {
					String s = frames.get(0) + ".png";
					File file = new File(rootPath + s);
					isSnowing = isSnowing && file.exists();
				} else {
					for (int j = 0; j < frames.size(); j++) {
						String s = frames.get(j) + ".png";
						File file = new File(rootPath + s);
						isRainingShining = isRainingShining && file.exists();
					}
				}
			}
			sceneFilesOk = isRainingShining && isSnowing;
		} else {
			sceneFilesOk = true;
		}
		Logger.d("alex", "allFileIsOk:" + weatherBgFile.exists() + ":" + weatherBlurFile.exists() + ":" + sceneFilesOk);
		return weatherBgFile.exists() && weatherBlurFile.exists() && sceneFilesOk;
	}

}
