/*
 * HTTP callback that routes responses through a presenter. A success result goes to the
 * presenter's handleResult, and sendSuccess runs only when that returns true. Failures go to
 * handleRequestError, and the silent flag, false by default, is passed to both calls.
 */
package com.dradenix.mjweather.me;

import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.httpmodule.request.HttpCallback;
import com.dradenix.mvpframe.BasePresenter;

public abstract class PresenterRequestCallback<E extends BaseResultEntity> extends HttpCallback<E> {
	private BasePresenter presenter;

	private boolean silent = false;

	public PresenterRequestCallback(BasePresenter presenter,boolean silent) {
		this.presenter = presenter;
		this.silent = silent;
	}

	public PresenterRequestCallback(BasePresenter presenter) {
		this(presenter, false);
	}
	
	@Override
	protected void onSuccess(E t) {
		if (presenter.handleResult(t, silent)) {
			sendSuccess(t);
		}
	}

	@Override
	protected void onFailure(int errCode, MJException ex) {
		presenter.handleRequestError(errCode, ex, silent);
	}

	protected abstract void sendSuccess(E e);
}
