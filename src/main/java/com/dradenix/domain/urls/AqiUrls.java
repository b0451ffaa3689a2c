/*
 * Builds air-quality endpoints by appending fixed paths to a host that is chosen once, in the
 * constructor.
 */
package com.dradenix.domain.urls;

import android.preference.PreferenceManager;

import com.dradenix.tool.AppContext;

public class AqiUrls extends BaseUrls {
    private String host;

    /**
     * Reads the developer console test-host preference at construction, defaulting to false;
     * changing the setting later affects only instances created afterwards.
     */
    public AqiUrls() {
        if (PreferenceManager.getDefaultSharedPreferences(AppContext.getContext())
                .getBoolean("setting_develop_console_use_test_host", false)) {//test
            host = "http://lbs.test-service.example";
        } else {//release
            host = "http://v1.weather.service.example";
        }
    }

    /**
     * 获取主页数据地址
     */
    public String getAqiPageUrl() {
        return host + "/aqi/json/getAqiPage";
    }

    /**
     * 获取地图界面的数据
     */
    public String getAqiPointMapUrl() {
        return host + "/aqi/json/getAqiPointMap";
    }

    /**
     * 获取全国排行
     */
    public String getRankPageUrl() {
        return host + "/aqi/json/rankPage";
    }
}
