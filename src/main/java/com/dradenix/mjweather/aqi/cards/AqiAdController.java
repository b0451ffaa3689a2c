/*
 * Wraps one lazily created middle ad view as a view control, with no layout or data binding of its
 * own. getView creates the ad view on its first call and returns that same view afterwards.
 * getRootView returns it without creating it, so it is null until getView or createAdView has run.
 */
package com.dradenix.mjweather.aqi.cards;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.common.view.AqiMiddleAdView;
import com.dradenix.viewcontrol.ViewControl;

public class AqiAdController extends ViewControl {
    private AqiMiddleAdView adView;

    @Override
    protected int getLayoutId() {
        // No layout is inflated. The view comes from createAdView instead.
        return 0;
    }

    @Override
    protected void onViewCreated(View view) {
    }

    @Override
    protected void bindData(Object data) {
    }

    public AqiAdController(Context context) {
        super(context);
    }

    public AqiMiddleAdView getAdView() {
        return adView;
    }

    @Override
    public View getRootView() {
        return getAdView();
    }

    @Override
    public View getView() {
        return createAdView();
    }

    public AqiMiddleAdView createAdView() {
        if (adView == null) {
            adView = new AqiMiddleAdView(getContext());
        }
        return adView;
    }
}
