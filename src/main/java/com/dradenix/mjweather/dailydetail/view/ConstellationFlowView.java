/*
 * A FancyCoverFlow that keeps all three parent constructors and changes only how a fling is
 * handled.
 */
package com.dradenix.mjweather.dailydetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dradenix.fancycoverflow.FancyCoverFlow;

public class ConstellationFlowView extends FancyCoverFlow {

	public ConstellationFlowView(Context context) {
		super(context);
	}

	public ConstellationFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConstellationFlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns false without calling super, so the parent's fling handling never runs for this
	 * view.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

}
