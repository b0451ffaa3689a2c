/*
 * Builds the views for a blocking ad dialog: an inflated layout holding the ad image, and a 35 dp
 * close button added to that layout. The close button's placement depends on the ad's
 * close_button_position. The image is sized from the drawable's intrinsic size with upper bounds.
 * The caller receives the container, image and close button together to attach listeners and show
 * the dialog.
 */
package com.dradenix.mjad.tab;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.tool.DeviceUtil;

public class BlockingDialogFactory {
	/**
	 * Holder for the three views the caller needs after creation.
	 */
	public static class BlockingViews {
		public View container;
		public ImageView blockingImage;
		public ImageView closeButton;
	}

	public static BlockingViews createBlockingView(Context context, AdBlocking adBlocking) {
		Log.d("devlog", "create: " + adBlocking);
		final View container = LayoutInflater.from(context).inflate(R.layout.dialog_ad_blocking, null);
		ImageView iv_blocking = (ImageView) container.findViewById(R.id.iv_blocking);
		final ImageView closeButton = new ImageView(context);
		closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeParams.width = DeviceUtil.dpToPx(35);
		closeParams.height = DeviceUtil.dpToPx(35);
		// The layout rules refer to R.id.iv_blocking, so the inflated root must be a
		// RelativeLayout that contains that image.
		setPosition(adBlocking.close_button_position, closeParams);
		if (adBlocking.close != null) {
			closeButton.setImageDrawable(adBlocking.close);
		} else {
			closeButton.setImageResource(R.drawable.ad_close_third_selector);
		}
		// A custom close drawable from the ad is used when present, otherwise the default
		// selector.
		closeButton.setLayoutParams(closeParams);
		((ViewGroup) container).addView(closeButton);
		RelativeLayout.LayoutParams layoutParams = null;
		ViewGroup.LayoutParams current_params = iv_blocking.getLayoutParams();
		if (current_params != null) {
			// Existing params are changed in place. They are cast to RelativeLayout params, which
			// holds because the image's parent is the RelativeLayout root.
			layoutParams = (RelativeLayout.LayoutParams) current_params;
		} else {
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			iv_blocking.setLayoutParams(layoutParams);
		}
		// Half the intrinsic size scaled by density, capped by the AdBlocking limits. Example:
		// intrinsic width 600 at density 2 gives 600 * 2 / 2 = 600 px, unless BLOCKING_WIDTH is
		// smaller. adBlocking.blocking must not be null here.
		layoutParams.width = (int) Math.min(AdBlocking.BLOCKING_WIDTH, adBlocking.blocking.getIntrinsicWidth() * DeviceUtil.getDensity() / 2);
		layoutParams.height = (int) Math.min(AdBlocking.BLOCKING_HEIGHT, adBlocking.blocking.getIntrinsicHeight() * DeviceUtil.getDensity() / 2);
		iv_blocking.setImageDrawable(adBlocking.blocking);

		BlockingViews blockingViews = new BlockingViews();
		blockingViews.container = container;
		blockingViews.blockingImage = iv_blocking;
		blockingViews.closeButton = closeButton;

		return blockingViews;
	}

	/**
	 * Places the close button relative to the blocking image according to the position code.
	 */
	private static void setPosition(int pos, RelativeLayout.LayoutParams params) {
		switch (pos) {
		// Position 0 puts the button right of and above the image. The -40 dp left margin pulls it
		// back over the image's right edge, and a 10 dp gap is left below it.
		case 0: {
			params.setMargins(-DeviceUtil.dpToPx(40), 0, 0, DeviceUtil.dpToPx(10));
			params.addRule(RelativeLayout.RIGHT_OF, R.id.iv_blocking);
			params.addRule(RelativeLayout.ABOVE, R.id.iv_blocking);
			break;
		}

		// Position 1 mirrors position 0 on the left side, with a -40 dp right margin.
		case 1: {
			params.setMargins(0, 0, -DeviceUtil.dpToPx(40), DeviceUtil.dpToPx(10));
			params.addRule(RelativeLayout.LEFT_OF, R.id.iv_blocking);
			params.addRule(RelativeLayout.ABOVE, R.id.iv_blocking);
			break;
		}

		// Position 2 puts the button 20 dp below the image. A non-zero subject switches
		// CENTER_HORIZONTAL on, so the button is centred across the container.
		case 2: {
			params.addRule(RelativeLayout.BELOW, R.id.iv_blocking);
			params.setMargins(0, DeviceUtil.dpToPx(20), 0, 0);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.iv_blocking);
			break;
		}

		// Any other code adds no rules, so the button stays at the container's top-left.
		default:
			break;
		}
	}
}
