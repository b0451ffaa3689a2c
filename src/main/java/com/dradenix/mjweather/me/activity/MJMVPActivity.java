/*
 * Base MVP activity whose loading helper creates a DialogLoadingView bound to this activity, so
 * subclasses get that loading view without further setup.
 */
package com.dradenix.mjweather.me.activity;

import com.dradenix.mjweather.me.DialogLoadingView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.MVPActivity;
import com.dradenix.mvpframe.loading.LoadingHelper;
import com.dradenix.mvpframe.loading.LoadingView;

public abstract class MJMVPActivity<P extends BasePresenter> extends MVPActivity<P> {

	@Override
	protected LoadingHelper createLoadingHelper() {
		return new LoadingHelper(this) {
			@Override
			protected LoadingView createLoadingView() {
				return new DialogLoadingView(MJMVPActivity.this);
			}
		};
	}
}
