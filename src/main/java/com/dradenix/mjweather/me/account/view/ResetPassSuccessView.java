/*
 * Error-state view that is notified when a password reset succeeds.
 */
package com.dradenix.mjweather.me.account.view;

/**
 * 显示密码是否设置成功的作用域
 */
public interface ResetPassSuccessView extends ErrorStateView {
    void resetPassSuccess();
}
