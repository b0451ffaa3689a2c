/*
 * Base widget for the views in this package; it fixes the loading helper to a
 * GroupPresenterFactory built from the widget's context.
 */
package com.dradenix.mjweather.me.header;

import android.content.Context;

import com.dradenix.mjweather.presenter.GroupPresenterFactory;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.MVPWidget;
import com.dradenix.mvpframe.loading.LoadingHelper;

public abstract class BaseMeView<T, P extends BasePresenter> extends MVPWidget<T, P> {

    public BaseMeView(Context context) {
        super(context);
    }

    @Override
    protected LoadingHelper createLoadingHelper() {
        return new GroupPresenterFactory(this.getContext());
    }
}
