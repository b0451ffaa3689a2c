/*
 * Builds one live-comment ad view for a single ad as soon as the holder is constructed, and
 * forwards the view's events to the supplied callback. A close click on the view reaches the
 * callback as GONE_WITH_CLICK_CLOSE. A missing ad is reported as GONE_WITH_NORMAL, and adView then
 * stays null.
 */
package com.dradenix.mjad.common.control;

import android.content.Context;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AdViewCloseListener;
import com.dradenix.mjad.common.listener.AdViewCallback;
import com.dradenix.mjad.common.view.base.AdView2;
import com.dradenix.mjad.common.view.item.LiveCommentAltAdView;
import com.dradenix.mjad.common.view.item.LiveCommentAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

public class AdViewHolder{
    public AdCommon adCommon;
    public AdView2 adView;
    private Context context;
    private AdViewCallback adViewListener;

    public AdViewHolder(Context context, AdCommon adInfo, AdViewCallback adViewVisiblelistener){
        this.context=context;
        adCommon=adInfo;
        adViewListener=adViewVisiblelistener;
        createAdView();
    }

    /**
     * Runs once from the constructor, so context, adCommon and adViewListener must be assigned
     * before it is called.
     */
    private void createAdView(){
        if(adCommon!=null){
            // ICLICK SDK ads get LiveCommentAltAdView; every other ad uses LiveCommentAdView.
            if(adCommon.adPositionStat==MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && adCommon.partener== ThirdAdPartener.PARTENER_ICLICK){
                adView = new LiveCommentAltAdView(context);
            }else{
                adView = new LiveCommentAdView(context);
            }
            if(adView!=null){
                // The close listener is wrapped rather than passed through, so a close click
                // reaches the callback as a gone event; the null check runs at click time, not at
                // build time.
                adView.setCloseListener(new AdViewCloseListener() {
                    @Override
                    public void onAdViewClose() {
                        if (adViewListener != null) {
                            adViewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_CLICK_CLOSE);
                        }
                    }
                });
                // Both callbacks are attached before buildView runs, so they are already in place
                // on the view it builds.
                adView.setViewCallback(adViewListener);
                adView.buildView(adCommon);
            }else if(adViewListener!=null){
                adViewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
            }
        }else if(adViewListener!=null){
            adViewListener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
        }
    }

}
