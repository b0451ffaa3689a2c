/*
 * Email-binding view that reports a local save failure or shows success for an email.
 */
package com.dradenix.mjweather.me.account.view;

/**
 * 绑定邮箱
 */
public interface BindEmailView extends BaseAccountView {
    void saveUserEmailInfoToLocalDBFail();

    void showBindEmailSuccessDialog(final String email);
}
