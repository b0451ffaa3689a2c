/*
 * Runs WeChat login in two halves: login sends a SendAuth request through the shared IWXAPI, and
 * onAuthCode, called later with the returned code, finishes it. onAuthCode exchanges the code for
 * an access token and openid and fetches the profile with them, filling the shared
 * LoginProvider.userInfo on a background task. It then reports the outcome to the listener that
 * login stored. A failure before the request is sent, such as WeChat being absent or too old, is
 * reported at once with a message.
 */
package com.dradenix.sharemanager.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dradenix.http.oauth.WeixinAccessTokenRequest;
import com.dradenix.http.oauth.WeixinUserInfoRequest;
import com.dradenix.sharemanager.LoginManager;
import com.dradenix.sharemanager.callback.LoginProvider;
import com.dradenix.sharemanager.callback.LoginResultListener;
import com.dradenix.sharemanager.sharedata.ShareKeys;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信接入登录
 */
public class WechatLoginProvider implements LoginProvider {
    public static final String TAG = WechatLoginProvider.class.getSimpleName();
    private LoginResultListener loginCallback;
    /**
     * Static, so every provider instance, isAvailable and registerApp all use one IWXAPI; it is
     * created with the first context passed in and then kept.
     */
    private static IWXAPI api;

    public WechatLoginProvider() {
    }

    @Override
    public void login(final Activity activity, final LoginManager.LoginType loginType, final LoginResultListener callback) {
        this.loginCallback = callback;
        this.startLogin(activity);
    }

    @Override
    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // This provider takes nothing from activity results and always returns false.
        return false;
    }

    protected void registerApp(final Context context) {
        if (api == null) {
            // Created once, though registerApp re-registers on every login.
            api = WXAPIFactory.createWXAPI(context, ShareKeys.getWeixinKey(), true);
        }
        api.registerApp(ShareKeys.getWeixinKey());
    }

    public void startLogin(final Activity activity) {
        this.registerApp(activity.getApplicationContext());
        this.requestAuth(new WechatLoginProvider.WechatLoginCallback() {
            @Override
            public void onError(String message) {
                WechatLoginProvider.this.loginCallback.onLoginResult(false, message, LoginProvider.userInfo);
            }
        });
    }

    /**
     * Returns an empty string when the JSON cannot be parsed or the key is missing, since
     * getString throws and the exception is caught.
     */
    public String parseJsonField(String json, String key) {
        String value = "";

        try {
            JSONObject e = new JSONObject(json);
            value = e.getString(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return value;
    }

    @Override
    public boolean isAvailable(final Activity activity) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), ShareKeys.getWeixinKey(), true);
        }
        // Checks only that the app is installed, not the API-support check that requestAuth also
        // applies.
        return api.isWXAppInstalled();
    }

    @Override
    public void onAuthCode(final String code) {
        (new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.REAL_TIME) {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean value = false;

                try {
                    // Exchanges the code using the app key and secret with the authorization_code
                    // grant.
                    WeixinAccessTokenRequest e = new WeixinAccessTokenRequest(ShareKeys.getWeixinKey(), ShareKeys.getWeixinSecret(), code, "authorization_code");
                    String bodyResult = e.execute().body().string();
                    // 响应中含有access_token，日志中不输出内容
                    Logger.debug(WechatLoginProvider.TAG, "wx result---  " + (CommonUtils.isEmptyOrNull(bodyResult) ? "empty" : "received"));
                    if (CommonUtils.isEmptyOrNull(bodyResult)) {
                        value = false;
                    } else {
                        JSONObject jsonObject = new JSONObject(bodyResult);
                        // getString throws when openid or access_token is absent, which lands in
                        // the catch and yields false; the emptiness check below covers values that
                        // are present but empty.
                        String openId = jsonObject.getString("openid");
                        String accessToken = jsonObject.getString("access_token");
                        if (!CommonUtils.isEmptyOrNull(openId) && !CommonUtils.isEmptyOrNull(accessToken)) {
                            WeixinUserInfoRequest weixinUserInfo = new WeixinUserInfoRequest(accessToken, openId);
                            // The profile body is read field by field with parseJsonField, so a
                            // missing nickname, headimgurl or sex becomes an empty string instead
                            // of failing the login.
                            bodyResult = weixinUserInfo.execute().body().string();
                            LoginProvider.userInfo.accessToken = accessToken;
                            LoginProvider.userInfo.openId = openId;
                            LoginProvider.userInfo.source = "skyapp";
                            // Overwrites the object shared by all providers; this provider sets
                            // type 6.
                            LoginProvider.userInfo.type = 6;
                            LoginProvider.userInfo.nickName = WechatLoginProvider.this.parseJsonField(bodyResult, "nickname");
                            LoginProvider.userInfo.headUrl = WechatLoginProvider.this.parseJsonField(bodyResult, "headimgurl");
                            LoginProvider.userInfo.sex = WechatLoginProvider.this.parseJsonField(bodyResult, "sex");
                            value = true;
                        } else {
                            value = false;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    value = false;
                }

                return Boolean.valueOf(value);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Needs the loginCallback set by an earlier login call on this instance.
                if (result.booleanValue()) {
                    WechatLoginProvider.this.loginCallback.onLoginResult(true, null, LoginProvider.userInfo);
                } else {
                    WechatLoginProvider.this.loginCallback.onLoginResult(false, "登录失败", LoginProvider.userInfo);
                }

            }
        }).execute(ThreadType.IO_THREAD, new Void[0]);
    }

    protected void requestAuth(final WechatLoginProvider.WechatLoginCallback callback) {
        // Precondition: registerApp has run, because checkWeChatAvailable dereferences api.
        if (this.checkWeChatAvailable(callback)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = ShareKeys.wxScope;
            req.state = ShareKeys.wechatLoginState;
            // A false return from sendReq is reported as a failed login; on true, the result waits
            // for onAuthCode.
            if (!api.sendReq(req)) {
                callback.onError("登录失败");
            }
        }

    }

    private boolean checkWeChatAvailable(final WechatLoginProvider.WechatLoginCallback callback) {
        boolean result = false;
        // Installation is checked before API support, so a missing app gets its own message.
        if (!api.isWXAppInstalled()) {
            callback.onError("您的手机没有安装微信");
        } else if (!api.isWXAppSupportAPI()) {
            callback.onError("微信版本过低");
        } else {
            result = true;
        }
        return result;
    }

    public interface WechatLoginCallback {
        void onError(String message);
    }
}
