/*
 * Reports how far the current user has bound a mobile number and an email, as an index sent to the
 * SettingProgressView. It also has a helper that compares a value against an MD5 hash built from a
 * fixed string.
 */
package com.dradenix.mjweather.setting.presenter;

import android.text.TextUtils;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.account.session.UserInfo;
import com.dradenix.mjweather.setting.view.SettingProgressView;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.Md5Utils;

public class AccountTypePresenter extends AccountSettingPresenter<SettingProgressView> {

    public AccountTypePresenter(SettingProgressView view) {
        super(view);
    }

    public void showAccountType() {
        int type = resolveAccountType();
        view.setSelectedIndex(type);
    }

    public boolean removeField(String value) {
        // True for an empty value, or when the value equals the MD5 of "acme" + "_acme", as built
        // by addField.
        return TextUtils.isEmpty(value) ? true : value.equals(addField("acme"));
    }

    private final String addField(String filed) {
        return Md5Utils.md5(filed + "_acme");
    }

    // 1: no mobile and no email, 2: only one of them missing, 3: both bound or no user
    private int resolveAccountType() {
        // Queries the current sns id directly rather than the captured accountId.
        UserInfo userInfo = accountManager.queryUserInfo(AccountProvider.getInstance()
                .getCurrentSnsId());
        // A null user, or one with both fields present, falls through to 3.
        if (userInfo != null
                && (CommonUtils.isEmptyOrNull(userInfo.mobile) || CommonUtils
                .isEmptyOrNull(userInfo.email))) {
            if (CommonUtils.isEmptyOrNull(userInfo.mobile) && TextUtils.isEmpty(userInfo.email)) {
                return 1;
            } else {
                return 2;
            }
        }
        return 3;
    }

}
