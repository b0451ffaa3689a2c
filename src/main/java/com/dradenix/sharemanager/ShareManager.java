/*
 * Shares ShareData to a chosen channel. share shows a SharePlatform picker, and the pick goes to
 * shareTo. shareTo builds a ShareHandler for the type, records the pick in ShareRecordStore, and
 * either shares at once or first prepares a local image on an IO thread. In deferred mode, a pick
 * made before a logged-in result is held in pendingShareType and pendingShareData while a loading
 * dialog shows, and onResult replays it. shareHandler holds the handler from the latest shareTo,
 * and onActivityResult forwards to it. Results reach the ShareResultListener from the handlers,
 * from shareTo itself and from the EventBus method onSinaShareResule.
 */
package com.dradenix.sharemanager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.LoadingDialog;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.sharemanager.ShareUtils.ShareRecordStore;
import com.dradenix.sharemanager.callback.AuthListener;
import com.dradenix.sharemanager.callback.ShareHandler;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.model.ShareFlags;
import com.dradenix.sharemanager.share.IntentShare;
import com.dradenix.sharemanager.share.QqShare;
import com.dradenix.sharemanager.share.SinaShare;
import com.dradenix.sharemanager.share.SmsShare;
import com.dradenix.sharemanager.share.WXShare;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.sharemanager.view.SharePlatform;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ZteChannelUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.umeng.analytics.social.UMPlatformData;

import java.io.File;
import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager implements AuthListener {
    private Activity activity;
    private ShareHandler shareHandler;
    private ShareResultListener shareListener;
    private SharePlatform sharePlatform;
    private MJDialog captureDialog;
    /**
     * Set to true only by setDeferred and never reset, so deferring lasts for this object's
     * lifetime.
     */
    private boolean deferred;

    /**
     * Holds the last value passed to onResult, and the picker callback reads it to decide whether
     * to hold back a pick.
     */
    private volatile boolean loginCompleted;
    private ShareType pendingShareType;
    private ShareData pendingShareData;

    public ShareManager(Activity act, ShareResultListener callback) {
        this.activity = act;
        this.shareListener = callback;
        this.deferred = false;
        this.loginCompleted = false;
    }

    public void share(ShareData data) {
        // Links are changed before the picker opens, so every channel sees the same links. The
        // click event is logged even when the picker is not shown because the activity is gone.
        appendShowDownParam(data);
        Logger.debug("kai", "sharedata");
        showSharePlatform(data);
        EventManager.getInstance().logEvent(EVENT_TAG.SHARE_CLICK, ShareImageUtils.getShareSuffix(data.getShare_act_type()));
    }

    private void appendShowDownParam(ShareData data) {
        // Applies only in the isZteWeatherApp build. A link without '?' gets "?showdown=0", a link
        // that already has '?' gets "&showdown=0", and empty or null links are left alone. Calling
        // share twice on the same data appends the parameter twice.
        if (ZteChannelUtils.isZteWeatherApp()) {
            String blogLink = data.getBlog_link_url();
            if (!TextUtils.isEmpty(blogLink)) {
                if (blogLink.contains("?")) {
                    data.setBlog_link_url(blogLink + "&showdown=0");
                } else {
                    data.setBlog_link_url(blogLink + "?showdown=0");
                }
            }

            String wxLink = data.getWx_link_url();
            if (!TextUtils.isEmpty(wxLink)) {
                if (wxLink.contains("?")) {
                    data.setWx_link_url(wxLink + "&showdown=0");
                } else {
                    data.setWx_link_url(wxLink + "?showdown=0");
                }
            }
        }
    }

    public void shareByType(int typeIndex, ShareData data) {
        // Maps an ordinal to a ShareType, for example 3 to WX_FRIEND_CIRCLE and 5 to OTHER.
        // Indices outside 0 to 5 are ignored without any callback.
        if (typeIndex >= 0 && typeIndex <= ShareType.OTHER.ordinal()) {
            shareTo(ShareType.values()[typeIndex], data);
        }
    }

    public void shareTo(ShareType shareType, ShareData shareData) {
        UMPlatformData platformData = null;
        String snsId = AccountProvider.getInstance().getCurrentSnsId();
        switch (shareType) {
            case WX_FRIEND:
                shareHandler = new WXShare();
                platformData = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, snsId);
                // The codes passed to reportFeedShare (0 WX_FRIEND, 1 WX_FRIEND_CIRCLE, 2
                // QQ_FRIEND, 3 SINA) use their own numbering, not the ShareType ordinals.
                reportFeedShare(shareData, 0);
                break;
            case WX_FRIEND_CIRCLE:
                shareHandler = new WXShare();
                platformData = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, snsId);
                reportFeedShare(shareData, 1);
                break;
            case QQ_FRIEND:
                shareHandler = new QqShare();
                platformData = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, snsId);
                reportFeedShare(shareData, 2);
                break;
            case SINA:
                shareHandler = new SinaShare();
                platformData = new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO, snsId);
                reportFeedShare(shareData, 3);
                break;
            case MESSAGE:
                shareHandler = new SmsShare();
                break;
            default:
                shareHandler = new IntentShare();
                break;
        }

        ShareRecordStore store = new ShareRecordStore(activity);
        // Records the act type, or -1 when there is no data, and the type ordinal, for example 4
        // for SINA.
        store.setShareActType(shareData == null ? -1 : shareData.getShare_act_type());
        store.setShareType(shareType.ordinal());

        // A haveQRCode of 1 shares right away. Any other value, or null data, first runs
        // ShareImageTask, whose onPostExecute calls the handler.
        if (shareData != null && shareData.haveQRCode == 1) {
            shareHandler.share(shareData, activity, shareType, shareListener);
            // In either branch, every type other than WX_FRIEND, WX_FRIEND_CIRCLE and SINA sends
            // the listener a false "failed" result tagged OTHER as soon as the share starts.
            if (shareType != ShareType.WX_FRIEND && shareType != ShareType.WX_FRIEND_CIRCLE && shareType != ShareType.SINA) {
                if (shareListener != null) {
                    shareListener.onShareResultWithType(false, "failed", ShareType.OTHER);
                }
            }
        } else {
            shareImageAsync(shareData, shareType);
            if (shareType != ShareType.WX_FRIEND && shareType != ShareType.WX_FRIEND_CIRCLE && shareType != ShareType.SINA) {
                if (shareListener != null) {
                    shareListener.onShareResultWithType(false, "failed", ShareType.OTHER);
                }
            }
        }

    }

    private void reportFeedShare(ShareData shareData, int type) {
        // Only shares from Feed or Operation sources are logged, with the channel code under
        // "property1".
        if (shareData.getShare_act_type() == ShareFromType.Feed.ordinal()
                || shareData.getShare_act_type() == ShareFromType.Operation.ordinal()) {
            final JSONObject obj = new JSONObject();
            try {
                obj.put("property1", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_DETAIL_SHARE, shareData.getOtherInfo(), obj);
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return shareHandler != null && shareHandler.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns this object as the AuthListener whose onResult releases a held pick.
     */
    public AuthListener setDeferred() {
        deferred = true;
        return this;
    }

    private void showSharePlatform(final ShareData shareData) {
        Logger.debug("kai", "分享-------------------------------------------------------");
        // Closes any earlier picker or loading dialog before checking whether a new picker may
        // open.
        dismissDialogs();
        boolean show = true;
        // The activity must not be finishing, and above JELLY_BEAN_MR1 it must not be destroyed
        // either. Otherwise the listener gets a false result and no picker is shown.
        show = show && activity != null && !activity.isFinishing();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            show = show && activity != null && !activity.isDestroyed();
        }
        if (!show) {
            if (shareListener != null) {
                shareListener.onShareResult(false, "activity destroyed");
            }
            return;
        }
        sharePlatform = new SharePlatform(activity, shareData, new SharePlatform.OnPlatformSelectedListener() {
            @Override
            public void onPlatformSelected(ShareType shareType) {
                // A pick is held back only in deferred mode before any logged-in result. The
                // loading dialog replaces the picker until onResult replays the pick.
                if (deferred && !loginCompleted) {
                    pendingShareType = shareType;
                    pendingShareData = shareData;
                    showCaptureDialog();
                } else {
                    shareTo(shareType, shareData);
                    dismissDialogs();
                }
            }
        });
        sharePlatform.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dropping the reference on dismiss lets later dismissDialogs calls skip this
                // dialog.
                if (sharePlatform != null) {
                    sharePlatform.clearReferences();
                    sharePlatform = null;
                }
            }
        });
        sharePlatform.show();
    }

    private void showCaptureDialog() {
        dismissDialogs();
        // The loading dialog is a fixed 120dp square, converted to pixels with DeviceUtil.dpToPx.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtil.dpToPx(120), DeviceUtil.dpToPx(120));
        captureDialog = new LoadingDialog.LoadingBuilder(activity)
                .setMessage(activity.getString(R.string.capture_screen))
                .setLayoutParams(params)
                .create();
        captureDialog.show();
    }

    private void dismissDialogs() {
        // Only dialogs that are showing are dismissed, and the fields themselves are not cleared
        // here.
        if (sharePlatform != null && sharePlatform.isShowing()) {
            sharePlatform.dismiss();
        }
        if (captureDialog != null && captureDialog.isShowing()) {
            captureDialog.dismiss();
        }
    }

    private void shareImageAsync(ShareData shareData, ShareType shareType) {
        new ShareImageTask(shareData, shareType).execute(ThreadType.IO_THREAD);
    }

    @Subscribe
    public void onSinaShareResule(ShareFlags flags) {
        if (flags != null && shareListener != null) {
            // An enabled flag gives "cancel" as the text, otherwise an empty string, and the same
            // result goes to both listener methods.
            shareListener.onShareResultWithType(flags.loggedIn, flags.enabled ? "cancel" : "", ShareType.SINA);
            shareListener.onShareResult(flags.loggedIn, flags.enabled ? "cancel" : "");
        }
        // Unregisters from the default EventBus after any delivered event, even a null one, so
        // each registration handles at most one ShareFlags event.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    public enum ShareType implements Serializable {
        MESSAGE("短息"), WX_FRIEND("微信好友"), QQ_FRIEND("QQ"), WX_FRIEND_CIRCLE("朋友圈"), SINA("新浪微博"), OTHER("更多");

        private String name;

        ShareType(String t) {
            name = t;
        }

        public String getName() {
            return name;
        }
    }

    ;

    /**
     * 获取一个 View 的缓存视图
     */
    public static Bitmap captureView(View view, int width, int height, boolean usePreviousDrawingCache) {
        if (view == null) return null;
        // 如果不需要重新获取，则使用原来的缓存
        if (!usePreviousDrawingCache) {
            // For a fresh layout, the view is measured at exactly width by height and laid out at
            // the origin. Otherwise width and height are ignored and the view's current size is
            // used.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        // The view must have a non-zero size here, since Bitmap.createBitmap rejects a width or
        // height of 0. Each call returns a new ARGB_8888 bitmap.
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bigCanvas = new Canvas(bm);
        view.draw(bigCanvas);

        return bm;
    }

    private class ShareImageTask extends MJAsyncTask<Void, Void, Void> {

        private ShareData shareData;
        private ShareType shareType;

        public ShareImageTask(ShareData shareData, ShareType shareType) {
            super(ThreadPriority.REAL_TIME);
            this.shareData = shareData;
            this.shareType = shareType;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (shareData != null) {
                    String shareImgPath = shareData.getBlog_pic_url();
                    Bitmap resultBitmap = null;
                    // Only a local file path is decoded. An http or https path, an empty path or a
                    // missing file leaves resultBitmap null, and nothing is saved.
                    if (!TextUtils.isEmpty(shareImgPath) && !shareImgPath.startsWith("http://")
                            && !shareImgPath.startsWith("https://")) {
                        File shareFile = new File(shareImgPath);
                        if (shareFile.exists()) {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // The first pass reads only the image bounds, without allocating
                            // pixels.
                            opts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(shareFile.getAbsolutePath(), opts);
                            if (opts.outWidth > 720) {
                                // Scales wider images down toward 720 pixels. An outWidth of 2000
                                // gives 2000/720 = 2.78, rounded to an inSampleSize of 3. A width
                                // of 1000 rounds to 1, and widths up to 720 keep the default
                                // sampling.
                                opts.inSampleSize = Math.round(opts.outWidth / 720f);
                            }
                            opts.inJustDecodeBounds = false;

                            resultBitmap = BitmapFactory.decodeFile(shareFile.getAbsolutePath(), opts);
                        }
                    }
                    if (resultBitmap != null && !resultBitmap.isRecycled()) {
                        // A needTitle of 1 asks saveShareImage to include the action bar title,
                        // and the original path is passed along with the decoded bitmap.
                        ShareImageUtils.saveShareImage(activity, resultBitmap,
                                shareImgPath, shareData.needTitle == 1, shareData.getActionBarTitle());
                    }
                }
            } catch (Throwable e) {
                // Any Throwable, including an OutOfMemoryError while decoding, is logged and
                // swallowed, so onPostExecute still runs.
                com.dradenix.tool.log.Logger.error("ShareManager", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Shares whatever the background step achieved, using the shareHandler field as it
            // stands when this callback runs.
            shareHandler.share(shareData, activity, shareType, shareListener);
        }
    }

    @Override
    public void onResult(boolean logedIn) {
        // Replays the stored pick only on a change from not logged in to logged in; repeated true
        // results do nothing. A false result resets the flag, and the stored pick is cleared once
        // it has been replayed.
        if (!loginCompleted && logedIn && pendingShareType != null) {
            ShareType type = pendingShareType;
            ShareData data = pendingShareData;
            pendingShareType = null;
            pendingShareData = null;
            shareTo(type, data);
            dismissDialogs();
        }
        loginCompleted = logedIn;
    }
}
