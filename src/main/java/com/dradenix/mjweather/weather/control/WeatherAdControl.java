/*
 * Card control that hosts one CommonAdView and loads it in one of two ways: from the ad list
 * carried by a card on its first bind, or else by the position field, which subclasses set. The
 * wrapper callbacks show or hide the card's root view and tell an optional close listener when the
 * user closes the ad. They also forward visibility through updateVisibility, which reports the ad
 * as visible only while the card's index lies within the range set on WeatherCardControl.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AdViewWrapper;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.entity.IndexWeatherAdCard;

public class WeatherAdControl extends WeatherCardControl<IndexWeatherAdCard> {
    /**
     * Null in this class, so a bind that has no first-time ad list loads nothing; BottomAdControl
     * assigns it in its constructor.
     */
    public AdCommonInterface.AdPosition position;
    CommonAdView adView;
    private AdCloseListener listener;
    /**
     * Root view of the card layout, shown or hidden by the ad callbacks.
     */
    private View view;

    public WeatherAdControl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homepage_weather_item_ad;
    }

    @Override
    protected void onViewCreated(View view) {
        this.view = view;
        adView = (CommonAdView) view.findViewById(R.id.cav_weather_middle_ad);
        // The ad view is told it is gone with GONE_WITH_NORMAL as soon as the layout is found,
        // before any data is bound.
        adView.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL);
    }

    @Override
    public void attachView(View view) {
    }

    @Override
    public void bindData(final IndexWeatherAdCard data) {

        if (data != null) {

            // isFirst is cleared before loading, so rebinding the same card skips the list and
            // falls to the position branch, which loads only if position is set.
            if(data.isFirst&&data.adCommons!=null&&!data.adCommons.isEmpty()) {
                data.isFirst = false;
                adView.loadAdList(data.adCommons,
                        new AdViewWrapper(adView) {
                            @Override
                            public void onAdShown() {
                                view.setVisibility(View.VISIBLE);
                                updateVisibility(true);
                            }

                            @Override
                            public void onAdGone(MojiAdGoneType adErrorType) {
                                // Hiding happens only when a close listener is set and the gone
                                // type is GONE_WITH_NORMAL or GONE_WITH_CLICK_CLOSE; any other
                                // type, or no listener, leaves the view as it is. The listener
                                // hears only user closes, with this card's index.
                                if (null != listener
                                        && adErrorType != null
                                        && (adErrorType.equals(MojiAdGoneType.GONE_WITH_NORMAL)
                                        || adErrorType.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE))) {
                                    view.setVisibility(View.GONE);
                                    if (adErrorType
                                            .equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE)) {
                                        listener.onAdClosed(getIndex());
                                    }
                                    updateVisibility(false);
                                }
                            }
                        });

            }else if(position!=null){
                data.isFirst = false;
                adView.setPositionAndLoad(
                        new AdViewWrapper(adView) {
                            @Override
                            public void onAdShown() {
                                view.setVisibility(View.VISIBLE);
                                updateVisibility(true);
                            }

                            @Override
                            public void onAdGone(MojiAdGoneType adErrorType) {
                                if (null != listener
                                        && adErrorType != null
                                        && (adErrorType.equals(MojiAdGoneType.GONE_WITH_NORMAL)
                                        || adErrorType.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE))) {
                                    view.setVisibility(View.GONE);
                                    if (adErrorType
                                            .equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE)) {
                                        listener.onAdClosed(getIndex());
                                    }
                                    updateVisibility(false);
                                }
                            }
                        }, position);
            }

        }
    }

    public void setAdCloseListener(AdCloseListener listener) {
        this.listener = listener;
    }

    /**
     * @param next ad可见性
     */
    public void updateVisibility(boolean next) {

        if (adView == null) {
            return;
        }
        // With the default range (minIndex -1, maxIndex -2), every index falls outside, so the ad
        // is reported invisible until setRange is called.
        if (getIndex()<minIndex||getIndex() > maxIndex) {
            adView.updateVisibility(false);
        } else {
            // before is read from the ad view itself, not the card root, and is passed along with
            // the requested state.
            final boolean before = adView.getVisibility() == View.VISIBLE;
            adView.updateShowState(true, before, next);
        }
    }

    public void refreshAd(boolean visibility) {
        if (adView != null) {
            adView.setCrystalAdVisible(visibility);
        }
    }

    /**
     * Receives the index of a card whose ad the user closed.
     */
    public interface AdCloseListener {
        void onAdClosed(int index);
    }
}
