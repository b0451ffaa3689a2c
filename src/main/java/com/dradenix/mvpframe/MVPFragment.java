/*
 * Fragment version of the activity's pairing of one presenter with one loading helper, passing
 * every MVPView call to the helper when one exists. The presenter is created in onAttach and the
 * helper in onCreate, which runs later in the fragment lifecycle, so view calls made in between do
 * nothing. Unlike the activity, it forwards no lifecycle events to the presenter or the helper.
 */
package com.dradenix.mvpframe;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;

import com.dradenix.base.BaseFragment;
import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.mvpframe.loading.LoadingDismissListener;
import com.dradenix.mvpframe.loading.LoadingHelper;
import com.dradenix.tool.ToastUtils;

/**
 * MVP Fragment Base Class
 */

public abstract class MVPFragment<P extends BasePresenter> extends BaseFragment implements MVPView {

    protected P presenter;
    private LoadingHelper loadingHelper;

    @Override
    public void onAttach(Context context) {
        // The presenter is built before super.onAttach but checked only after it, so with a null
        // presenter the base attach still runs before the IllegalStateException.
        presenter = createPresenter();
        super.onAttach(context);
        checkPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createLoadingHelper runs after super.onCreate, so subclasses can use state set in
        // onAttach.
        loadingHelper = createLoadingHelper();
    }

    private void checkPresenter() {
        if (null == presenter) {
            throw new IllegalStateException("mPresenter can nor be null,please init it in instancePresenter method");
        }
    }

    /**
     * Use it in sub class in  some special situation
     */
    public P getPresenter() {
        return presenter;
    }

    protected abstract P createPresenter();

    protected abstract LoadingHelper createLoadingHelper();

    protected LoadingHelper getLoadingHelper() {
        return loadingHelper;
    }

    @Override
    public Context getMJContext() {
        // getActivity returns null when the fragment is not attached, so presenters using this
        // context must handle null.
        return getActivity();
    }

    @Override
    public void dealRequestError(int error, MJException e) {
        if (null != loadingHelper) {
            loadingHelper.dealRequestError(error, e);
        }
    }

    @Override
    public void dealResponseResult(BaseResultEntity.ResultCode rc, boolean mIsInterruptToast) {
        // Toasts rc.p only when the flag is true.
        if (mIsInterruptToast) {
            ToastUtils.showShortToast(rc.p);
        }
    }

    @Override
    public void hideLoading() {
        if (null != loadingHelper) {
            loadingHelper.hideLoading();
        }
    }

    @Override
    public void hideLoading(LoadingDismissListener listener) {
        if (null != loadingHelper) {
            loadingHelper.hideLoading(listener);
        }
    }

    @Override
    public void showLoading(String message) {
        if (null != loadingHelper) {
            loadingHelper.showLoading(message);
        }
    }

    @Override
    public void showLoading(String message, long delayTime) {
        if (null != loadingHelper) {
            loadingHelper.showLoading(message, delayTime);
        }
    }

    @Override
    public void showLoading() {
        if (null != loadingHelper) {
            loadingHelper.showLoading();
        }
    }

    @Override
    public void showLoading(long delayTime) {
        // Unlike the activity, this leaves resolving the default text to the helper, using the
        // helper's own context.
        if (null != loadingHelper) {
            loadingHelper.showLoading(delayTime);
        }
    }

    @Override
    public void showEmptyView(@StringRes int resID) {
        if (null != loadingHelper) {
            loadingHelper.showEmptyView(resID);
        }
    }

    @Override
    public void showErrorView(@StringRes int resID) {
        if (null != loadingHelper) {
            loadingHelper.showErrorView(resID);
        }
    }
}
