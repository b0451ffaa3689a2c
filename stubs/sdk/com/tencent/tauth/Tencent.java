// Stand-in for the QQ SDK's Tencent (com.tencent.tauth), which cannot be had here. It stands for an
// installed QQ whose user accepts: sign-in answers a placeholder token and open id, and a share
// answers complete. No network; the answers come on the main thread, as QQ's do through the
// activity result.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return token.getAccessToken() != null;
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return true;
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            answer.put("access_token", "qq-placeholder-token").put("expires_in", "7776000").put("openid", "qq-placeholder-openid");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answerOnMainThread(listener, answer);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerOnMainThread(listener, new JSONObject());
    }

    /** Nothing of QQ's comes back through activity results here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    static void answerOnMainThread(final IUiListener listener, final Object answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }
}
