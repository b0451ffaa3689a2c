/*
 * Runs Sina Weibo SSO login and reports one result to a LoginResultListener. login installs the
 * SDK with the app key, redirect URI and scopes, creates a WeiboHelper for token storage and
 * starts authorization through an SsoHandler. Activity results must be passed to
 * handleActivityResult so the handler can finish. WeiboAuthCallback saves the token, then
 * onAuthCode rebuilds LoginProvider.userInfo from the stored token and uid and fetches the profile
 * on a background task before reporting success.
 */
package com.dradenix.sharemanager.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dradenix.sharemanager.LoginManager;
import com.dradenix.sharemanager.callback.LoginProvider;
import com.dradenix.sharemanager.callback.LoginResultListener;
import com.dradenix.sharemanager.share.WeiboHelper;
import com.dradenix.sharemanager.sharedata.ShareKeys;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAppInfo;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.lang.reflect.Field;

/**
 * 新浪微博接入
 */

public class WeiboLoginProvider implements LoginProvider {
    private LoginResultListener loginCallback;
    private WeiboHelper tokenSaver;
    private SsoHandler ssoHandler;
    private Activity activity;
    private Context context;

    @Override
    public void login(final Activity activity, final LoginManager.LoginType loginType, final LoginResultListener callback) {
        // Switching activity drops the old handler, so startSsoAuthorize builds one for the new
        // activity.
        if (this.activity != activity) {
            this.ssoHandler = null;
        }
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.loginCallback = callback;
        // The SDK is installed again on every login; the last argument lists the requested scopes.
        WbSdk.install(activity, new AuthInfo(activity, ShareKeys.getSinaKey(), "http://www.skyapp.example", "email,follow_app_official_microblog"));
        this.tokenSaver = new WeiboHelper(this.context);
        this.startSsoAuthorize();
    }

    private void startSsoAuthorize() {
        // Created once per activity and kept, so later logins from the same activity reuse the
        // handler bound to it.
        if (this.ssoHandler == null) {
            this.ssoHandler = new SsoHandler(this.activity);
        }

        this.ssoHandler.authorize(new WeiboLoginProvider.WeiboAuthCallback());
    }

    @Override
    public void onAuthCode(final String code) {
        // Token and uid are read back from WeiboHelper's preferences, so they depend on saveToken
        // having stored them first.
        userInfo.accessToken = this.tokenSaver.getPref("sina_access_token");
        userInfo.openId = this.tokenSaver.getPref("sina_uid");
        userInfo.source = "skyapp";
        // Overwrites the object shared by all providers; this provider sets type 1.
        userInfo.type = 1;
        (new MJAsyncTask<Void, Void, Void>(ThreadPriority.REAL_TIME) {
            @Override
            protected Void doInBackground(final Void... params) {
                try {
                    String e = WeiboLoginProvider.this.tokenSaver.fetchUserByUid(LoginProvider.userInfo.accessToken, LoginProvider.userInfo.openId);
                    LoginProvider.userInfo.nickName = WeiboLoginProvider.this.tokenSaver.extractJsonField(e, "screen_name");
                    LoginProvider.userInfo.headUrl = WeiboLoginProvider.this.tokenSaver.extractJsonField(e, "profile_image_url");
                    String sex = WeiboLoginProvider.this.tokenSaver.extractJsonField(e, "gender");
                    // Gender m maps to 1 and f to 2; any other or empty value leaves sex as it
                    // already was in the shared object, possibly from an earlier login.
                    if (!CommonUtils.isEmptyOrNull(sex)) {
                        if (sex.equals("m")) {
                            LoginProvider.userInfo.sex = "1";
                        }

                        if (sex.equals("f")) {
                            LoginProvider.userInfo.sex = "2";
                        }
                    }

                    LoginProvider.userInfo.description = WeiboLoginProvider.this.tokenSaver.extractJsonField(e, "description");
                } catch (Exception ex) {
                    // Errors are only logged; onPostExecute still reports success with whichever
                    // fields were filled.
                    Logger.error("SinaLogin", ex);
                }

                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                super.onPostExecute(result);
                WeiboLoginProvider.this.loginCallback.onLoginResult(true, "登录成功", LoginProvider.userInfo);
            }
        }).execute(ThreadType.IO_THREAD, new Void[0]);
    }

    @Override
    public boolean isAvailable(final Activity activity) {
        try {
            // Clears the private wbAppInfo field of the WeiboAppManager singleton by reflection
            // before reading it; if the field is absent or inaccessible, the error is logged and
            // the read goes ahead without the reset.
            Field wbAppInfoField = WeiboAppManager.class.getDeclaredField("wbAppInfo");
            wbAppInfoField.setAccessible(true);
            wbAppInfoField.set(WeiboAppManager.getInstance(activity), null);
        } catch (IllegalAccessException ex) {
            Logger.error("SinaLogin", ex);
        } catch (NoSuchFieldException ex) {
            Logger.error("SinaLogin", ex);
        }

        WbAppInfo wbAppInfo = WeiboAppManager.getInstance(activity).getWbAppInfo();
        // A null app info counts as unavailable; otherwise its isLegal result decides.
        return wbAppInfo == null ? false : wbAppInfo.isLegal();
    }

    @Override
    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results that arrive before any authorization has started are ignored, yet true is
        // returned in every case.
        if (this.ssoHandler != null) {
            this.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        return true;
    }

    private class WeiboAuthCallback extends com.dradenix.sharemanager.share.WeiboAuthCallback {
        private WeiboAuthCallback() {
        }

        @Override
        public boolean saveToken(final Oauth2AccessToken token) {
            // Saves the account through WeiboHelper with false as its second argument and always
            // reports the token as saved.
            WeiboLoginProvider.this.tokenSaver.saveAccount(token, false);
            return true;
        }

        @Override
        public void onAuthResult(final Boolean success) {
            // Only a true result moves on to the profile step; a false result, an SDK failure and
            // a cancel each end the login with false and their own message.
            if (success.booleanValue()) {
                WeiboLoginProvider.this.onAuthCode(null);
            } else {
                WeiboLoginProvider.this.loginCallback.onLoginResult(false, "登录失败", LoginProvider.userInfo);
            }

        }

        @Override
        public void onFailure(final WbConnectErrorMessage errorMessage) {
            WeiboLoginProvider.this.loginCallback.onLoginResult(false, "登录失败", LoginProvider.userInfo);
        }

        @Override
        public void cancel() {
            WeiboLoginProvider.this.loginCallback.onLoginResult(false, "取消授权认证", LoginProvider.userInfo);
        }
    }
}
