/*
 * Window in the avatar rotation. AvatarWindowQueue skips windows that are not ready, and skips
 * MANUAL ones when the weather is nice.
 */
package com.dradenix.mjweather.weather.window;

import android.view.View;

public interface IWindow {
    long getShowTime();
    void onClosed();
    void onShown();
    boolean isReady();
    View getView();
    void load(boolean async, boolean isNiceWeather);

	/**
	 * 调起方式：自动开启/手动启动
	 */
	enum SHOW_TYPE{
		AUTO,
		MANUAL
	}

	/**
	 * 获取调起方式
	 */
    SHOW_TYPE getShowType();
}
