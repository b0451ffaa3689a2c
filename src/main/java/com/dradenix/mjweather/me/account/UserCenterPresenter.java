/*
 * Presenter for an EmptyAccountView that only supplies a UserApi through createApi, using newApi
 * as the overridable factory.
 */
package com.dradenix.mjweather.me.account;

import com.dradenix.domain.api.UserApi;
import com.dradenix.httpmodule.HttpRequestBase;
import com.dradenix.mjweather.me.account.view.EmptyAccountView;

public class UserCenterPresenter extends BaseAccountPresenter {

    @Override
    protected HttpRequestBase createApi() {
        return newApi();
    }

    public UserCenterPresenter(EmptyAccountView view) {
        super(view);
    }

    protected UserApi newApi() {
        return new UserApi();
    }
}
