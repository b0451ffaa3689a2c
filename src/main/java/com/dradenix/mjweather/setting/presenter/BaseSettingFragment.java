/*
 * Base for settings fragments that act as the MVPView for a BasePresenter. onCreate asks the
 * subclass for its presenter through instancePresenter, fails fast if it is null, and then creates
 * the loading helper. Every loading, empty-view and error-view call forwards to that helper.
 * Request errors are ignored here, and response results are toasted only when the caller asks.
 */
package com.dradenix.mjweather.setting.presenter;

import android.content.Context;
import android.os.Bundle;

import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.presenter.GroupPresenterFactory;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.MVPView;
import com.dradenix.mvpframe.loading.LoadingDismissListener;
import com.dradenix.mvpframe.loading.LoadingHelper;
import com.dradenix.tool.ToastUtils;

public abstract class BaseSettingFragment<P extends BasePresenter> extends com.dradenix.settingpreference.BaseSettingFragment
 implements MVPView {
    private P presenter;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instancePresenter runs inside onCreate, so a subclass must be able to build its
        // presenter before any views exist.
        presenter = instancePresenter();
        checkPresenter();

        // Loading calls made before this line would hit a null helper; only the empty-view and
        // error-view methods guard against that.
        loadingHelper =  new GroupPresenterFactory(getActivity());
    }

    private void checkPresenter() {
        if (presenter == null) {
            throw new IllegalStateException("mPresenter can nor be null,please init it in instancePresenter method");
        }
    }

    protected P getPresenter() {
        return presenter;
    }
    @Override
	public Context getMJContext() {
        return getActivity();
    }
    @Override
	public void dealRequestError(int errorKind, MJException e) {
    }
    @Override
	public void dealResponseResult(BaseResultEntity.ResultCode result, boolean toastError) {
		if (toastError) {
			// Toasts result.p only when toastError is true.
			ToastUtils.showShortToast(result.p);
		}
	}



	protected abstract P instancePresenter();

    //Loading Helper
	private LoadingHelper loadingHelper;
	@Override
	public void hideLoading() {
		loadingHelper.hideLoading();
	}

	@Override
	public void showLoading(String text) {
		loadingHelper.showLoading(text);
	}

	@Override
	public void showLoading(String text, long timeout) {
		loadingHelper.showLoading(text, timeout);
	}

	@Override
	public void showLoading() {
		loadingHelper.showLoading();
	}
	@Override
	public void showLoading(long timeout) {
		// With a timeout but no text, the default loading string is used.
		showLoading(getMJContext().getString(R.string.loading), timeout);
	}

	@Override
	public void hideLoading(LoadingDismissListener dismissListener) {
		loadingHelper.hideLoading(dismissListener);
	}

	@Override
	public void showEmptyView(int drawable) {
		if(loadingHelper!=null)
		loadingHelper.showEmptyView(drawable);
	}

	@Override
	public void showErrorView(int drawable) {
		if(loadingHelper!=null)
		loadingHelper.showErrorView(drawable);
	}

}
