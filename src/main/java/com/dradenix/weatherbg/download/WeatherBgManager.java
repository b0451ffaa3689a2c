/*
 * Decides on a low-priority I/O thread whether to fetch a new background package for the given
 * weather and, if so, runs BackgroundDownloader into the original-resources directory. A
 * class-wide lock serializes these runs across instances. The package URL comes from the
 * "weather_bg_0" advertisement and must be a .zip with a single md5 query pair. That md5 is saved
 * in preferences only after a successful download, so a failed download can be tried again on a
 * later update.
 */
package com.dradenix.weatherbg.download;

import android.os.Environment;

import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.prioritized.PrioritizedRunnable;
import com.dradenix.weatherbg.util.others.WeatherBGPrefer;
import com.dradenix.weatherbg.util.others.WeatherBgPaths;
import com.dradenix.weatherbg.util.others.WeatherBgUtil;
import com.dradenix.weatherprovider.data.Advertisement;
import com.dradenix.weatherprovider.data.Weather;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherBgManager {
	private final static String TAG = WeatherBgManager.class.getSimpleName();
	private WeatherBGPrefer prefs;
	public WeatherBgManager() {
		super();
		prefs = new WeatherBGPrefer();
	}
	
	public void updateBackground(final Weather weather) {
		PrioritizedRunnable runnable = new PrioritizedRunnable(ThreadPriority.LOW) {
			@Override
			public void run() {
				synchronized (WeatherBgManager.class) {
					if (weather == null || weather.mDetail == null || weather.mDetail.mAdvertisement == null) {
						return;
					}
					Advertisement.Ad ad = weather.mDetail.mAdvertisement.getAd("weather_bg_0");
					if (ad == null || ad.mItem == null || WeatherBgUtil.isEmptyOrNull(ad.mItem.mUrl)) {
						return;
					}
					// Any non-zero force-update flag skips the download entirely.
					if (ad.mForceUpdate != 0) {
						return;
					}
					try {
						if (!Environment.getExternalStorageState().equals("mounted")) {
							Logger.d("dana", "2externalSDCard");
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					if (!isValidZipUrl(ad.mItem.mUrl)) {
						return;
					}
					String zipName = new File(ad.mItem.mUrl).getName();
					String mFlodName = zipName.substring(0, zipName.indexOf(".zip"));
					File flod = new File(WeatherBgPaths.orgDir + mFlodName);
					String strMD5 = parseMd5FromUrl(ad.mItem.mUrl);
					TimeZone timeZone = weather.mDetail.getTimeZone();
					if (!isExpired(timeZone, ad.mEndTime)) {
						boolean needUpdate = needsUpdate(strMD5);
						boolean exit = flod.exists();
						boolean isNet = DeviceUtil.isNetworkAvailable();
						// Downloads when the stored md5 differs from the URL's, or when the folder
						// is missing and a network is available. The whole directory is cleared
						// first, so only one package is kept at a time.
						if (needUpdate || (!exit && isNet)) {
							if(!FileUtils.deleteDirContents(WeatherBgPaths.orgDir)) {
								Logger.d(TAG, "-------delete folder "+WeatherBgPaths.orgDir+" is Failed!");
							}
							BackgroundDownloader down = new BackgroundDownloader(ad.mItem.mUrl,
									WeatherBgPaths.orgDir);
							boolean downloadSuccess = down.download();
							if (downloadSuccess) {
								prefs.setDefaultMd5(strMD5);
							}
							Logger.d(TAG, "--------Start downLoad weatherbg files and url is " + ad.mItem.mUrl);
						}
					}
				}
			}
		};
		ThreadManager.getInstance().execute(runnable, ThreadType.IO_THREAD);

	}
	
	private String parseMd5FromUrl(String url) {
		try {
			URL urls = new URL(url);
			String strQuery = urls.getQuery();
			if (strQuery != null) {
				String strM[] = strQuery.split("=");
				if (strM.length == 2 && strM[0].equals("md5") && strM[1].length() == 32)
					return strM[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	private Boolean isValidZipUrl(String url) {
		try {
			URL urls = new URL(url.replaceAll("\\s", ""));
			// Whitespace is removed before parsing, and both the .zip path and the single "md5="
			// query of 32 characters are required.
			if (!urls.getPath().endsWith(".zip"))
				return false;
			String strQuery = urls.getQuery();
			if (strQuery != null) {
				String strM[] = strQuery.split("=");
				if (strM.length == 2 && strM[0].equals("md5") && strM[1].length() == 32)
					return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private boolean isExpired(TimeZone timeZone, long endTime) {
		boolean isExpired = false;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
			Date endDate = new Date(endTime);
			format.setTimeZone(timeZone);
			Calendar calendarEnd = Calendar.getInstance();
			// Formatting and re-parsing in the weather's time zone drops seconds and milliseconds
			// from the end time. An end time of -1 never expires, and a parse error also reports
			// not expired.
			calendarEnd.setTime(format.parse(format.format(endDate)));
			Calendar calendarCurrent = Calendar.getInstance();
			if (endTime != -1L) {
				isExpired = calendarCurrent.after(calendarEnd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExpired;
	}

	private boolean needsUpdate(String strMD5) {
		String oldMd5 = prefs.getDefaultMd5();
		// A missing stored md5 counts as needing an update; otherwise any difference from the
		// URL's md5 does.
		return WeatherBgUtil.isEmptyOrNull(oldMd5) || !strMD5.equals(oldMd5);
	}

}
