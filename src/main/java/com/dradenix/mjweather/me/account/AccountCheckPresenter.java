/*
 * Supplies a user-account presenter that adds nothing to its base beyond creating a fresh UserApi
 * for requests.
 */
package com.dradenix.mjweather.me.account;

import com.dradenix.domain.api.UserApi;
import com.dradenix.mjweather.me.account.view.BaseAccountView;

public class AccountCheckPresenter extends BaseAccountPresenter<UserApi, BaseAccountView> {

	public AccountCheckPresenter(BaseAccountView v) {
		super(v);
	}

	@Override
	protected UserApi createApi() {
		return new UserApi();
	}
}
