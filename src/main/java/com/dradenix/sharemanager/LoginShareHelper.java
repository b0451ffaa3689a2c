/*
 * Runs a login through LoginManager for a given account. After a successful QQ_LOGIN or
 * SINA_LOGIN, it fills that account's nickName and account fields from stored share settings.
 * login must run first, because it sets the account, the AccountDao and the LoginManager that the
 * callback and helpers rely on. The LoginListener hears the outcome after any account update,
 * whether or not the login succeeded.
 */
package com.dradenix.sharemanager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dradenix.account.session.UserInfo;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.sharemanager.ShareUtils.ShareWeiboUtil;
import com.dradenix.sharemanager.callback.LoginResultListener;
import com.dradenix.sharemanager.share.WeiboHelper;
import com.dradenix.sharemanager.sharedata.AccountDao;
import com.dradenix.sharemanager.sharedata.LoginUserInfo;
import com.dradenix.sharemanager.sharedata.ShareOptions;

public class LoginShareHelper {
    private static final String TAG = LoginShareHelper.class.getSimpleName();
    private LoginListener listener;
    private Context appContext;
    private UserInfo accountInfo;
    private Activity activity;
    private LoginManager loginManager;
    private AccountDao shareDataStore;

    public interface LoginListener {
        void onResult(boolean logedIn, String failText);
    }

    public LoginShareHelper(Activity act, LoginListener callback) {
        this.listener = callback;
        this.activity = act;
        this.appContext = act.getApplicationContext();
    }

    public void login(final LoginManager.LoginType loginType, UserInfo account) {
        this.accountInfo = account;
        // A fresh AccountDao and LoginManager are created for every login call.
        this.shareDataStore = new AccountDao(appContext);
        loginManager = new LoginManager(activity, new LoginResultListener() {
            @Override
            public void onLoginResult(boolean logedIn, String failText, LoginUserInfo session) {
                if (logedIn) {
                    if (loginType == LoginManager.LoginType.QQ_LOGIN) {
                        onShareAuthorized(ShareManager.ShareType.QQ_FRIEND, true);
                        shareAfterLogin(loginType);
                    } else if (loginType == LoginManager.LoginType.WX_LOGIN) {
                        // WX_LOGIN only logs here, and no account fields are updated for it.
                        Log.i(TAG, "微信授权成功");
                    } else if (loginType == LoginManager.LoginType.SINA_LOGIN) {
                        onShareAuthorized(ShareManager.ShareType.SINA, true);
                        shareAfterLogin(loginType);
                    }
                } else {
                    Log.i(TAG, "登录失败");
                }
                // Called last, so after a successful QQ_LOGIN or SINA_LOGIN the listener already
                // sees the updated accountInfo.
                listener.onResult(logedIn, failText);
            }
        });
        loginManager.login(loginType);

    }

    public void onShareAuthorized(ShareManager.ShareType type, boolean isAuthorized) {

    }

    private void shareAfterLogin(LoginManager.LoginType loginType) {
        String channel = channelOf(loginType);
        // channelOf returns an empty channel for WX_LOGIN, which skips the lookup.
        if (!channel.equals("")) {
            ShareOptions options = shareDataStore.getAccountByType(channel);
            String snsName = shareDataStore.getUsername(channel);
            // The stored options must be enabled and the account must be non-null before anything
            // is written.
            if (options.enabled && accountInfo != null) {
                accountInfo.nickName = snsName;
                applyShareInfo(options, snsName);
            }
        }
    }

    private void applyShareInfo(ShareOptions options, String snsName) {
        // Picks the account value in this order: a non-empty imageUrl, then a resolved user id,
        // then the SNS name. A resolved id is also saved through updateBlogId under the
        // CHANNEL_SINA channel string.
        if (!ShareImageUtils.isEmptyString(options.imageUrl))
            accountInfo.account = options.imageUrl;
        else {
            String blogId = resolveUserId(options, snsName);
            if (!ShareImageUtils.isEmptyString(blogId)) {
                shareDataStore.updateBlogId(snsName, ShareWeiboUtil.ChannelType.CHANNEL_SINA.toString(), blogId);
                accountInfo.account = blogId;
            } else {
                accountInfo.account = snsName;
            }
        }
    }

    private String resolveUserId(ShareOptions options, String snsName) {
        String userId;
        if (options.content.equals(ShareWeiboUtil.ChannelType.CHANNEL_SINA.toString())) {
            WeiboHelper helper = new WeiboHelper(appContext);
            String token = helper.getPref("sina_access_token");
            // Asks WeiboHelper for the "id" field of the named user, using the stored
            // "sina_access_token" preference.
            userId = helper.getUserField(snsName, token, "id");
        } else {
            // applyShareInfo reaches this only when imageUrl is already empty, so for non-SINA
            // content the caller falls back to snsName.
            userId = options.imageUrl;
        }
        return userId;
    }

    private String channelOf(LoginManager.LoginType loginType) {
        // SINA_LOGIN maps to CHANNEL_SINA, QQ_LOGIN to CHANNEL_TENCENT, and WX_LOGIN to the empty
        // string.
        return loginType == LoginManager.LoginType.SINA_LOGIN ? ShareWeiboUtil.ChannelType.CHANNEL_SINA.toString() :
                (loginType == LoginManager.LoginType.QQ_LOGIN ? ShareWeiboUtil.ChannelType.CHANNEL_TENCENT.toString() :
                        "");
    }
}
