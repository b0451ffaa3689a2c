/*
 * A plain presenter for any MVPView whose only added behaviour is creating a new ExtraApi for
 * requests.
 */
package com.dradenix.mjweather.me.account;

import com.dradenix.domain.api.ExtraApi;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.MVPView;

public class SimplePresenter extends BasePresenter<ExtraApi, MVPView> {

	public SimplePresenter(MVPView v) {
		super(v);
	}

	@Override
	protected ExtraApi createApi() {
		return new ExtraApi();
	}
}
