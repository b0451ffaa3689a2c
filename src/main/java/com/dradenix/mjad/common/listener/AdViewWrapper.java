/*
 * Adapts the visible/gone callbacks onto a single CommonAdView and then into two abstract hooks
 * for the subclass. The wrapped view is fixed at construction and shared by every callback.
 */
package com.dradenix.mjad.common.listener;

import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.base.AdView2;
import com.dradenix.mjad.enumdata.MojiAdGoneType;

/**
 * 
 * 包装{@link CommonAdView}的显示/隐藏回调：先通知广告视图，再回调子类.
 */
public abstract class AdViewWrapper implements AdViewCallback {

	private CommonAdView adView;

	public AdViewWrapper(CommonAdView adView) {
		this.adView = adView;
	}

	@Override
	public void onAdViewVisible(AdView2 adView2) {
		adView.onAdViewVisible(adView2);
		onAdShown();
	}

	@Override
	public void onAdViewGone(MojiAdGoneType type) {
		// A null reason, or any reason other than these two, is kept from the view, yet onAdGone
		// below still receives it, including null.
		if (type != null) {
			if (type.equals(MojiAdGoneType.GONE_WITH_NORMAL)
					|| type.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE)) {
				adView.onAdViewGone(type);
			}
		}
		onAdGone(type);
	}

	/**
	 * 
	 * 广告显示的时候调用
	 */
	public abstract void onAdShown();

	/**
	 * 
	 * 广告不显示的时候调用
	 * 
	 * @param type
	 *            不显示的原因
	 */
	public abstract void onAdGone(MojiAdGoneType type);
}
