package com.dradenix.sharemanager;

import android.app.Activity;

import com.dradenix.sharemanager.login.QqLoginProvider;
import com.dradenix.sharemanager.login.WechatLoginProvider;
import com.dradenix.sharemanager.login.WeiboLoginProvider;

/**
 * Tells which third-party sign-ins this device offers, so that screens can hide or disable the
 * buttons of the others.
 */
public class SocialLoginHelper {
    private final Activity activity;

    public SocialLoginHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when a sign-in of the given type can start here (its provider reports the client
     * available).
     */
    public boolean login(LoginManager.LoginType type) {
        switch (type) {
            case QQ_LOGIN:
                return new QqLoginProvider().isAvailable(activity);
            case SINA_LOGIN:
                return new WeiboLoginProvider().isAvailable(activity);
            default:
                return new WechatLoginProvider().isAvailable(activity);
        }
    }
}
