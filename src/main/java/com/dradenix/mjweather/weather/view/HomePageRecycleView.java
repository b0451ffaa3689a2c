/*
 * RecyclerView that acts as a NestedScrollTarget, giving itself as the scroll target and the first
 * child of its first row as the top view, and that can smooth-scroll by a given distance. Nested
 * scrolling is enabled at construction, and overscroll effects are turned off when the device
 * check in the tool class matches.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.dradenix.tool.MeizuNavBarUtils;
import com.dradenix.tool.log.Logger;

public class HomePageRecycleView extends RecyclerView implements HomePageNestedScrollingHelper.NestedScrollTarget {
	private HomePageNestedScrollingHelper<HomePageRecycleView> nestedHelper;
	private RelativeLayout topLayout;
	private int duration;
	private float deceleration;

	public HomePageRecycleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomePageRecycleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		nestedHelper = new HomePageNestedScrollingHelper<>(this);
		init(context);
		if (MeizuNavBarUtils.isMeizuDevice()) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	private void init(Context context) {
		setNestedScrollingEnabled(true);
	}

	/**
	 * Searches only while position 0 is the first visible item, and caches the result. It expects
	 * a LinearLayoutManager and a ViewGroup first row whose child 0 is a RelativeLayout; otherwise
	 * the casts throw.
	 */
	private void findTopLayout() {
		if (topLayout != null) {
			return;
		}

		LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
		int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
		if (firstItemPosition == 0 && getChildAt(0) != null) {
			ViewGroup firstView = (ViewGroup) getChildAt(0);
			topLayout = (RelativeLayout) firstView.getChildAt(0);
		}
	}

	@Override public ViewGroup getTopView() {
		findTopLayout();

		return topLayout;
	}

	/**
	 * The recycler itself is the view whose scrolling the nested parent watches.
	 */
	@Override public View getTargetView() {
		return this;
	}

	/**
	 * 设置惯性滑动后的Y坐标
	 */
	public void setFinalY(int finalY) {
		smoothScrollToY(finalY, 1);
	}

	/**
	 * Works out deceleration and duration the same way as HomePageFrameLayout, then scrolls by
	 * finalY pixels through smoothScrollBy.
	 */
	public void smoothScrollToY(int finalY, float flingTimes) {
		deceleration = getDeceleration(finalY);
		duration = (int) (1000.0 * Math.sqrt(-2.0 * finalY / deceleration) / flingTimes);
		Logger.d("tonglei", "setFinalY: mDuration " + duration);
		smoothScrollBy(0, finalY);
	}

	/**
	 * Sign opposite to the direction of travel, so the root in the duration formula stays
	 * positive.
	 */
	private static float getDeceleration(int velocity) {
		return velocity > 0 ? -2000.0f : 2000.0f;
	}
}
