/*
 * Extends the app's ViewFlipper with helpers that put the first child back in view, either
 * statically or with flipping restarted. It also stops flipping whenever the view leaves the
 * screen or is hidden.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.mjweather.weather.ViewFlipper;

public class AlphaViewFlipper extends ViewFlipper {

	/**
	 * The only message id that the handler below acts on; it calls showNextView on the main
	 * thread.
	 */
	private final int flipMessage = 20;

	public AlphaViewFlipper(Context context) {
		super(context);
	}

	/**
	 * Stops flipping first so that no pending flip fights the reset, then clears any running
	 * animation on each child and leaves only child 0 visible.
	 */
	public void resetChildren() {
		stopFlipping();
		int childCount = getChildCount();
		View child;
		for (int i = 0; i < childCount; i++) {
			child = getChildAt(i);
			child.clearAnimation();

			if (i == 0) {
				child.setVisibility(View.VISIBLE);
			} else {
				child.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows child 0 before flipping starts again, so the cycle restarts from the beginning.
	 */
	public void restart() {
		setDisplayedChild(0);
		startFlipping();
	}

	public AlphaViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case flipMessage:
				showNextView();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		// If the parent's detach throws IllegalArgumentException, the exception is swallowed and
		// flipping is stopped instead.
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException ex) {
			stopFlipping();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Flipping stops on any change away from VISIBLE, and nothing here starts it again when
		// the view becomes visible; restart must be called for that.
		if (visibility != VISIBLE) {
			stopFlipping();
		}
	}
}
