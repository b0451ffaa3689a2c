/*
 * LoadingHelper subclass whose loading view is a DialogLoadingView built on the helper's context.
 * buildLoadingView is protected and returns that concrete type, and createLoadingView returns it
 * as a LoadingView.
 */
package com.dradenix.mjweather.presenter;

import android.content.Context;

import com.dradenix.mjweather.me.DialogLoadingView;
import com.dradenix.mvpframe.loading.LoadingHelper;
import com.dradenix.mvpframe.loading.LoadingView;

public class GroupPresenterFactory extends LoadingHelper {
    public GroupPresenterFactory(Context mjContext) {
        super(mjContext);
    }

    protected DialogLoadingView buildLoadingView() {
        return new DialogLoadingView(getMJContext());
    }

    @Override
    protected LoadingView createLoadingView() {
        return buildLoadingView();
    }
}
