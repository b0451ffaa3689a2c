/*
 * Loads an ad for a position, picks the first usable entry, builds or reuses a style view for it,
 * and relays the view's events to one outside listener. Data arrives either from
 * ThirdPartyAdLoader by position, or directly as a list or a single ad. Every route that reaches a
 * usable ad ends in setViewCreater, which records the ad, checks display limits and calls the
 * subclass's getStyleAdView when a new view is needed. The control registers itself as the view's
 * close listener and callback, so close, visible and gone events pass through here, where a close
 * is recorded, the show flag is re-armed and a video view is released. Outcomes, failures
 * included, go only to the listener set at that moment.
 */
package com.dradenix.mjad.common.control;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.cache.AdDisplayRecord;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AdViewCloseListener;
import com.dradenix.mjad.common.listener.AdViewCallback;
import com.dradenix.mjad.common.parse.EmptyAdListCallback;
import com.dradenix.mjad.common.parse.ThirdPartyAdLoader;
import com.dradenix.mjad.common.view.base.AdView2;
import com.dradenix.mjad.common.view.style2.VideoAdView;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

import java.util.List;

public abstract class CommonAdViewControl extends CommonAdControl implements AdViewCloseListener,AdViewCallback {
    /**
     * The view built for the last bound ad; together with mView, adStytle, adPartener and
     * mojiAdPositionStat it decides whether the next ad can reuse it.
     */
    private AdView2 baseFiveStyleAdView;
    private View mView;
    //广告样式
    private int adStytle = -1;
    private ThirdAdPartener adPartener;
    //广告位状态
    private MojiAdPositionStat mojiAdPositionStat;
    private AdViewCallback adViewVisiblelistener;
    /**
     * With requestTime, throttles loads by position; either loader callback clears isRequesting.
     */
    private boolean isRequesting;
    private long requestTime;

    public CommonAdViewControl(Context context) {
        super(context);
    }

    /**
     * @return 样式的View
     */
    public AdView2 getCreater() {
        return baseFiveStyleAdView;
    }


    abstract AdView2 getStyleAdView(AdCommon info);


    public void loadAd(AdCommonInterface.AdPosition position) {
        if (mContext == null) {
            return;
        }
        if (!AdDisplayRecord.shouldShowPosition(position)) {
            return;
        }
        // Drops a call while a request started at most 3500 ms ago is still pending; for example,
        // a request at t=0 blocks a call at t=2000, but a call at t=4000 starts a new request even
        // if the first has not answered.
        if (isRequesting && (System.currentTimeMillis() - requestTime) <= 3500) {
            return;
        }
        isRequesting = true;
        requestTime = System.currentTimeMillis();
        // Both callbacks clear isRequesting before handing off, so a fresh load is allowed once
        // either one runs.
        new ThirdPartyAdLoader(mContext, position).loadAds(new EmptyAdListCallback() {
            @Override
            public void onSuccess(List<AdCommon> adInfo, String url) {
                isRequesting=false;
                setViewCreater(adInfo);
            }
            @Override
            public void onError(ERROR_CODE code, String msg) {
                Log.v("videotest"," ********** onFailed "+code+"  "+position);
                isRequesting=false;
                mojiAdPositionStat = MojiAdPositionStat.AD_UNAVAILABLE;
                if (adViewVisiblelistener  != null ) {
                    // NODATA is reported as a normal gone event, and any other error code as a
                    // network error.
                    if(code==ERROR_CODE.NODATA){
                        adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
                    }else{
                        adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NET_ERROR);
                    }
                }
            }
        });
    }

    public void loadAd(List<AdCommon> adInfo) {
        if (mContext != null && adInfo != null && !adInfo.isEmpty()) {
            setViewCreater(adInfo);
        } else {
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
            }
        }
    }

    public void loadAd(AdCommon adInfo) {
        if (mContext != null && adInfo != null) {
            setViewCreater(adInfo);
        } else {
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
            }
        }
    }

    /**
     * Binds the first usable entry. SDK entries always qualify; self and API entries qualify
     * unless they are style 8 with a videoType other than 1. If none qualifies, nothing is bound
     * and the listener is told the ad is gone.
     */
    private void setViewCreater(List<AdCommon> commonList) {
        if (commonList != null) {
            // For example, a list holding a self ad of style 8 with videoType 2 followed by an SDK
            // ad binds the SDK ad.
            for (AdCommon adInfo : commonList) {
                if(adInfo.adPositionStat==MojiAdPositionStat.AD_SELF_PRIORITY || adInfo.adPositionStat==MojiAdPositionStat.AD_THIRD_API_PRIORITY){
                    // style 8 entries are only taken when their videoType is 1
                    if(adInfo.adStyle== 8 && adInfo.videoType==1){
                        setViewCreater(adInfo);
                        return;
                    }else if(adInfo.adStyle!= 8){
                        setViewCreater(adInfo);
                        return;
                    }
                }else{
                    setViewCreater(adInfo);
                    return;
                }
            }
        }
        mojiAdPositionStat = MojiAdPositionStat.AD_UNAVAILABLE;
        if (adViewVisiblelistener != null) {
            adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
        }
    }

    private void setViewCreater(AdCommon adInfo) {
        // setAdInfo runs before any check, so getAdInfo reflects this ad even when it is then
        // rejected.
        setAdInfo(adInfo);
        if (adInfo == null) {
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
            }
            return;
        }
        boolean shouldShow=AdDisplayRecord.shouldShowAd(adInfo);
        if(!shouldShow){
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
            }
            return;
        }
        if (adInfo.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) {
            // Same status, partner and style as the view already built: the new data is rebound
            // into that view with bindPreload instead of building a new one.
            if (mojiAdPositionStat == adInfo.adPositionStat && adPartener == adInfo.partener
                    && adStytle == adInfo.adStyle && baseFiveStyleAdView != null && mView != null) {
                if (baseFiveStyleAdView != null) {
                    mojiAdPositionStat = adInfo.adPositionStat;
                    baseFiveStyleAdView.bindPreload(adInfo);
                } else {
                    mojiAdPositionStat = adInfo.adPositionStat;
                    if (adViewVisiblelistener != null) {
                        adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
                    }
                }
                return;
            }
            // These fields are stored before the view is created, so they describe this ad even if
            // getStyleAdView returns null.
            adStytle = adInfo.adStyle;
            adPartener = adInfo.partener;
            mojiAdPositionStat = adInfo.adPositionStat;
            baseFiveStyleAdView = getStyleAdView(adInfo);
            if (baseFiveStyleAdView != null) {
                if(adInfo.position== MojiAdPosition.POS_FEED_STREAM_CARD_CENTER_ENTRY){
                    baseFiveStyleAdView.forceReload = true;
                }
                // The control, not the outside listener, receives the view's events, so it can
                // record closes and re-arm impressions before passing them on.
                baseFiveStyleAdView.setCloseListener(this);
                baseFiveStyleAdView.setViewCallback(this);
                mView = baseFiveStyleAdView.buildView(adInfo);
            } else {
                if (adViewVisiblelistener != null) {
                    adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
                }
            }
        } else {
            mojiAdPositionStat = MojiAdPositionStat.AD_UNAVAILABLE;
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
            }
        }
    }


    public void setOnAdViewVisibleListener(AdViewCallback adViewVisiblelistener) {
        this.adViewVisiblelistener = adViewVisiblelistener;
    }


    @Override
    public void onAdViewClose() {
        // The close is recorded before the listener hears of it.
        recordClose();
        if (adViewVisiblelistener != null) {
            adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_CLICK_CLOSE);
        }
    }

    @Override
    public void onAdViewVisible(AdView2 baseFiveStyleAdView) {
        // Re-arms recordShow so that its next call reports an impression for this visible period.
        isNeedRecordShow = true;
        if (adViewVisiblelistener != null) {
            adViewVisiblelistener.onAdViewVisible(baseFiveStyleAdView);
        }
    }

    @Override
    public void onAdViewGone(MojiAdGoneType type) {
        if (adViewVisiblelistener != null) {
            adViewVisiblelistener.onAdViewGone(type);
        }
        // The video is released whether or not an outside listener is registered.
        if(baseFiveStyleAdView instanceof VideoAdView){
            ((VideoAdView)baseFiveStyleAdView).releaseVideo();
        }
    }
}
