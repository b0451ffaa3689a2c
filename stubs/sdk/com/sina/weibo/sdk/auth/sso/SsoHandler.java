// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso), which cannot be had here.
// Sign-in stands for a Weibo user who accepts: the listener gets a placeholder token (uid
// "weibo-placeholder-uid", 90 days) on the main thread, as Weibo's answer comes through the
// activity result. No network.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new Oauth2AccessToken("weibo-placeholder-token", "weibo-placeholder-uid",
                        System.currentTimeMillis() + 90L * 24 * 3600 * 1000));
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
