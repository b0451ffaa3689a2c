/*
 * Callbacks for the stages of a login: the server login result, the fetched user info, and
 * confirmations that login data and session user info were saved. The first three also carry the
 * OAuth type.
 */
package com.dradenix.mjweather.me.account.view;

import com.dradenix.account.session.UserInfo;
import com.dradenix.domain.entity.LoginResultEntity;
import com.dradenix.domain.entity.UserInfoEntity;

public interface LoginResultView extends BaseAccountView {

    void onLoginSuccess(LoginResultEntity entity, int oauthType);

    void getUserInfoSuccess(UserInfoEntity entity, int oauthType);

    void saveLoginInfoSuccess(final LoginResultEntity entity,final int oauthType);

    void saveUserInfoSuccess(UserInfo userInfo);

}
