package com.dradenix.mjweather.presenter;

import android.content.Context;

import com.dradenix.mjweather.me.StatusLayoutView;
import com.dradenix.mvpframe.loading.LoadingHelper;
import com.dradenix.mvpframe.loading.LoadingView;

/**
 * Loading helper whose loading view is a StatusLayoutView built with a null argument.
 * createLoadingView delegates to buildLoadingView.
 */
public class MePresenterFactory extends LoadingHelper {
    public MePresenterFactory(Context mjContext) {
        super(mjContext);
    }

    protected StatusLayoutView buildLoadingView() {
        return new StatusLayoutView(null);
    }

    @Override
    protected LoadingView createLoadingView() {
        return buildLoadingView();
    }
}
