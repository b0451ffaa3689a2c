/*
 * Splash ad click and show tracking, with every behaviour inherited unchanged from
 * AdClickDataControl for AdSplash.
 */
package com.dradenix.mjad.splash.control;

import android.content.Context;

import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.mjad.splash.AdSplash;

/**
 * 开屏广告的控制类
 */
public class SplashAdControl extends AdClickDataControl<AdSplash> {

	public SplashAdControl(Context context) {
		super(context);
	}

}
