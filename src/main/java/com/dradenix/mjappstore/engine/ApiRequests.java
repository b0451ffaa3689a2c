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
	 * Each request resolves the current city id at call time and runs asynchronously. No result or
	 * failure reaches the caller.
	 */
	public static void submitComment(int mAppID, String tag, int manstar, String info, int installType) {
		new DownloadRequest(mAppID, tag, manstar, info, installType, AreaManager.resolveCurrentCityId(AppContext.getContext())).executeAsync();
	}

	// banner点击统计方法
	public static void sendQuery(String mType, String mAppID, int mInstall, int mFromType) {
		new BannerHitsRequest(mType, mAppID, mInstall, mFromType, AreaManager.resolveCurrentCityId(AppContext.getContext())).executeAsync();
	}

	public static void sendUpdate(String mType, String mAppID, int mInstall, int mFromType) {
		new PictureHitsRequest(mType, mAppID, mInstall, mFromType, AreaManager.resolveCurrentCityId(AppContext.getContext())).executeAsync();
	}

	public static void sendLike(String mType, String mAppID) {
		new InstallRequest(mType, mAppID, AreaManager.resolveCurrentCityId(AppContext.getContext())).executeAsync();
	}

	public static void sendDelete(int mAppID, String tag, int manstar, String info, int installType) {
		new DownloadSuccessRequest(mAppID, tag, manstar, info, installType, AreaManager.resolveCurrentCityId(AppContext.getContext())).executeAsync();
	}

}
