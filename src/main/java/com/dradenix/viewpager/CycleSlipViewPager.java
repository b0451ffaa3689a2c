/*
 * ViewPager that, unless disIntercept is set, asks its parent not to intercept touches on each
 * dispatched and intercepted event, so an enclosing scrolling container cannot take over its
 * gestures. It also takes any horizontal move larger than the touch slop without asking ViewPager.
 * In dispatchTouchEvent, exceptions from the parent request and from dispatch are printed and
 * swallowed. With disIntercept set, both touch methods defer fully to ViewPager.
 */
package com.dradenix.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * ViewPager that keeps its parent from intercepting touch events while it handles them (was
 * assshop.view.AssistSlipViewPager).
 */
public class CycleSlipViewPager extends ViewPager {
	private int initialVelocity;

	private int touchSlop;
	private int activePointerId = -1;

	private float downX;
	private float downY;
	private float lastX;
	private float lastY;

	/**
	 * When true, touch events are passed on without blocking the parent's interception.
	 */
	private boolean disIntercept = false;

	public CycleSlipViewPager(Context context) {
		super(context);
		init(context);
	}

	public CycleSlipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public int getInitialVelocity() {
		return initialVelocity;
	}

	public void setInitialVelocity(int mInitialVelocity) {
		this.initialVelocity = mInitialVelocity;
	}

	private void init(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		// The touch slop is already scaled for screen density, so the comparison in
		// onInterceptTouchEvent is in pixels.
		this.touchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (disIntercept) {
			handled = super.dispatchTouchEvent(ev);
		} else {
			ViewParent p = getParent();
			if (p != null) {
				try {
					p.requestDisallowInterceptTouchEvent(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				handled = super.dispatchTouchEvent(ev);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// false when dispatch threw, so the event counts as not consumed.
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Starts true so that a large horizontal move, which skips the call to ViewPager, is
		// intercepted.
		boolean intercepted = true;
		if (disIntercept) {
			intercepted = super.onInterceptTouchEvent(ev);
		} else {
			final int actionMasked = ev.getAction() & MotionEvent.ACTION_MASK;
			switch (actionMasked) {
				case MotionEvent.ACTION_DOWN:
					downX = lastX = ev.getX();
					downY = lastY = ev.getY();
					activePointerId = ev.getPointerId(0);
					break;
				default:
					break;
			}
			// lastX is updated on each call, so dX is the movement since the previous event, not
			// since the down. For example, with a touch slop of 16, one move of 20 pixels is
			// intercepted, while several moves of 10 pixels each are left to ViewPager.
			float dX = Math.abs(ev.getX() - lastX);
			ViewParent p = getParent();
			if (p != null) {
				p.requestDisallowInterceptTouchEvent(true);
			}
			lastX = ev.getX();

			// a horizontal move past the touch slop is intercepted without asking the pager
			if (ev.getAction() != MotionEvent.ACTION_MOVE || !(dX > touchSlop)) {
				intercepted = super.onInterceptTouchEvent(ev);
			}
		}
		return intercepted;
	}

	/**
	 * Changes the existing layout params in place, so the view must already have them;
	 * requestLayout makes the new height take effect.
	 */
	public void setHeight(int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = height;
		postInvalidate();
		requestLayout();
	}

	public void setDisIntercept(boolean disIntercept) {
		this.disIntercept = disIntercept;
	}
}
