/*
 * Container view that asks a CommonAdStyleViewControl to load an ad for a slot, a list or a single
 * feed ad, then hosts the content view the control reports and records show, exposure and close
 * statistics. The control is created once per view and reused; this view is registered as its
 * visible and gone listener, then the optional wrapper. The isShowRecorded and isExposureRecorded
 * flags let show and exposure reports fire once per visible period; a new ad or an inactive call
 * resets them.
 */
package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.badge.BadgeEvent;
import com.dradenix.badge.BadgeView;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.view.BaseAdViewGroup;
import com.dradenix.mjad.common.control.CommonAdStyleViewControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AdViewCallback;
import com.dradenix.mjad.common.listener.AdViewWrapper;
import com.dradenix.mjad.common.view.base.AdView2;
import com.dradenix.mjad.common.view.style2.VideoAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.redpoint.RedPointManager;

import java.util.List;

public class CommonAdView extends BaseAdViewGroup implements View.OnClickListener, AdViewCallback {
	/**
	 * Created by the first load call and reused afterwards; null until then, so callers of
	 * notifyCreaterVisible must have loaded first.
	 */
	protected CommonAdStyleViewControl adViewControl;
	private View adContentView;
	/**
	 * Height the last shown ad view computed; subclasses compare it with screen height.
	 */
	protected int positionIndex;
	/**
	 * True once a show is recorded for the current visible period.
	 */
	private boolean isShowRecorded;
	/**
	 * True once exposure is flushed for the current active period.
	 */
	private boolean isExposureRecorded;


	public CommonAdView(Context context) {
		super(context);
	}

	public CommonAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The slot must be set before bindData, which hides the view when the slot is null.
	 */
	public void setPositionAndLoad(AdViewWrapper adLoadListener, AdCommonInterface.AdPosition position) {
		this.position = position;
		bindData(adLoadListener);
	}

	@Override
	protected void bindData(AdViewWrapper adLoadListener) {
		// Without a slot or a context nothing loads and the view is hidden.
		if (position != null && context != null) {
			// Listeners attach only when the control is first created, so a wrapper passed on a
			// later call is not attached.
			if (adViewControl == null) {
				adViewControl = new CommonAdStyleViewControl(context);
				adViewControl.setOnAdViewVisibleListener(this);
				if (adLoadListener != null) {
					adViewControl.setOnAdViewVisibleListener(adLoadListener);
				}
			}
			adViewControl.loadAd(position);
		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * Same listener rule as bindData; only a null context hides the view, and the list goes to the
	 * control as given.
	 */
	public void loadAdList(List<AdCommon> ads, AdViewWrapper listener) {
		if (context != null) {
			if (adViewControl == null) {
				adViewControl = new CommonAdStyleViewControl(context);
				adViewControl.setOnAdViewVisibleListener(this);
				if (listener != null) {
					adViewControl.setOnAdViewVisibleListener(listener);
				}
			}
			adViewControl.loadAd(ads);
		} else {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onAdViewVisible(AdView2 adView) {
		isShowRecorded = false;
		isExposureRecorded = false;
		if (adViewControl != null) {
			adViewControl.isNeedRecordShow = true;
		}
		if (adView != null && !adView.noContent) {
			// Old content goes first so only one ad view is hosted.
			removeAllViews();
			adContentView = adView.getAdContainer();
			positionIndex = adView.computedHeight;
			adContentView.setOnClickListener(this);
			addView(adContentView);
			// A badge is attached only for slots that getRedDotType maps.
			BadgeEvent.TYPE bindTYPE = getRedDotType();
			if (bindTYPE != null) {
				new BadgeView(context).setPosition(2).setMargin(0).attachTo(adContentView).bindType(bindTYPE);
			}
		}
		setVisibility(VISIBLE);
		if (adViewControl != null && adViewControl.getAdInfo() != null && position != null) {
			if (adViewControl.getAdInfo().adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
				AdStatistics.getInstance().recordThirdShowState(adViewControl.getAdInfo().sessionId, position.getNumber());
			} else {
				AdStatistics.getInstance().recordShowState(adViewControl.getAdInfo().sessionId, position.getNumber());
			}
		}
		recordGameGateShow();
	}

	@Override
	public void onAdViewGone(MojiAdGoneType type) {
		boolean noPadding = false;
		if (type != null && (type.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE) || type.equals(MojiAdGoneType.GONE_WITH_NORMAL))) {
			if (adViewControl != null && adViewControl.getAdInfo() != null && position != null) {
				if (adViewControl.getAdInfo().adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
					AdStatistics.getInstance().recordTimestampMarker(adViewControl.getAdInfo().sessionId, position.getNumber());
				} else {
					AdStatistics.getInstance().recordPhaseMarker(adViewControl.getAdInfo().sessionId, position.getNumber());
				}
			}
			noPadding = true;
		}
		if (noPadding) {
			setVisibility(GONE);
		}
	}

	/**
	 * Flushes the slot's statistics once per active period; an inactive call rearms it. Without a
	 * slot the flag stays false, so a later call tries again.
	 */
	private void recordExposure(boolean active) {
		if (active) {
			if (!isExposureRecorded) {
				if (position != null) {
					isExposureRecorded = true;
					AdStatistics.getInstance().flushStats(position.getNumber());
				}
			}
		} else {
			isExposureRecorded = false;
		}
	}
	/**
	 * Treats the view as focused and lets the video creator be told it is visible.
	 */
	public void updateVisibility(boolean isActive) {
		updateShowState(isActive, true, false);
	}
	/**
	 * 记录广告展示状态
	 *
	 * @param isActive
	 *            广告是否可见
	 * @param isInfocus
	 *            广告是否有焦点
	 * @param noUploadDisplay
	 *            为true时不通知创建者可见
	 */
	public void updateShowState(boolean isActive, boolean isInfocus, boolean noUploadDisplay) {
		// A show is recorded only when active and focused, not yet recorded, an ad exists and the
		// view is VISIBLE. Any call not both active and focused resets the show flag and turns
		// crystal content off.
		if (isActive && isInfocus) {
			if (!isShowRecorded && adViewControl != null && adViewControl.getAdInfo() != null && getVisibility() == VISIBLE) {
				isShowRecorded = true;
				if (!noUploadDisplay) {
					notifyCreaterVisible(true);
				}
				adViewControl.recordShow(adContentView);
			}
		} else {
			isShowRecorded = false;
			setCrystalAdVisible(false);
		}
		// Exposure follows isActive alone, so an active but unfocused call can still flush
		// exposure.
		recordExposure(isActive);
	}

	/**
	 * 通知广告创建者是否可见
	 *
	 * @param isActive
	 */
	public void notifyCreaterVisible(boolean isActive) {
		// Only a VideoAdView creator reacts; setMuted receives isActive unchanged.
		if (adViewControl.getCreater() instanceof VideoAdView) {
			((VideoAdView) adViewControl.getCreater()).setMuted(isActive);
		}
	}
	/**
	 * 控制软广
	 *
	 * @param isActive
	 */
	public void setCrystalAdVisible(boolean isActive) {
		// Does nothing until the control holds ad info.
		if (adViewControl != null && adViewControl.getAdInfo() != null) {
			notifyCreaterVisible(isActive);
			adViewControl.crystalAdControl(isActive);
		}
	}
	@Override
	public void onClick(View v) {
		// Clicks on hosted content go to the control; a slot with a red dot id also clears that
		// red point.
		if (adViewControl != null) {
			adViewControl.setClick(v);
			int property = getRedDotId();
			if (property != -1) {
				RedPointManager.getInstance().clearRedPointRemote(property, true);
			}
		}

	}

	/**
	 * Only the game gate and voice broadcast under slots map to a badge type; any other slot gives
	 * null.
	 */
	private BadgeEvent.TYPE getRedDotType() {
		BadgeEvent.TYPE bindTYPE = null;
		if (adViewControl != null && adViewControl.getAdInfo() != null) {
			switch (adViewControl.getAdInfo().position) {
				case POS_GAME_GATE:
					bindTYPE = BadgeEvent.TYPE.MESSAGE_HOMEPAGE_FEED_ENTRY;
					break;
				case POS_VOICE_BROADCAST_UNDER:
					bindTYPE = BadgeEvent.TYPE.MESSAGE_NUM_TAOBAO;
			}
		}
		return bindTYPE;
	}

	/**
	 * Same two slots map to red point ids 16 and 12; any other slot gives -1, which onClick skips.
	 */
	private int getRedDotId() {
		int property = -1;
		if (adViewControl != null && adViewControl.getAdInfo() != null) {
			switch (adViewControl.getAdInfo().position) {
				case POS_GAME_GATE:
					property = 16;
					break;
				case POS_VOICE_BROADCAST_UNDER:
					property = 12;
			}
		}
		return property;
	}
	/**
	 * For the game gate slot a show is recorded and stats flushed on every visible callback,
	 * outside the once-only flags.
	 */
	private void recordGameGateShow() {
		if (adViewControl != null && adViewControl.getAdInfo() != null
				&& adViewControl.getAdInfo().position == MojiAdPosition.POS_GAME_GATE) {
			adViewControl.recordShow(adContentView);
			AdStatistics.getInstance().flushStats(MojiAdPosition.POS_GAME_GATE.value);
		}
	}
}
