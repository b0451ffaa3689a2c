/*
 * Starts a third-party login for one of three LoginType values. It then routes the later activity
 * result and auth-code data to the provider chosen by the most recent login call. Before any
 * login, onActivityResult returns false and onLoginData does nothing.
 */
package com.dradenix.sharemanager;

import android.app.Activity;
import android.content.Intent;

import com.dradenix.sharemanager.callback.LoginProvider;
import com.dradenix.sharemanager.callback.LoginResultListener;
import com.dradenix.sharemanager.login.QqLoginProvider;
import com.dradenix.sharemanager.login.WechatLoginProvider;
import com.dradenix.sharemanager.login.WeiboLoginProvider;

public class LoginManager {
    private Activity activity;
    private LoginProvider loginHandler;
    private LoginResultListener callback;

    public enum LoginType {
        QQ_LOGIN("QQ"),
        WX_LOGIN("WX"),
        SINA_LOGIN("SINA");

        /**
         * Short code returned by getName, for example "QQ" for QQ_LOGIN.
         */
        private String name;

        LoginType(String t) {
            name = t;
        }

        public String getName() {
            return name;
        }
    }

    ;


    public LoginManager(Activity act, LoginResultListener cb) {
        this.activity = act;
        this.callback = cb;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true only when a provider exists and reports that it consumed this result.
        return loginHandler != null && loginHandler.handleActivityResult(requestCode, resultCode, data);
    }

    public void onLoginData(String content) {
        if (loginHandler != null) {
            loginHandler.onAuthCode(content);
        }
    }

    public void login(LoginType type) {
        switch (type) {
            case QQ_LOGIN:
                // Each call builds a new provider and replaces the previous one, so later results
                // and auth codes reach only the newest provider.
                loginHandler = new QqLoginProvider();
                break;
            case WX_LOGIN:
                loginHandler = new WechatLoginProvider();
                break;
            case SINA_LOGIN:
                loginHandler = new WeiboLoginProvider();
                break;
            default:
                loginHandler = new WechatLoginProvider();
        }

        loginHandler.login(activity, type, callback);
    }
}
