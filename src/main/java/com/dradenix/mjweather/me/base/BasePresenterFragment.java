/*
 * Swaps the presenter fragment's default loading helper for one whose loading view is a
 * DialogLoadingView bound to the host activity, so subclasses show loading as a dialog.
 */
package com.dradenix.mjweather.me.base;

import com.dradenix.mjweather.me.DialogLoadingView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.MVPFragment;
import com.dradenix.mvpframe.loading.LoadingHelper;
import com.dradenix.mvpframe.loading.LoadingView;

public abstract class BasePresenterFragment<P extends BasePresenter> extends MVPFragment<P> {
    @Override
    protected LoadingHelper createLoadingHelper() {
        return new LoadingHelper(getActivity()) {
            @Override
            protected LoadingView createLoadingView() {
                return new DialogLoadingView(BasePresenterFragment.this.getActivity());
            }
        };
    }
}
