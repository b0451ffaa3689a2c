/*
 * Ad view that shows one feed ad object the caller already holds, instead of loading one by slot.
 */
package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.mjad.common.control.CommonAdStyleViewControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AdViewWrapper;

public class FeedAdView extends CommonAdView {


	public FeedAdView(Context context) {
		super(context);
	}

	public FeedAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	/**
	 * A null ad or context hides the view. As in the base class, listeners attach only when the
	 * control is first created, so a later wrapper is not attached while the control is reused for
	 * each new ad.
	 */
	public void loadFeedAd(AdCommon ad, AdViewWrapper wrapper){
		if(ad != null && context != null){
			if(adViewControl == null){
				adViewControl = new CommonAdStyleViewControl(context);
				adViewControl.setOnAdViewVisibleListener(this);
				if(wrapper != null){
					adViewControl.setOnAdViewVisibleListener(wrapper);
				}
			}
			adViewControl.loadAd(ad);
		}else{
			setVisibility(GONE);
		}
	}
}
