/*
 * Login-result view that is asked to persist user info and to show logout success.
 */
package com.dradenix.mjweather.me.account.view;

import com.dradenix.account.session.UserInfo;

/**
 * 保存用户信息
 */
public interface SaveUserInfoView extends LoginResultView {

    void saveUserInfo(final UserInfo userInfo);

    void showLogoutSuccess();
}
