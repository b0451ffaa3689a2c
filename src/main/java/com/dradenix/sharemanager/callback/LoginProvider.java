/*
 * Contract for a third-party login: start it, forward activity results, complete it from an auth
 * code, and check client availability.
 */
package com.dradenix.sharemanager.callback;

import android.app.Activity;
import android.content.Intent;

import com.dradenix.sharemanager.LoginManager;
import com.dradenix.sharemanager.sharedata.LoginUserInfo;

/**
 * 登录抽象接口
 */
public interface LoginProvider {

    void login(Activity activity, LoginManager.LoginType loginType, LoginResultListener callback);

    void onAuthCode(String code);

    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    boolean isAvailable(Activity activity);

    /**
     * Implicitly static final: one object shared and overwritten by all providers.
     */
    LoginUserInfo userInfo = new LoginUserInfo();
}
