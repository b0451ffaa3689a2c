/*
 * Runs QQ login through the Tencent SDK in two network steps and reports one final result to a
 * LoginResultListener. login stores the caller's listener and starts tencent.login with
 * QqAuthListener, and SDK results passed to handleActivityResult reach that same listener. On a
 * complete token response, saveTokens writes the token to AccessTokenStore and to the SDK, then
 * requestUserInfo fetches the profile into QqUserInfoListener. saveUserInfo records the account
 * and fills the shared LoginProvider.userInfo, and onAuthCode reports success.
 */
package com.dradenix.sharemanager.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dradenix.sharemanager.LoginManager;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.ShareUtils.AccessTokenStore;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.sharemanager.ShareUtils.ShareWeiboUtil;
import com.dradenix.sharemanager.callback.LoginProvider;
import com.dradenix.sharemanager.callback.LoginResultListener;
import com.dradenix.sharemanager.sharedata.AccountDao;
import com.dradenix.sharemanager.sharedata.ShareKeys;
import com.dradenix.sharemanager.sharedata.ShareLoginItem;
import com.dradenix.sharemanager.sharedata.ShareOptions;

import org.json.JSONObject;

/**
 * qq账号接入
 */
public class QqLoginProvider implements LoginProvider {
    private static final String TAG = QqLoginProvider.class.getSimpleName();
    private LoginResultListener loginCallback;
    private Context context;
    private com.tencent.tauth.Tencent tencent;
    private AccessTokenStore storage;
    private QqAuthListener authListener;
    /**
     * Internal step callback: onSuccess moves on to the profile request and onError reports
     * failure to loginCallback.
     */
    private QqLoginProvider.QqLoginCallback loginListener;

    private void initStorage() {
        this.storage = new AccessTokenStore(this.context);
    }

    /**
     * Rebuilds storage and replaces loginListener on every call, but creates tencent and
     * authListener only once per provider, so later logins reuse them.
     */
    protected void loginWithCallback(final Activity activity, final QqLoginProvider.QqLoginCallback callback) {
        this.context = activity.getApplicationContext();
        this.initStorage();
        this.loginListener = callback;
        if (this.tencent == null) {
            this.tencent = com.tencent.tauth.Tencent.createInstance(ShareKeys.getQqKey(), this.context);
        }

        if (this.authListener == null) {
            this.authListener = new QqAuthListener();
        }

        if (this.tencent != null) {
            // If tencent is still null, no login starts and no callback fires.
            this.tencent.login(activity, "all", this.authListener);
        }

    }

    @Override
    public void login(final Activity activity, final LoginManager.LoginType loginType, final LoginResultListener callback) {
        // loginType is not used here.
        this.loginWithListener(activity, callback);
    }

    public void loginWithListener(final Activity activity, final LoginResultListener listener) {
        this.loginCallback = listener;
        this.loginWithCallback(activity, new QqLoginProvider.QqLoginCallback() {
            @Override
            public void onSuccess() {
                QqLoginProvider.this.requestUserInfo(activity, QqLoginProvider.this.new QqUserInfoListener());
            }

            @Override
            public void onError(String message) {
                QqLoginProvider.this.loginCallback.onLoginResult(false, message, LoginProvider.userInfo);
            }
        });
    }

    private void requestUserInfo(final Context context, final QqLoginProvider.QqUserInfoListener listener) {
        (new com.tencent.connect.UserInfo(context.getApplicationContext(), this.tencent.getQQToken())).getUserInfo(listener);
    }

    /**
     * Stores the token, expiry and openId with the current time in AccessTokenStore, then sets the
     * token and openId on the SDK instance, whose QQ token the UserInfo request in requestUserInfo
     * uses.
     */
    private void saveTokens(final Context context, final String accessToken, final String openId, final String expireIn) {
        this.storage.putString("QQ_ACCESS_TOKEN", accessToken);
        this.storage.putString("QQ_EXPIRES_IN", expireIn);
        this.storage.putString("QQ_OPEN_ID", openId);
        this.storage.putLong("QQ_AUTHORIZE_TIME", System.currentTimeMillis());
        this.tencent.setAccessToken(accessToken, expireIn);
        this.tencent.setOpenId(openId);
    }

    private void saveUserInfo(final JSONObject userInfoJson) {
        // optString yields an empty string for a missing field, so the nickname and head image are
        // never null here.
        String nickName = userInfoJson.optString("nickname");
        String headImg = userInfoJson.optString("figureurl_qq_1");
        // These come from storage, meaning the values that saveTokens wrote during the token step.
        String openId = this.storage.getString("QQ_OPEN_ID");
        String accessToken = this.storage.getString("QQ_ACCESS_TOKEN");
        this.storage.putString("QQ_NAME", nickName);
        this.storage.putString("QQ_HEAD", headImg);
        AccountDao accountDao = new AccountDao(this.context);
        // An account row is added only for a non-empty nickname not yet stored for the Tencent
        // channel; a repeat login with the same nickname skips both the insert and the share-state
        // refresh.
        if (!ShareImageUtils.isEmptyString(nickName) && !accountDao.hasAccount(nickName, ShareWeiboUtil.ChannelType.CHANNEL_TENCENT.toString())) {
            accountDao.insertAccount(nickName, "", ShareWeiboUtil.ChannelType.CHANNEL_TENCENT.toString(), false, openId);
            ShareOptions shareOptions = accountDao.getAccountByType(ShareWeiboUtil.ChannelType.CHANNEL_TENCENT.toString());
            ShareLoginItem shareLoginItem = new ShareLoginItem(ShareManager.ShareType.QQ_FRIEND);
            shareLoginItem.refreshLoginState(this.context, true);
            ShareWeiboUtil.applyShareData(this.context, shareOptions, shareLoginItem);
        }

        accountDao.close();
        // Overwrites fields of the object shared by all providers; this provider sets type 2.
        userInfo.accessToken = accessToken;
        userInfo.openId = openId;
        userInfo.source = "skyapp";
        userInfo.type = 2;
        userInfo.nickName = nickName;
        userInfo.headUrl = headImg;
        // The code argument is unused; this only triggers the success report.
        this.onAuthCode(null);
    }

    @Override
    public boolean isAvailable(final Activity activity) {
        // Creates the SDK instance lazily, using the activity as context, if login has not done
        // so; a null instance counts as unavailable.
        if (this.tencent == null) {
            this.tencent = com.tencent.tauth.Tencent.createInstance(ShareKeys.getQqKey(), activity);
        }

        return this.tencent == null ? false : this.tencent.isSupportSSOLogin(activity);
    }

    @Override
    public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Every activity result is handed to the SDK with authListener, and true is returned
        // whatever the request code.
        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, this.authListener);
        return true;
    }

    @Override
    public void onAuthCode(final String code) {
        // Requires an earlier login call to have set loginCallback.
        this.loginCallback.onLoginResult(true, "登录成功", userInfo);
    }

    public interface QqLoginCallback {
        void onSuccess();

        void onError(String message);
    }

    private class QqAuthListener implements com.tencent.tauth.IUiListener {
        private QqAuthListener() {
        }

        @Override
        public void onComplete(final Object o) {
            if (o != null && o instanceof JSONObject) {
                JSONObject obj = (JSONObject) o;
                String accessToken = obj.optString("access_token");
                String expireIn = obj.optString("expires_in");
                String openID = obj.optString("openid");
                // All three fields must be non-empty; a response that lacks any of them fails
                // through loginListener.onError, just as a non-JSON response does.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expireIn) && !TextUtils.isEmpty(openID)) {
                    QqLoginProvider.this.saveTokens(QqLoginProvider.this.context, accessToken, openID, expireIn);
                    QqLoginProvider.this.loginListener.onSuccess();
                } else {
                    QqLoginProvider.this.loginListener.onError("授权失败");
                }
            } else {
                QqLoginProvider.this.loginListener.onError("授权失败");
            }

        }

        @Override
        public void onError(final com.tencent.tauth.UiError uiError) {
            // The SDK's error message is passed through to the caller as the reason.
            QqLoginProvider.this.loginListener.onError(uiError.errorMessage);
        }

        @Override
        public void onCancel() {
        }
    }

    private class QqUserInfoListener implements com.tencent.tauth.IUiListener {
        private QqUserInfoListener() {
        }

        @Override
        public void onComplete(final Object o) {
            // Exceptions from saving, or from the caller's listener, are caught and only printed,
            // so they produce no failure result.
            try {
                if (o != null && o instanceof JSONObject) {
                    JSONObject e = (JSONObject) o;
                    QqLoginProvider.this.saveUserInfo(e);
                    // Runs after saveUserInfo has already reported success, so it changes later
                    // reads of QQ_OPEN_ID, not the userInfo just delivered.
                    String openId = e.optString("openid");
                    QqLoginProvider.this.storage.putString("QQ_OPEN_ID", openId);
                } else {
                    QqLoginProvider.this.loginCallback.onLoginResult(false, "登录失败", LoginProvider.userInfo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void onError(final com.tencent.tauth.UiError uiError) {
            QqLoginProvider.this.loginCallback.onLoginResult(false, uiError.errorMessage, LoginProvider.userInfo);
        }

        @Override
        public void onCancel() {
            // Cancelling the profile request is reported as a failed login.
            QqLoginProvider.this.loginCallback.onLoginResult(false, "取消登录", LoginProvider.userInfo);
        }
    }
}
