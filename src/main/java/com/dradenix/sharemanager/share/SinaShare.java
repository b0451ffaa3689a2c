/*
 * Posts a share to Weibo through the Weibo SDK. share() registers the SDK with the Sina key, reads
 * whether the client is installed and builds a WbShareHandler, then for ShareType.SINA either
 * starts a background task with the stored access token or reports "not install". shareWithToken()
 * starts the same task with a token from the caller. The task registers the app, builds a
 * WeiboMultiMessage from the ShareData text, link and optional picture, and passes it to the
 * handler. The task reads shareData, callback and shareHandler from the outer fields when it runs,
 * so a later call replaces what an earlier task that has not run yet will use. Failures are logged
 * and reported to the listener as a false result.
 */
package com.dradenix.sharemanager.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradenix.sharemanager.R;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.sharemanager.callback.ShareHandler;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.login.WeiboLoginProvider;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.sharemanager.sharedata.ShareKeys;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaShare implements ShareHandler {

    private ShareData shareData;
    private Context appContext;

    private Activity activity;
    private ShareResultListener callback;
    /**
     * Result of WeiboLoginProvider.isAvailable, read on each share(); shareWithToken() neither
     * reads nor updates it.
     */
    private boolean installed;
    private SinaShareTask shareTask;
    /**
     * WeiboHelper over the application context; it supplies the stored token under
     * "sina_access_token" and the picture bitmap for the message.
     */
    private WeiboHelper tokenStore;
    /**
     * Created in share(), or in shareWithToken() if still null; the background task uses it for
     * registerApp and shareMessage.
     */
    private WbShareHandler shareHandler;

    @Override
    public void share(ShareData shareData, Activity activity, ShareManager.ShareType shareType, ShareResultListener callback) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.callback = callback;
        this.shareData = shareData;

        // This runs before the try below, so the NullPointerException from getSinaKey, thrown when
        // ShareKeys.init got no Sina key, goes to the caller instead of the listener.
        WbSdk.install(activity, new AuthInfo(activity,
                ShareKeys.getSinaKey(), "http://www.weather-share.example", "email,follow_app_official_microblog"));
        tokenStore = new WeiboHelper(appContext);
        installed = new WeiboLoginProvider().isAvailable(activity);
        shareHandler = new WbShareHandler(activity);

        // Any type other than SINA keeps the setup above but posts nothing and calls no callback.
        if (shareType == ShareManager.ShareType.SINA) {
            // shareOnSina already catches every Exception, so only Errors reach this catch.
            try {
                shareOnSina();
            } catch (Throwable e) {
                Logger.e("SinaShare", e);
                if (callback != null) {
                    callback.onShareResultWithType(false, e.getClass().getName(), ShareManager.ShareType.SINA);
                    callback.onShareResult(false, e.getClass().getName());
                }
            }
        }
    }

    /**
     * Shares with a token supplied by the caller instead of the stored one, and skips the install
     * check. Without an earlier share() (no activity, as from the auto-share service) the
     * WbShareHandler is created here. A null or empty token does nothing and calls no callback.
     */
    public void shareWithToken(ShareData shareData, Context context, String token, ShareResultListener callback) {
        // activity is the one left by an earlier share() on this instance, or null if share()
        // never ran.
        if (shareHandler == null) {
            shareHandler = new WbShareHandler(activity);
        }
        this.shareData = shareData;
        this.appContext = context.getApplicationContext();
        this.callback = callback;
        this.shareData = shareData;
        tokenStore = new WeiboHelper(appContext);
        if (!TextUtils.isEmpty(token)) {
            try {
                startShareTask(token);
            } catch (Throwable e) {
                Logger.e("SinaShare", e);
                if (callback != null) {
                    callback.onShareResultWithType(false, e.getClass().getName(), ShareManager.ShareType.SINA);
                    callback.onShareResult(false, e.getClass().getName());
                }
            }
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is reported as handled without being read; the share outcome
        // reaches the caller only through the callbacks in this class.
        return true;
    }


    private void shareOnSina() {
        try {
            // installed comes from the check made in share(), so this path needs share() to have
            // run first.
            if (installed) {
                String accessToken = getAccessToken();
                startShareTask(accessToken);
            } else {
                // Toast uses the application context. The "not install" result and the statistics
                // code 2 are both inside the callback check, so with no listener nothing is
                // logged.
                Toast.makeText(appContext, R.string.sina_share_failed_not_install, Toast.LENGTH_LONG).show();
                if (callback != null) {
                    callback.onShareResult(false, "not install");
                    callback.onShareResultWithType(false, "not install", ShareManager.ShareType.SINA);
                    reportShareResult(2);
                }
            }
        } catch (Exception e) {
            Logger.e("SinaShare", e);
            if (callback != null) {
                String stack = e.getClass().getName();
                callback.onShareResult(false, stack);
                callback.onShareResultWithType(false, stack, ShareManager.ShareType.SINA);
                reportShareResult(2);
            }
        }
    }

    /**
     * May return null or empty; it is passed to the task unchecked, while shareWithToken skips an
     * empty token.
     */
    private String getAccessToken() {
        return tokenStore.getPref("sina_access_token");
    }

    /**
     * Each call builds a new task and replaces shareTask; the previous task is not cancelled.
     */
    private void startShareTask(String accessToken) {
        shareTask = new SinaShareTask(accessToken);
        // Runs on the CPU thread type at high priority, so message building, the picture fetch and
        // the SDK calls stay off the calling thread.
        shareTask.execute(ThreadType.CPU_THREAD);
    }

    /**
     * Carries only its own token; everything else comes from the outer instance at run time.
     */
    private class SinaShareTask extends MJAsyncTask<Void, Void, Void> {

        private String accessToken;

        public SinaShareTask(String accessToken) {
            super(ThreadPriority.HIGH);
            this.accessToken = accessToken;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // sendWeiboMessage handles its own Exceptions, so this catch gets failures from
            // registerApp and any Error, and reports them from the task's thread.
            try {
                shareInBackground(accessToken);
            } catch (Throwable e) {
                Logger.e("SinaShare", e);
                if (callback != null) {
                    callback.onShareResultWithType(false, e.getClass().getName(), ShareManager.ShareType.SINA);
                    callback.onShareResult(false, e.getClass().getName());
                }
            }
            return null;
        }
    }


    private void shareInBackground(String accessToken) {
        // registerApp sits outside the try in sendWeiboMessage, so its failures go to the catch in
        // doInBackground.
        shareHandler.registerApp();
        sendWeiboMessage(shareData, accessToken);
    }


    /**
     * Builds the message from ShareData: a text object when there is blog content, an image object
     * when a picture is requested, or both.
     */
    private void sendWeiboMessage(ShareData shareData, String accessToken) {
        try {
            String text = shareData.getBlog_content();
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息

            // With empty content no text object is attached, so only an image, or nothing, is
            // sent.
            if (!TextUtils.isEmpty(text)) {
                TextObject textObject = new TextObject();
                if (!TextUtils.isEmpty(shareData.getQq_title())) {
                    textObject.title = shareData.getQq_title();
                }
                if (!TextUtils.isEmpty(shareData.getBlog_link_url())) {
                    textObject.actionUrl = ShareImageUtils.encodeUrl(shareData.getBlog_link_url());
                }
                if (!TextUtils.isEmpty(textObject.actionUrl) && !text.contains("http://") && !text.contains("https://") &&
                        text.length() + textObject.actionUrl.length() <= 140) {
                    text += textObject.actionUrl;
                }
                textObject.text = text;
                weiboMessage.textObject = textObject;
            }
            if (shareData.getBlog_need_share_pic()) {
                ImageObject imageObject = new ImageObject();
                String url = shareData.getBlog_pic_url();
                if (url.startsWith("/")) {
                    url = "file://" + url;
                }
                if (!TextUtils.isEmpty(shareData.getQq_title())) {
                    imageObject.title = shareData.getQq_title();
                }
                if (!TextUtils.isEmpty(shareData.getBlog_link_url())) {
                    imageObject.actionUrl = ShareImageUtils.encodeUrl(shareData.getBlog_link_url());
                }
                // The bitmap is fetched through WeiboHelper on the task's thread before the
                // message is sent.
                imageObject.setImageObject(tokenStore.downloadBitmap(url));
                weiboMessage.imageObject = imageObject;
            }
            // If neither text nor picture was attached, the message goes out with no objects.
            shareHandler.shareMessage(weiboMessage, false);
        } catch (Exception e) {
            // This path reports the exception message, which may be null, where the other paths
            // report the class name.
            String error = e.getMessage();
            Logger.e("SinaShare", e);
            if (callback != null) {
                callback.onShareResultWithType(false, error, ShareManager.ShareType.SINA);
                callback.onShareResult(false, error);
            }
        }
    }


    /**
     * Sends the result as the string property1 under the SHARE_SINA event, with a suffix taken
     * from the SINA ordinal; a JSONException from put is only logged.
     */
    private void reportShareResult(int result) {
        try {
            JSONObject params = new JSONObject().put("property1", "" + result);
            EventManager.getInstance().logEvent(EVENT_TAG.SHARE_SINA, ShareImageUtils.getShareSuffix(ShareManager.ShareType.SINA.ordinal()), params);
        } catch (JSONException e) {
            Logger.e("SinaShare", e);
        }
    }
}
