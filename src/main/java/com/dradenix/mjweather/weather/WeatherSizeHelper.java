/*
 * Computes the pixel height left for home page content after subtracting the fixed screen chrome.
 */
package com.dradenix.mjweather.weather;

import android.os.Build;
import android.util.Log;

import com.dradenix.mjweather.R;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;

public class WeatherSizeHelper {
    /**
     * 首页内容区的高度
     */
    public static int getContentHeight() {
        int screenHeight = DeviceUtil.getScreenHeight();
        int statusHeight = DeviceUtil.getStatusBarHeight();
        int titleHeight = (int) DeviceUtil.getDimension(R.dimen.main_title_bar_height);

        int weatherHeight = (int) DeviceUtil.getDimension(R.dimen.main_weather_content_height_total);
        int bottomTwoDaysHeight = (int) DeviceUtil.getDimension(R.dimen.homepage_bottom_two_day_height);
        int navHeight = getNavigationHeight();
        Log.i("====", "screenHeight " + screenHeight);
        Log.i("====", "statusHeight " + statusHeight);
        Log.i("====", "titleHeight " + titleHeight);
        Log.i("====", "weatherHeight " + weatherHeight);
        Log.i("====", "bottomTwoDaysHeight " + bottomTwoDaysHeight);
        Log.i("====", "navHeight " + navHeight);

        int bottomTabHeight = (int) DeviceUtil.getDimension(R.dimen.main_fragment_tab_height);
        Log.i("====", "bottomTabHeight " + bottomTabHeight);
        // Screen height minus status bar, title bar, bottom two-day area and bottom tab. For
        // example, 1920 − 72 − 144 − 300 − 150 = 1254.
        int contentHeight = screenHeight - statusHeight - titleHeight
                - bottomTwoDaysHeight - bottomTabHeight;
        Log.i("====", "contentHeight " + contentHeight);
        return contentHeight;
    }

    /**
     * Returns the navigation bar height only on API level 20 or later when the device has one.
     * Otherwise it returns 0 and logs the action bar height.
     */
    private static int getNavigationHeight() {
        int navigationHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && DeviceUtil.hasNavigationBar()) {
            navigationHeight = DeviceUtil.getNavigationBarHeight();
        } else {
            Logger.debug("WeatherSizeHelper", "actionBar is " + DeviceUtil.getActionBarHeight());
        }
        return navigationHeight;
    }
}
