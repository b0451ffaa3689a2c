/*
 * VideoView that always reports itself as focused and measures to the full size its parent offers.
 */
package com.dradenix.mjad.splash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {

	public FullScreenVideoView(Context context) {
		super(context);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * With a suggested size of 0, getDefaultSize returns the spec size for EXACTLY and AT_MOST and
	 * returns 0 for UNSPECIFIED, so the video's aspect ratio plays no part in sizing.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

}
