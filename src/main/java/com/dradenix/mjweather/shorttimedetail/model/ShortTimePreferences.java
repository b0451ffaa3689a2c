/*
 * Defines a preference store, opened in private mode under the file name "short_forcast", together
 * with the enum of keys used with it for short-term forecast data. Each key carries its own
 * Javadoc describing the stored value.
 */
package com.dradenix.mjweather.shorttimedetail.model;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;

public class ShortTimePreferences extends BasePreferenceStore {

    public ShortTimePreferences(Context context) {
        super(context);
    }

    @Override
    public String getFileName() {
        // Values are read and written under this exact file name, spelling included.
        return "short_forcast";
    }

    @Override
    public int getMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * Keys usable with this store through the PreferenceKey interface.
     */
    public enum KeyConstant implements PreferenceKey {
        /**
         * 定位路段名称
         */
        SHORT_FORECAST_ROAD,
        /**
         * 定位地址
         */
        SHORT_FORECAST_ADDRESS,
        /**
         * 实况上报地址
         */
        SHORT_FORECAST_REPORT_LATLON,
        /**
         * 实况上报的时间
         */
        SHORT_FORECAST_UPDATE_TIME,
        /**
         * 最近一次天气纠错的时间
         */
        WEATHER_LAST_CORRECT_TIME,
        /**
         * 最近一次天气纠错的距离
         */
        WEATHER_LAST_CORRECT_DISTANCE,
        /**
         * 最近一次天气纠错的定位对象
         */
        WEATHER_LAST_CORRECT_POSITION,
        /**
         * 短时预报的天气
         */
        SHORT_FORECAST_WEATHER,
        /**
         * 最近一次天气纠错的经纬度
         */
        WEATHER_LAST_CORRECT_LATLON
    }
}
