/*
 * Static helpers that each report one app store statistics event: download start, banner hit,
 * picture hit, install, or download success. Each builds the matching request object, adds the
 * city id that AreaManager resolves from the application context at the moment of the call, and
 * starts it with executeAsync without waiting for a result.
 */
package com.dradenix.mjappstore.engine;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.http.appstore.BannerHitsRequest;
import com.dradenix.http.appstore.DownloadRequest;
import com.dradenix.http.appstore.DownloadSuccessRequest;
import com.dradenix.http.appstore.InstallRequest;
import com.dradenix.http.appstore.PictureHitsRequest;
import com.dradenix.tool.AppContext;

public class ApiRequests {
	public final static String TAG = ApiRequests.class.getSimpleName();

	/**
	 * Takes the same five arguments as sendDownloadSuccess, so the start of a download and its
	 * completion can be reported with matching fields.
	 */
	public static void sendDownload(int versionCode, String appId, int category, String fromAppId, int mode) {
		new DownloadRequest(versionCode, appId, category, fromAppId, mode, AreaManager.resolveCurrentCityId(AppContext.getContext())).executeAsync();
	}

	// banner点击统计方法
	public static void sendBannerHit(String bannerId, String adName, int tabId, int categoryId) {
		new BannerHitsRequest(bannerId, adName, tabId, categoryId, AreaManager.resolveCurrentCityId(AppContext.getContext())).executeAsync();
	}

	public static void sendPictureHit(String adName, String order, int tabId, int categoryId) {
		new PictureHitsRequest(adName, order, tabId, categoryId, AreaManager.resolveCurrentCityId(AppContext.getContext())).executeAsync();
	}

	public static void sendInstall(String appId, String packageName) {
		new InstallRequest(appId, packageName, AreaManager.resolveCurrentCityId(AppContext.getContext())).executeAsync();
	}

	public static void sendDownloadSuccess(int versionCode, String appId, int category, String fromAppId, int mode) {
		new DownloadSuccessRequest(versionCode, appId, category, fromAppId, mode, AreaManager.resolveCurrentCityId(AppContext.getContext())).executeAsync();
	}

}
