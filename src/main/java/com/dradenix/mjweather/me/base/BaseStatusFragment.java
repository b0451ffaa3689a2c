/*
 * Sets up a presenter fragment whose loading states are drawn inside an MJMultipleStatusLayout
 * instead of a dialog. onCreateView inflates the subclass layout and finds the status layout with
 * id status_layout. It wires that layout's retry button to onRetry and installs a status view as
 * the view of the loading helper. Only then does it hand the root view to initViews.
 * getStatusLayout is non-null for subclasses after onCreateView.
 */
package com.dradenix.mjweather.me.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.presenter.MePresenterFactory;
import com.dradenix.mjweather.me.StatusLayoutView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.loading.LoadingHelper;
import com.dradenix.mvpframe.loading.LoadingView;

public abstract class BaseStatusFragment<P extends BasePresenter> extends BasePresenterFragment<P> {
    private MJMultipleStatusLayout mStatusLayout;

    @Override
    protected LoadingHelper createLoadingHelper() {
        // Overrides the dialog-based helper of BasePresenterFragment; MePresenterFactory is
        // returned as the LoadingHelper, and its view is replaced in bindStatusPresenter.
        return new MePresenterFactory(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id comes from getLayoutId() and is inflated without a parent. The status
        // layout must be found before the retry listener and loading view are bound to it. All of
        // this happens before subclasses set up their own views.
        View rootView = inflater.inflate(getLayoutId(), null);
        initStatusLayout(rootView);
        bindRetryListener();
        bindStatusPresenter();
        initViews(rootView);
        return rootView;
    }

    private void bindRetryListener() {
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
    }

    private void initStatusLayout(View rootView) {
        mStatusLayout = (MJMultipleStatusLayout)findView(rootView,R.id.status_layout);
        // Fails fast at view creation when the layout has no status_layout, since every later step
        // dereferences mStatusLayout.
        if(mStatusLayout == null) {
            throw new IllegalStateException("mStatusLayout can nor be null,please make sure that the layout contains MJMultipleStatusLayout at the same time,the id named with status_layout");
        }
    }

    private void bindStatusPresenter() {
        LoadingView statusView = createStatusHandler(mStatusLayout);
        // Replaces the helper's loading view, so loading, error and retry states are shown by the
        // status layout.
        getLoadingHelper().setView(statusView);
    }

    /**
     * Subclasses may override this to supply a different LoadingView for the same status layout.
     */
    protected LoadingView createStatusHandler(MJMultipleStatusLayout statusLayout){
        return new StatusLayoutView(statusLayout);
    }

    protected abstract void initViews(View rootView);

    protected abstract int getLayoutId();

    protected abstract void onRetry();

    protected MJMultipleStatusLayout getStatusLayout() {
        return mStatusLayout;
    }
}
