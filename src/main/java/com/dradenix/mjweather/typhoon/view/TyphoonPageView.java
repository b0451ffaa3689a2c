/*
 * Contract the presenter drives: showing and dismissing the loading page, the typhoon number
 * (negative means invalid), strings, the section container and the activity.
 */
package com.dradenix.mjweather.typhoon.view;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * typhoon总接口
 * 进行统一的管理
 */
public interface TyphoonPageView {
	void showLoadingPage(String message);

	long getTyphoonNum();

	String getString(int resId);

	void dismissLoadingPage(boolean succ, String text);

	ViewGroup getParentView();

	Activity getActivity();
}
