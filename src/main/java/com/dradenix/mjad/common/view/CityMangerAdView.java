/*
 * Ad view for the slot below city selection, whose visibility depends on a vertical offset
 * supplied by the caller. Nothing loads until loadAdForCityOffset binds the slot.
 */
package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AdViewWrapper;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.tool.DeviceUtil;

public class CityMangerAdView extends CommonAdView {


	public CityMangerAdView(Context context) {
		super(context);
	}

	public CityMangerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CityMangerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	/**
	 * On each shown callback the view is visible when offset plus positionIndex, which
	 * onAdViewVisible sets from the ad's computed height, is below the screen height. Example:
	 * offset 1700 plus 200 on a 1920 pixel screen gives 1900, so visible; offset 1800 gives 2000,
	 * so gone.
	 */
	public void loadAdForCityOffset(final int offset) {
		super.setPosition(AdCommonInterface.AdPosition.POS_BELOW_CITY_SELECTION, new AdViewWrapper(this) {
			@Override
			public void onAdShown() {
				if (offset + positionIndex < DeviceUtil.getScreenHeight()) {
					setVisibility(View.VISIBLE);
					updateVisibility(true);
				} else {
					setVisibility(View.GONE);
					updateVisibility(false);
				}
			}

			@Override
			public void onAdGone(MojiAdGoneType type) {

			}
		});
	}

}
