/*
 * Adapts a multiple-status layout to the loading view contract, so presenter signals switch which
 * state the layout shows. Every call first checks the layout for null and does nothing when it is
 * null. dismiss shows the content view. Loading counts as visible only while the layout's current
 * status is LOADING.
 */
package com.dradenix.mjweather.me;

import com.dradenix.httpmodule.error.MJException;
import com.dradenix.mjweather.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.mvpframe.loading.LoadingView;

public class StatusLayoutView implements LoadingView {

    private MJMultipleStatusLayout mJMultipleStatusLayout;

    public StatusLayoutView(MJMultipleStatusLayout statusLayout) {
        mJMultipleStatusLayout = statusLayout;
    }

    @Override
    public void showLoadingMessage(String msg) {
        if (mJMultipleStatusLayout != null) {
            mJMultipleStatusLayout.showLoadingMessage(msg);
        }
    }

    @Override
    public void dismiss() {
        if (mJMultipleStatusLayout != null) {
            mJMultipleStatusLayout.showContentView();
        }
    }

    @Override
    public boolean isLoadingVisible() {
        return mJMultipleStatusLayout != null && mJMultipleStatusLayout.getCurrentStatus() == MJMultipleStatusLayout.ViewStatus.LOADING;
    }

    @Override
    public void showRequestError(int errCode, MJException ex) {
        if (mJMultipleStatusLayout != null) {
            // Only two codes change the layout: 1001 shows the no-network state and 199 shows the
            // empty state with the server error text. Any other code leaves the current state as
            // it is.
            switch (errCode) {
                case 1001:
                    mJMultipleStatusLayout.showNoNetwork();
                    break;
                case 199:
                    mJMultipleStatusLayout.showEmptyWithResId(R.string.server_error);
                    break;
            }
        }
    }

    @Override
    public void showEmptyMessage(String msg) {
        if (mJMultipleStatusLayout != null) {
            mJMultipleStatusLayout.showEmptyMessage(msg);
        }
    }

    @Override
    public void showErrorMessage(String msg) {
        if (mJMultipleStatusLayout != null) {
            mJMultipleStatusLayout.showErrorMessage(msg);
        }
    }

    @Override
    public void showEmptyView(int emptyRes) {
        if (mJMultipleStatusLayout != null) {
            mJMultipleStatusLayout.showEmptyWithResId(emptyRes);
        }
    }

    @Override
    public void showErrorView(int errorRes) {
        if (mJMultipleStatusLayout != null) {
            // Error views reuse the empty state, filled with the given resource.
            mJMultipleStatusLayout.showEmptyWithResId(errorRes);
        }
    }

    protected MJMultipleStatusLayout getStatusLayout() {
        return mJMultipleStatusLayout;
    }

}
