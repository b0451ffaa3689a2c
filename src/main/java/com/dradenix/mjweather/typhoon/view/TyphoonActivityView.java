/*
 * Lets a presenter show or hide the page and reach its host activity.
 */
package com.dradenix.mjweather.typhoon.view;

import android.app.Activity;

/**
 * 页面的显示与隐藏
 * 获得宿主
 */

public interface TyphoonActivityView {
	void setVisible(boolean visible);

	Activity getHostActivity();
}
