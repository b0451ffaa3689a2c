package com.dradenix.sharemanager.callback;

import com.dradenix.sharemanager.sharedata.LoginUserInfo;

/**
 * 登录结果回调
 */
public interface LoginResultListener {

    /**
     * 登录之后返回结果
     * @param success
     * @param reason 错误
     * @param userInfo 登录用户
     */
    void onLoginResult(boolean success, String reason, LoginUserInfo userInfo);
}
