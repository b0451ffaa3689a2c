/*
 * Callback pair through which an ad view reports that an ad became visible, or went hidden along
 * with the reason.
 */
package com.dradenix.mjad.common.listener;

import com.dradenix.mjad.common.view.base.AdView2;
import com.dradenix.mjad.enumdata.MojiAdGoneType;

public interface AdViewCallback {

	/**
	 * 广告呈现时调用
	 */
	public void onAdViewVisible(AdView2 adView2);

	/**
	 * 广告不显示时调用
	 */
	public void onAdViewGone(MojiAdGoneType type);
}
