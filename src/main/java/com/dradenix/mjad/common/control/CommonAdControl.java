/*
 * Handles clicks and impression reporting for one ad, on top of the shared click-data base class.
 * Clicks on third-party SDK ads go to the Baidu or GDT ad object, and SXYJ ads open the in-app
 * browser at the URL given earlier through setSkipUrl. recordShow reports at most one impression
 * per visible period for third-party ads, using the isNeedRecordShow flag that the subclass's
 * visibility callback sets back to true. It then tells any ICLICK crystal ad that it is showing,
 * and crystalAdControl(false) is the matching hide signal.
 */
package com.dradenix.mjad.common.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.tool.log.Logger;
import com.dradenix.webview.BrowserActivity;

public class CommonAdControl extends AdClickDataControl<AdCommon> {
    public CommonAdControl(Context context) {
        super(context);
    }

    @Override
    public void setClick(View view) {
        super.setClick(view);
    }

    /**
     * Target and title for SXYJ clicks; both stay null until setSkipUrl is called, and with an
     * empty URL an SXYJ click opens nothing.
     */
    private String skipUrl,skipTitle;
    @Override
    protected void setThirdClick(AdCommon adInfo, View view) {
        // The base class handles the click first; the partner-specific handling below runs after
        // it.
        super.setThirdClick(adInfo, view);
        switch (adInfo.partener) {
            case PARTENER_BAIDU:
                if (adInfo.baiduAd != null) {
                    adInfo.baiduAd.handleClick(view);
                }
                break;
            case PARTENER_GDT:
                if (adInfo.tencentAd != null) {
                    adInfo.tencentAd.onClicked(view);
                }
                break;
            case PARTENER_SXYJ:
                if(!TextUtils.isEmpty(skipUrl)){
                    Intent intent=new Intent(contextAd,BrowserActivity.class);
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK, for example when contextAd is the application
                    // context.
                    if (!(contextAd instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    if(!TextUtils.isEmpty(skipTitle)){
                        intent.putExtra("title", skipTitle);
                    }
                    intent.putExtra("target_url", skipUrl);
                    contextAd.startActivity(intent);
                }
            default:
        }
    }

    public void recordShow(View view) {
        // Nothing is reported when there is no ad or the position is unavailable, not even the
        // crystal show signal.
        if (getAdInfo() == null || getAdInfo().adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
            return;
        }
        if(getAdInfo().adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY){
            // isNeedRecordShow is cleared on the first successful report, so later calls in the
            // same visible period skip the partner impression; for example, two recordShow calls
            // for a GDT ad send onExposured only once until the flag is set again.
            if (isNeedRecordShow && null != getAdInfo().partener) {
                switch (getAdInfo().partener) {
                    case PARTENER_BAIDU:
                        // The SDK impression needs a non-null view; with a null view the flag
                        // stays set, so a later call can still report.
                        if (getAdInfo().baiduAd != null && view != null) {
                            isNeedRecordShow = false;
                            super.recordShow();
                            getAdInfo().baiduAd.recordImpression(view);
                        }
                        break;
                    case PARTENER_GDT:
                        if (getAdInfo().tencentAd != null && view != null) {
                            isNeedRecordShow = false;
                            super.recordShow();
                            getAdInfo().tencentAd.onExposured(view);
                        }
                        break;
                    case PARTENER_SXYJ:
                        if (getAdInfo().feedNovel != null){
                            isNeedRecordShow=false;
                            super.recordShow();
                        }
                    default:
                        break;
                }
            }
        }else if(getAdInfo().adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY){
            if(isNeedRecordShow){
                isNeedRecordShow=false;
                super.recordShow();
            }
        }else if(getAdInfo().adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY){
            // Self-priority ads report on every call, without the isNeedRecordShow guard.
            super.recordShow();
        }
        // Reached for every available ad, whichever branch ran and whether or not an impression
        // was recorded.
        crystalAdControl(true);
    }

    /**
     * 处理水晶球相关逻辑
     */
    public void crystalAdControl(boolean isShowOrVisibility) {
        if (isShowOrVisibility) {
            if (getAdInfo() != null) {
                if (getAdInfo().position != null) {
                    Logger.debug("CommonAdView", getAdInfo().position.name() + " crystalAdControl:" + isShowOrVisibility);
                }
                // Only ICLICK ads from the SDK path that carry a crystalAd get the show signal;
                // any other ad at most logs.
                if (getAdInfo().adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && getAdInfo().partener == ThirdAdPartener.PARTENER_ICLICK
                        && getAdInfo().crystalAd != null) {
                    getAdInfo().crystalAd.onShow();
                }
            }
        } else {
            if (getAdInfo() != null) {
                if (getAdInfo().position != null) {
                    Logger.debug("CommonAdView", getAdInfo().position.name() + " crystalAdControl:" + isShowOrVisibility);
                }
                if (getAdInfo().adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && getAdInfo().partener == ThirdAdPartener.PARTENER_ICLICK  && getAdInfo().crystalAd != null) {
                    getAdInfo().crystalAd.onHide();
                }
            }
        }
    }

    public void setSkipUrl(String skipUrl, String skipTitle) {
        this.skipUrl = skipUrl;
        this.skipTitle=skipTitle;
    }
}
