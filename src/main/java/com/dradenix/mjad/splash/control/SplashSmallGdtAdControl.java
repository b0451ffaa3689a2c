/*
 * Records clicks and impressions for a third-party splash ad and adds partner callbacks on top of
 * AdClickDataControl. A click is handled by the base class first and is then passed to the
 * attached tencentAd when the partner is PARTENER_GDT. recordShow(View) uses the ad's position
 * state to decide whether an impression counts.
 */
package com.dradenix.mjad.splash.control;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.splash.AdSplashThird;

public class SplashSmallGdtAdControl extends AdClickDataControl<AdSplashThird> {

	public SplashSmallGdtAdControl(Context context) {
		super(context);
	}

	/**
	 * Base click handling always runs first. The partner callback is added only for PARTENER_GDT
	 * with a non-null tencentAd.
	 */
	@Override
	protected void setThirdClick(AdSplashThird ad, View view) {
		super.setThirdClick(ad, view);
		if (ad != null) {
			if (ad.partener == ThirdAdPartener.PARTENER_GDT && ad.tencentAd != null) {
				ad.tencentAd.onClicked(view);
			}
		}
	}

	/**
	 * An SDK-priority ad needs PARTENER_GDT, a tencentAd and a non-null view, and it then also
	 * reports exposure on that view. Third-API and self-priority ads record directly, and any
	 * other state records nothing.
	 */
	public void recordShow(View originView) {
		if (getAdInfo() == null) {
			return;
		}
		if (getAdInfo().adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
			return;
		}

		if (getAdInfo().adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
			if (getAdInfo().partener == ThirdAdPartener.PARTENER_GDT) {
				if (getAdInfo().tencentAd != null && originView != null) {
					super.recordShow();
					getAdInfo().tencentAd.onExposured(originView);
				}
			}
		} else {
			if (getAdInfo().adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY || getAdInfo().adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
				super.recordShow();
			}
		}
	}

}
