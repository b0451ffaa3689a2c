/*
 * A RelativeLayout that takes every touch gesture away from its children.
 */
package com.dradenix.mjweather.typhoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TyphoonMapView extends RelativeLayout {
	public TyphoonMapView(Context context) {
		super(context);
	}

	public TyphoonMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TyphoonMapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Returning true on ACTION_DOWN intercepts the whole gesture: the children get no events, and
	 * the rest of the gesture goes to this layout's own onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean event = super.onInterceptTouchEvent(ev);
		switch (ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				event = true;
				break;
		}
		return event;
	}
}
