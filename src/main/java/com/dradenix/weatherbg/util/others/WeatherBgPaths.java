/*
 * Static directory paths for weather background files, computed once at class load from the app's
 * files directory and from StoragePaths.
 */
package com.dradenix.weatherbg.util.others;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.StoragePaths;

public class WeatherBgPaths {
	public static String weatherBgDir = AppContext.getContext().getFilesDir() + "/WeatherBg/";
	/**
	 * Scene images and unzipped ad packages are looked up under this directory.
	 */
	public static String orgDir = StoragePaths.getWeatherBgDir() + "org" + StoragePaths.SEPARATOR;
	public static final String rootDir = StoragePaths.getStaticBgDir();
}
