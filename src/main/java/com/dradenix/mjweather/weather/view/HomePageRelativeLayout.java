/*
 * Relative layout holding a search bar and banner above the list, which it hides or reveals by
 * scrolling its own content between 0 and revealHeight. As a nested scrolling parent it takes
 * vertical pre-scroll from the list while the list's first row sits at the top. When a gesture
 * stops part way, it animates to one end. Results go to BannerVisibilityListener and
 * VisibilityCallback.onAdHidden: true at scroll 0 and false at revealHeight. setBannerShown jumps
 * straight to one end and suppresses the next callback.
 */
package com.dradenix.mjweather.weather.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.banner.BannerVisibilityListener;
import com.dradenix.mjweather.weather.listener.VisibilityCallback;

/**
 * 包含地点搜索条+广告
 *
 */
public class HomePageRelativeLayout extends RelativeLayout implements ValueAnimator.AnimatorUpdateListener,
		NestedScrollingParent {

	private NestedScrollingParentHelper nestedScrollHelper;
	/**
	 * Taken from the first NestedScrollTarget that sends pre-scroll, and cast to ListView.
	 */
	private ListView listView = null;

	/**
	 * Direction of the current gesture, reset at each nested scroll start and set by pre-scroll;
	 * onStopNestedScroll uses it to pick the snap target.
	 */
	private boolean isExpanding = false;
	private boolean isCollapsing = false;
	private boolean atTop = false;

	private int lastAnimatedValue = -1;

	/**
	 * Set by setBannerShown so that the next settle does not notify pageStateListener.
	 */
	private boolean skipCallback = false;
	/**
	 * While a snap animation runs, all pre-scroll dy is consumed so the list stays still.
	 */
	private boolean isAnimating = false;
	private ValueAnimator hideAnimator, showAnimator;
	/**
	 * 在显示地点搜索框的情况下，所有内容需要下滑高度。
	 */
	private final int revealHeight;

	private BannerVisibilityListener bannerChangeListener;
	private VisibilityCallback pageStateListener;

	public HomePageRelativeLayout(Context context) {
		this(context, null);
	}

	public HomePageRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomePageRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		revealHeight = Math.round(getResources().getDimension(R.dimen.homepage_shorter_and_info_layout_height_revert));
		nestedScrollHelper = new NestedScrollingParentHelper(this);
		initAnimators();
	}

	private void initAnimators() {
		AnimationEndListener listener = new AnimationEndListener();
		// Both animators drive scrollY linearly over 230 ms; their start and end values are reset
		// with setIntValues before each start.
		hideAnimator = ValueAnimator.ofInt(revealHeight, 0);
		hideAnimator.setTarget(this);
		hideAnimator.setDuration(230L);
		hideAnimator.setInterpolator(new LinearInterpolator());
		hideAnimator.addUpdateListener(this);
		hideAnimator.addListener(listener);

		showAnimator = ValueAnimator.ofInt(0, revealHeight);
		hideAnimator.setTarget(this);
		showAnimator.setDuration(230L);
		showAnimator.setInterpolator(new LinearInterpolator());
		showAnimator.addUpdateListener(this);
		showAnimator.addListener(listener);
	}

	@Override public void onAnimationUpdate(final ValueAnimator animation) {
		int value = (Integer) animation.getAnimatedValue();
		scrollTo(0, value);
		if (isExpanding) {
			if (listView != null && hideAnimator.isRunning()) {
				if (lastAnimatedValue == -1) {
					lastAnimatedValue = value;
				}

				lastAnimatedValue = value;
			}
		}
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
		isExpanding = false;
		isCollapsing = false;
		// Accepts every nested scroll, whatever the axes.
		return true;
	}

	@Override public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
		nestedScrollHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
	}

	@Override public void onStopNestedScroll(View child) {
		nestedScrollHelper.onStopNestedScroll(child);

		int currentValue = getScrollY();
		if (bannerChangeListener != null) {
			// The banner counts as visible whenever the scroll is below revealHeight.
			bannerChangeListener.onVisibilityChanged(currentValue < revealHeight);
		}

		if (currentValue >= revealHeight) {
			atTop = false;
			if (skipCallback) {
				skipCallback = false;
			} else {
				if (pageStateListener != null) {
					pageStateListener.onAdHidden(false);
				}
			}
		} else if (currentValue <= 0) {
			atTop = true;
			if (skipCallback) {
				skipCallback = false;
			} else {
				if (pageStateListener != null) {
					pageStateListener.onAdHidden(true);
				}
			}
		} else if (isCollapsing) {
			// Snaps to the nearer end. With revealHeight 120, scroll 70 goes to 120 and scroll 50
			// goes to 0. At exactly 60 this branch goes to 0, while the expanding branch goes to
			// 120.
			if (currentValue > revealHeight / 2) {
				showAnimator.setIntValues(currentValue, revealHeight);
				isAnimating = true;
				showAnimator.start();
			} else {
				hideAnimator.setIntValues(currentValue, 0);
				isAnimating = true;
				hideAnimator.start();
			}
		} else if (isExpanding) {
			if (currentValue < revealHeight / 2) {
				hideAnimator.setIntValues(currentValue, 0);
				isAnimating = true;
				hideAnimator.start();
			} else {
				showAnimator.setIntValues(currentValue, revealHeight);
				isAnimating = true;
				showAnimator.start();
			}
		}
	}

	@Override public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
	}

	@Override public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		if (listView == null && target instanceof HomePageNestedScrollingHelper.NestedScrollTarget) {
			listView = (ListView) ((HomePageNestedScrollingHelper.NestedScrollTarget) target).getTargetView();
		}
		if (listView == null) {
			return;
		}

		if (isAnimating) {
			consumed[1] = dy;
			return;
		}

		// Only mostly vertical moves count, and only while the list's first row is visible.
		if (Math.abs(dy) > Math.abs(dx)) {
			if (listView.getFirstVisiblePosition() == 0 && listView.getChildCount() > 0) {
				int currentScroll = getScrollY();
				if (dy < 0 && currentScroll > 0 && listView.getChildAt(0).getTop() == 0) {
					// Clamps so scrollY stops at 0. At scroll 30 with dy -50, this scrolls by 30
					// and reports -30 consumed, leaving -20 for the list.
					int correctedDy = currentScroll - Math.abs(dy) > 0 ? Math.abs(dy) : currentScroll;
					scrollBy(0, -correctedDy);
					consumed[1] = -correctedDy;
					isCollapsing = true;
				} else if (dy > 0 && currentScroll < revealHeight && listView.getChildAt(0).getTop() <= 0) {
					// Clamps so scrollY stops at revealHeight. At 100 with dy 50 and revealHeight
					// 120, only 20 is taken.
					int correctedDy = currentScroll + dy > revealHeight ? revealHeight - currentScroll : dy;
					scrollBy(0, correctedDy);
					consumed[1] = correctedDy;
					isExpanding = true;
				}
			}
		}
	}

	/**
	 * Flings are never consumed here, so the child flings on its own.
	 */
	@Override public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
		return false;
	}

	@Override public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
		return false;
	}

	@Override public int getNestedScrollAxes() {
		return nestedScrollHelper.getNestedScrollAxes();
	}

	public void setOnBannerChangeListener(BannerVisibilityListener listener) {
		this.bannerChangeListener = listener;
	}

	/**
	 * Jumps without animation: true shows the strip (scroll 0) and false hides it (revealHeight).
	 */
	public void setBannerShown(boolean show) {
		skipCallback = true;
		scrollTo(0, show ? 0 : revealHeight);
	}

	public boolean isBannerHidden() {
		return getScrollY() >= revealHeight;
	}

	public void setOnPageStateChangeListener(VisibilityCallback callback) {
		this.pageStateListener = callback;
	}

	public void clearPageStateListener() {
		pageStateListener = null;
	}


	private class AnimationEndListener extends AnimatorListenerAdapter {
		@Override public void onAnimationEnd(final Animator animation) {
			super.onAnimationEnd(animation);
			isAnimating = false;
			// hideAnimator ends at 0, so atTop is true only after a hide-animator snap.
			atTop = animation == hideAnimator;
			if (skipCallback) {
				skipCallback = false;
			} else {
				if (pageStateListener != null) {
					pageStateListener.onAdHidden(atTop);
				}
			}
			lastAnimatedValue = -1;
		}
	}
}
