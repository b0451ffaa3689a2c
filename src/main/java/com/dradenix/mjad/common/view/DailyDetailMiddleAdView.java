/*
 * Ad view for the lower daily details slot; it loads only when loadLowerDetailAd binds that slot
 * with the caller's wrapper.
 */
package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AdViewWrapper;

public class DailyDetailMiddleAdView extends CommonAdView {


	public DailyDetailMiddleAdView(Context context) {
		super(context);
	}

	public DailyDetailMiddleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DailyDetailMiddleAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	/**
	 * Passes the wrapper on to setPosition unchanged.
	 */
	public void loadLowerDetailAd(AdViewWrapper wrapper) {
		setPosition(AdCommonInterface.AdPosition.POS_LOWER_DAILY_DETAILS, wrapper);
	}

}
