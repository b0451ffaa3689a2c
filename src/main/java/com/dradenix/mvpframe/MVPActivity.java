/*
 * Base activity that owns one presenter and one loading helper and implements MVPView by passing
 * the loading, empty and error displays to the helper. The presenter is created and checked before
 * super.onCreate and the helper after it. Every view method null-checks the helper in case it is
 * called before then or createLoadingHelper returned null. onStop hides a visible loading view and
 * onDestroy cancels the helper's pending dismiss, each after forwarding the event to the
 * presenter.
 */
package com.dradenix.mvpframe;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;

import com.dradenix.base.MJActivity;
import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.mvpframe.loading.LoadingDismissListener;
import com.dradenix.mvpframe.loading.LoadingHelper;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;

/**
 * MVP Activity Base Class
 */

public abstract class MVPActivity<P extends BasePresenter> extends MJActivity implements MVPView {
    private P mPresenter;
    private LoadingHelper loadingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // createPresenter runs before super.onCreate, so it cannot rely on anything that
        // super.onCreate sets up.
        mPresenter = createPresenter();
        checkPresenter();
        super.onCreate(savedInstanceState);
        loadingHelper = createLoadingHelper();
    }

    private void checkPresenter() {
        if (mPresenter == null) {
            throw new IllegalStateException("mPresenter can nor be null,please init it in instancePresenter method");
        }
    }

    /**
     * Use it in sub class in  some special situation
     *
     */
    protected P getPresenter() {
        return mPresenter;
    }

    protected abstract P createPresenter();

    @Override
    protected void onStop() {
        super.onStop();
        // mPresenter is non-null here because onCreate would have thrown otherwise.
        mPresenter.onStop();
        if (null != loadingHelper) {
            // hideLoadingIfVisible hides only when the loading view reports itself visible, and if
            // the minimum show time has not passed, the hide is delayed rather than done now.
            loadingHelper.hideLoadingIfVisible();
        }
        Logger.debug("MJMVPActivity", "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
        if (null != loadingHelper) {
            // Removes pending delayed dismiss messages so none fires after the activity is gone.
            loadingHelper.onDestroy();
        }
        Logger.debug("MJMVPActivity", "onDestroy");
    }

    @Override
    public void hideLoading() {
        if (null != loadingHelper) {
            loadingHelper.hideLoading();
        }
    }

    @Override
    public void showLoading(String message) {
        if (null != loadingHelper) {
            loadingHelper.showLoading(message);
        }
    }

    @Override
    public void showLoading(String message, long delay) {
        if (null != loadingHelper) {
            loadingHelper.showLoading(message, delay);
        }
    }

    /**
     * Takes a string resource id and is not part of MVPView, so only callers typed as MVPActivity
     * can use it.
     */
    public void showLoading(int id, long delay) {
        if (null != loadingHelper) {
            loadingHelper.showLoadingRes(id, delay);
        }
    }

    @Override
    public void showLoading(long delay) {
        // Resolves the default loading text here and goes through the string overload, so the
        // minimum show time applies as with any timed show.
        showLoading(getMJContext().getString(R.string.loading), delay);
    }

    @Override
    public void hideLoading(LoadingDismissListener listener) {
        if (null != loadingHelper) {
            loadingHelper.hideLoading(listener);
        }
    }

    @Override
    public void showLoading() {
        if (null != loadingHelper) {
            loadingHelper.showLoading();
        }
    }

    public void showEmptyView(String message) {
        if (null != loadingHelper) {
            loadingHelper.showEmptyMessage(message);
        }
    }

    public void showErrorView(String message) {
        if (null != loadingHelper) {
            loadingHelper.showErrorMessage(message);
        }
    }

    @Override
    public void showEmptyView(@StringRes int message) {
        if (null != loadingHelper) {
            loadingHelper.showEmptyView(message);
        }
    }

    @Override
    public void showErrorView(@StringRes int message) {
        if (null != loadingHelper) {
            loadingHelper.showErrorView(message);
        }
    }

    @Override
    public void dealRequestError(int error, MJException e) {
        // Shows the error on the loading view, and BasePresenter.handleRequestError calls this
        // only after the loading view is dismissed.
        if (null != loadingHelper) {
            loadingHelper.dealRequestError(error, e);
        }
    }

    @Override
    public void dealResponseResult(BaseResultEntity.ResultCode rc, boolean mIsInterruptToast) {
        // rc.p is shown as a toast only when the flag is true, and the result code gets no other
        // handling here.
        if (mIsInterruptToast) {
            ToastUtils.showShortToast(rc.p);
        }
    }

    protected abstract LoadingHelper createLoadingHelper();

    @Override
    public Context getMJContext() {
        // The activity itself is the context given to presenters through getContext.
        return this;
    }

    protected LoadingHelper getLoadingHelper() {
        return loadingHelper;
    }
}
