/*
 * Loads the three top time-scene banner positions. Each position uses a LiveBannerAdControl that
 * is reused across rounds through the controls map, and the resulting ad views are collected in
 * the views map keyed by position. setReadyListener stores the listener and starts a round.
 * refresh allows a new round only when none is in flight or the last one started more than 10 s
 * ago. Each control reports back through its visible/gone listener, and applyPositionResult
 * records the view and marks that position done. When all three positions have reported, the
 * listener receives the views map, but only if anyAdAvailable has been set.
 */
package com.dradenix.mjad.common;

import android.content.Context;
import android.view.View;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AdViewCallback;
import com.dradenix.mjad.common.control.LiveBannerAdControl;
import com.dradenix.mjad.common.parse.AdViewMapCallback;
import com.dradenix.mjad.common.view.base.AdView2;
import com.dradenix.mjad.enumdata.MojiAdGoneType;

import java.util.HashMap;
import java.util.Map;

public class LiveBannerAdManager {
	private Context context;
	private boolean topAdReady;
	private boolean topTwoAdReady;
	private boolean topThreeAdReady;
	private AdViewMapCallback readyListener;
	private boolean anyAdAvailable;
	private boolean refreshing;
	private long lastRefreshTime;

	public LiveBannerAdManager(Context context) {
		this.context = context;
	}

	public void setReadyListener(AdViewMapCallback listener) {
		this.readyListener = listener;
		refresh();
	}

	/**
	 * One control per position, created on first load and reused after that. The click handlers
	 * also read this map, looking up the control at click time.
	 */
	public Map<AdCommonInterface.AdPosition, LiveBannerAdControl> controls = new HashMap<AdCommonInterface.AdPosition, LiveBannerAdControl>();

	/**
	 * Entries are never removed. A position keeps its earlier view unless a later result
	 * overwrites it, and a gone-by-close or normal-gone result writes null.
	 */
	private Map<AdCommonInterface.AdPosition, View> views = new HashMap<AdCommonInterface.AdPosition, View>();

	public synchronized void refresh() {
		// For example, a call 4 s after the last start is ignored while refreshing, but a call 11
		// s after resets all three ready flags and reloads.
		if (!refreshing
				|| System.currentTimeMillis() - lastRefreshTime > 10 * 1000) {
			lastRefreshTime = System.currentTimeMillis();
			refreshing = true;
			topAdReady = false;
			topTwoAdReady = false;
			topThreeAdReady = false;
			loadPosition(context,
					AdCommonInterface.AdPosition.POS_TIME_SCENE_TOP);
			loadPosition(context,AdCommonInterface.AdPosition.POS_TIME_SCENE_TOP_TWO);
			loadPosition(context,AdCommonInterface.AdPosition.POS_TIME_SCENE_TOP_THREE);
		}
	}

	private void loadPosition(Context context,
			final AdCommonInterface.AdPosition position) {
		LiveBannerAdControl adControl;
		// The control for a position is created only on first load. Later rounds reuse it and
		// replace its listener.
		if (controls.get(position) == null) {
			adControl = new LiveBannerAdControl(context);
			controls.put(position, adControl);
		} else {
			adControl = controls.get(position);
		}
		// Final copy so the anonymous listener can read and update this position's control.
		final LiveBannerAdControl tempLiveBannerAdControl = adControl;
		tempLiveBannerAdControl
				.setOnAdViewVisibleListener(new AdViewCallback() {

					@Override
					public void onAdViewVisible(AdView2 adView2) {
						// A view with content marks the control available and records its
						// container. A null or empty view marks the position done but leaves any
						// stored view in place.
						if (adView2 != null && !adView2.noContent) {
							if (!tempLiveBannerAdControl.isAvailable) {
								tempLiveBannerAdControl.isAvailable = true;
								anyAdAvailable = true;
							}
							applyPositionResult(position, adView2.getAdContainer(),true);
						} else {
							applyPositionResult(position, null,false);

						}
						// Fires only after all three positions have reported in this round. The
						// listener gets the shared map itself, including entries kept from earlier
						// rounds.
						if (topAdReady && topTwoAdReady && topThreeAdReady) {
							if (anyAdAvailable && readyListener != null) {
								readyListener.onSuccess(views, null);
							}
							refreshing = false;
						}
					}

					@Override
					public void onAdViewGone(MojiAdGoneType type) {
						/***
						 * 置不可用
						 */
						if (tempLiveBannerAdControl.isAvailable) {
							tempLiveBannerAdControl.isAvailable = false;
							anyAdAvailable = true;
						}
						// Close-click and normal gone types store a null view for the position.
						// Any other type, or null, only marks the position done.
						if (type != null
								&& (type
										.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE) || type
										.equals(MojiAdGoneType.GONE_WITH_NORMAL))) {
							applyPositionResult(position, null,true);
						} else {
							applyPositionResult(position, null,false);
						}

						if (topAdReady && topTwoAdReady && topThreeAdReady) {
							if (anyAdAvailable && readyListener != null) {
								readyListener.onSuccess(views, null);
							}
							refreshing = false;
						}
					}
				});
		// The listener is set before loadAd, so it is already in place for any result the load
		// reports.
		tempLiveBannerAdControl.loadAd(position);
	}

	/**
	 * When flag is true, stores the view (possibly null) and makes a click forward to that
	 * position's control. In every case the position's ready flag is set, which is what completes
	 * a round.
	 */
	private void applyPositionResult(AdCommonInterface.AdPosition position,
			final View adView, boolean flag) {
		if (position == AdCommonInterface.AdPosition.POS_TIME_SCENE_TOP) {
			if (flag) {
				views.put(position, adView);
				if (adView != null) {
					adView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							controls.get(position).setClick(adView);
						}
					});
				}
			}
			topAdReady = true;
		} else if (position == AdCommonInterface.AdPosition.POS_TIME_SCENE_TOP_TWO) {
			if (flag) {

				views.put(position, adView);
				if (adView != null) {
					adView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							controls.get(position).setClick(adView);
						}
					});
				}
			}
			topTwoAdReady = true;
		} else if (position == AdCommonInterface.AdPosition.POS_TIME_SCENE_TOP_THREE) {
			if (flag) {
				views.put(position, adView);
				if (adView != null) {
					adView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							controls.get(position).setClick(adView);
						}
					});
				}
			}
			topThreeAdReady = true;
		}

	}
}
