/*
 * Validates a new password and its confirmation for password screens, reporting each problem to
 * the view against field 2 or field 3.
 */
package com.dradenix.mjweather.me.account;

import android.text.TextUtils;

import com.dradenix.domain.api.UserApi;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.account.view.ErrorStateView;

public class PasswordPresenter<V extends ErrorStateView> extends BaseAccountPresenter<UserApi, V> {
    public PasswordPresenter(V v) {
        super(v);
    }

    @Override
    protected UserApi createApi() {
        return new UserApi();
    }

    public void clearError() {
        view.clearErrorView();
    }

    /**
     * 检测输入的两次密码
     * @param firstPassword 第一次输入密码
     * @param confimPassword 确认密码
     * @return true 检测通过 否则检测未通过
     */
    public boolean checkPasswords(String firstPassword, String confimPassword) {
        // Checks stop at the first failure: an empty first entry, a first entry outside 6 to 16
        // characters, an empty confirmation, a confirmation outside that range, then a mismatch.
        // For example, "12345" fails on length at field 2, while "abc123" with "abc124" passes
        // both length checks and fails as different at field 3.
        boolean success = true;
        if (TextUtils.isEmpty(firstPassword)) {
            view.onErrorShow(getStringById(R.string.new_password_null),
                    2);
            success = false;
        } else if (firstPassword.length() < 6 || firstPassword.length() > 16) {
            view.onErrorShow(getStringById(R.string.psd_min_length),
                    2);
            success = false;
        } else if (TextUtils.isEmpty(confimPassword)) {
            view.onErrorShow(getStringById(R.string.confim_password_null),
                    3);
            success = false;
        } else if (confimPassword.length() < 6 || confimPassword.length() > 16) {
            view.onErrorShow(getStringById(R.string.psd_min_length),
                    3);
            success = false;
        } else if (!firstPassword.equals(confimPassword)) {
            view.onErrorShow(getStringById(R.string.psw_difference),
                    3);
            success = false;
        }

        return success;
    }

}
