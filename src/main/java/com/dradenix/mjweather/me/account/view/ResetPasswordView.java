/*
 * Error-state view told of a password update, with the new password, and asked to show reset
 * success.
 */
package com.dradenix.mjweather.me.account.view;

public interface ResetPasswordView extends ErrorStateView {
    void updateUserPasswordSuccess(String pass);

    void showResetPassSuc();
}
