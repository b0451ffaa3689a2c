/*
 * Presents the email-binding entry screen. It creates its UserApi through the overridable newApi
 * hook and checks that the confirmation email matches before telling the view to go on with
 * binding.
 */
package com.dradenix.mjweather.me.account;

import android.text.TextUtils;

import com.dradenix.domain.api.UserApi;
import com.dradenix.httpmodule.HttpRequestBase;
import com.dradenix.mjweather.me.account.view.BindEmailEntryView;
import com.dradenix.mjweather.R;

public class BindEmailPresenter extends BaseAccountPresenter {

    @Override
    protected HttpRequestBase createApi() {
        return newApi();
    }

    public BindEmailPresenter(BindEmailEntryView view) {
        super(view);
    }

    protected UserApi newApi() {
        return new UserApi();
    }

    public void checkEmailMatch(String email, String confirmEmail) {
        if (TextUtils.isEmpty(confirmEmail)) {
            ((BindEmailEntryView) view).onErrorShow(getStringById(R.string.unknow_exception));
        } else if (!email.equals(confirmEmail)) {
            ((BindEmailEntryView) view).onErrorShow("你输入的邮箱不一致");
        } else {
            ((BindEmailEntryView) view).gotoBindEmailView();
        }
    }
}
