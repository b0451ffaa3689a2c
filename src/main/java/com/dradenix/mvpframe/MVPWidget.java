/*
 * View-control base that pairs a presenter with a loading helper, creating both in the constructor
 * and passing MVPView display calls to the helper. The helper is created before the presenter, so
 * it already exists when the presenter's constructor runs createApi. Request errors are ignored
 * here, response results are toasted when asked, and onRefresh cancels any delayed dismiss the
 * helper has pending.
 */
package com.dradenix.mvpframe;

import android.content.Context;

import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.mvpframe.loading.LoadingDismissListener;
import com.dradenix.mvpframe.loading.LoadingHelper;
import com.dradenix.mvpframe.loading.LoadingLifecycleView;
import com.dradenix.tool.ToastUtils;
import com.dradenix.viewcontrol.ViewControl;

public abstract class MVPWidget<T,
        P extends BasePresenter> extends ViewControl<T> implements MVPView {

    private P presenter;
    /**
     * Held through the LoadingLifecycleView interface, so only MVPView methods and onDestroy can
     * be reached, not showLoadingRes or hideLoadingIfVisible.
     */
    private LoadingLifecycleView loadingHelper;

    public MVPWidget(Context context) {
        super(context);
        // Both factory methods run from the constructor, before subclass field initializers, so
        // they must not read subclass fields.
        loadingHelper = createLoadingHelper();
        presenter = createPresenter();
    }

    protected abstract LoadingHelper createLoadingHelper();

    protected abstract P createPresenter();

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
        if (null != loadingHelper) {
            loadingHelper.showLoading(delayTime);
        }
    }

    @Override
    public void showEmptyView(int resID) {
        if (null != loadingHelper) {
            loadingHelper.showEmptyView(resID);
        }
    }

    @Override
    public void showErrorView(int resID) {
        if (null != loadingHelper) {
            loadingHelper.showErrorView(resID);
        }
    }

    @Override
    public void dealRequestError(int error, MJException e) {
    }

    @Override
    public void dealResponseResult(BaseResultEntity.ResultCode rc, boolean mIsInterruptToast) {
        if (mIsInterruptToast) {
            ToastUtils.showShortToast(rc.p);
        }
    }

    @Override
    public void onRefresh() {
        // The helper's onDestroy only removes pending handler messages, so a delayed dismiss from
        // an earlier hideLoading is cancelled and its listener never runs.
        super.onRefresh();
        if (null != loadingHelper) {
            loadingHelper.onDestroy();
        }
    }

    @Override
    public Context getMJContext() {
        // Passes on the ViewControl context.
        return getContext();
    }

    public P getPresenter() {
        return presenter;
    }
}
