/*
 * createApi delegates to the overridable newApi, which by default returns an ExtraApi, so
 * subclasses can supply another request object.
 */
package com.dradenix.mjweather.me;

import com.dradenix.domain.api.ExtraApi;
import com.dradenix.httpmodule.HttpRequestBase;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.MVPView;

public class MePresenter extends BasePresenter {

    public MePresenter(MVPView view) {
        super(view);
    }

    @Override
    protected HttpRequestBase createApi() {
        HttpRequestBase request = newApi();
        return request;
    }

    protected ExtraApi newApi() {
        return new ExtraApi();
    }
}
