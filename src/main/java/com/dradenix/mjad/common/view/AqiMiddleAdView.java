/*
 * Ad view for the air index middle banner slot that decides from its own screen position whether
 * its ad counts as visible. Only the one-argument constructor binds the slot, and on the first
 * shown callback it runs the check with offset 0. After that the hosting page calls
 * onPageScrollEnd and onPageVisibilityChanged as it scrolls, and these feed updateVisibility and
 * setCrystalAdVisible in the base class.
 */
package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AdViewWrapper;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.tool.DeviceUtil;

public class AqiMiddleAdView extends CommonAdView {
	/**
	 * Lets only the first shown callback trigger the check; later shows wait for page scroll
	 * calls.
	 */
	private boolean isFirstLoad = true;

	public AqiMiddleAdView(Context context) {
		super(context);
		// Top padding of 10 dp converted to pixels, set the same way in every constructor.
		setPadding(0, DeviceUtil.dp2px(10.0F), 0, 0);
		setPosition(AdCommonInterface.AdPosition.POS_AIR_INDEX_MIDDLE_BANNER, new AdViewWrapper(this) {
			@Override
			public void onAdShown() {
				if (isFirstLoad) {
					isFirstLoad = false;
					onPageScrollEnd(0);
				}
			}

			@Override
			public void onAdGone(MojiAdGoneType type) {

			}
		});
	}

	public AqiMiddleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPadding(0, DeviceUtil.dp2px(10.0F), 0, 0);
	}

	public AqiMiddleAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setPadding(0, DeviceUtil.dp2px(10.0F), 0, 0);
	}

	/**
	 * Active when the view's top y on screen is below the screen height and above a lower bound: 0
	 * when offset is 0, otherwise offset minus view height. Example: offset 200 and height 150
	 * give bound 50, so a top at y 60 counts as visible and one at y 40 does not.
	 */
	public void onPageScrollEnd(int offset) {
		int[] location = new int[2];
		this.getLocationOnScreen(location);
		if (location[1] < DeviceUtil.getScreenHeight()
				&& location[1] > (offset == 0 ? 0 : offset - getHeight()) ) {
			super.updateVisibility(true);
		} else {
			super.updateVisibility(false);
		}
	}
	/**
	 * Same on-screen test, but it also needs isCrystalScroll, and the result goes to
	 * setCrystalAdVisible instead of updateVisibility.
	 */
	public void onPageVisibilityChanged(boolean isCrystalScroll, int offset) {
		int[] location = new int[2];
		this.getLocationOnScreen(location);
		if (isCrystalScroll&&location[1] < DeviceUtil.getScreenHeight()
				&& location[1] > (offset == 0 ? 0 : offset - getHeight()) ) {
			super.setCrystalAdVisible(true);
		} else {
			super.setCrystalAdVisible(false);
		}
	}
}
