/*
 * Shares content to QQ through the Tencent SDK, and only for the QQ_FRIEND share type. share
 * records the request and checks that the QQ app is installed. When the network and external
 * storage are available, it runs QqShareTask on an IO thread, which builds the parameter bundle
 * and calls shareToQQ. The SDK reports the outcome through QqShareListener once the host passes
 * its activity result to handleActivityResult, and each outcome is logged as a statistics event
 * and passed to the listener. The listener and act type are static, so results go to whatever the
 * latest share call stored, across instances.
 */
package com.dradenix.sharemanager.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dradenix.sharemanager.LoginManager;
import com.dradenix.sharemanager.LoginShareHelper;
import com.dradenix.sharemanager.R;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.sharemanager.callback.ShareHandler;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.sharemanager.sharedata.ShareKeys;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享到QQ操作类
 */
public class QqShare implements ShareHandler {
	private Activity activity;
	private static final String				logTag				= QqShare.class.getSimpleName();
	/**
	 * Static so the static QqShareListener can reach it; each share call overwrites it, so
	 * callbacks go to the most recent caller's listener.
	 */
	private static ShareResultListener shareListener;
	/**
	 * Ordinal of the share source, also static so reportShareResult can attach it to the
	 * statistics event.
	 */
	private static int					shareActType;
	private Tencent tencentApi;
	private WeakReference<Activity>	activityRef;
	private ShareFromType	shareFromType;
	private ShareData shareData;

	@Override
	public void share(ShareData shareData, Activity ctx, ShareManager.ShareType shareType, ShareResultListener listener) {
		this.activity = ctx;
		shareListener = listener;
		activityRef = new WeakReference<>(ctx);
		this.shareData = shareData;
		// share_act_type is used as an ordinal of ShareFromType; a value outside the enum's range
		// throws ArrayIndexOutOfBoundsException here, before the install check.
		shareFromType = ShareFromType.values()[shareData.getShare_act_type()];
		shareActType = shareData.getShare_act_type();
		// Without QQ the share stops after a toast, and the listener is never called.
		if (!ShareImageUtils.isAppInstalled(activity, "com.tencent.mobileqq")) {
			ToastUtils.showShortToast("您没有安装QQ，分享失败");
			return;
		}
		tencentApi = Tencent.createInstance(ShareKeys.getQqKey(), ctx.getApplicationContext());
		if (tencentApi != null && !tencentApi.isSessionValid()
				&& !ShareImageUtils.isAppInstalled(activity, "com.tencent.mobileqq")) {
			LoginShareHelper loginHelper = new LoginShareHelper(activityRef.get(), new LoginShareHelper.LoginListener() {
				@Override
				public void onResult(boolean success, String errMsg) {
					if (shareType == ShareManager.ShareType.QQ_FRIEND) {
						shareIfReady();
					}
				}
			});
			loginHelper.login(LoginManager.LoginType.QQ_LOGIN, null);
		} else {
			// Other share types are accepted but do nothing here; only QQ_FRIEND starts the share.
			if (shareType == ShareManager.ShareType.QQ_FRIEND) {
				shareIfReady();
			}
		}
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Must be called from the host activity's onActivityResult; the SDK uses it to deliver the
		// outcome to the listener instance that the share task registered.
		return Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
	}

	/**
	 * Rechecks the network and the install, then starts the task; a failed check shows a toast but
	 * reports nothing to the listener.
	 */
	private void shareIfReady() {
		if (checkNetwork() && ShareImageUtils.isAppInstalled(activity, "com.tencent.mobileqq")) {
			startShareTask();
		}
	}

	private boolean checkNetwork() {
		if (!ShareImageUtils.isNetworkAvailable(activity)) {
			Toast.makeText(activity, "网络连接失败,请检查网络连接或稍后再试", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Created lazily by the share task and read again by handleActivityResult, so both calls see
	 * the same listener instance.
	 */
	QqShareListener			qqListener			= null;

	private QqShareListener getQqListener() {
		if (null == qqListener) {
			qqListener = new QqShareListener(activityRef);
		}
		return qqListener;
	}

	public void startShareTask() {
		if (ShareImageUtils.isExternalStorageMounted()) {// SD卡已经加载
			QqShareTask qqShareTask = new QqShareTask();
			qqShareTask.execute(ThreadType.IO_THREAD);
		} else {
			Toast.makeText(activity, "加载SD卡失败！请检查SD卡是否安装。", Toast.LENGTH_SHORT).show();
		}
	}

	static class QqShareListener implements IUiListener {
		WeakReference<Activity>	activityRef;

		public QqShareListener(WeakReference<Activity> activityRef) {
			this.activityRef = activityRef;
		}

		@Override
		public void onComplete(Object o) {
			Logger.debug(logTag, "shareToQQ:Success");
			// Result codes for the statistics event are 1 for success, 2 for error and 3 for
			// cancel.
			reportShareResult(1);
			if (null != shareListener) {
				shareListener.onShareResult(true, "success");
			}
		}

		@Override
		public void onError(UiError uiError) {
			Logger.debug(logTag, "shareToQQ:onError code:" + uiError.errorCode + ", msg:"
					+ uiError.errorMessage + ", detail:" + uiError.errorDetail);
			int errorCode = uiError.errorCode;
			String errorMessage = uiError.errorMessage;
			reportShareResult(2);
			if (null != shareListener) {
				shareListener.onShareResult(false, "error:" + errorCode + "  " + errorMessage);
			}
		}

		@Override
		public void onCancel() {
			Logger.debug(logTag, "shareToQQonCancel");
			reportShareResult(3);
			if (null != shareListener) {
				shareListener.onShareResult(false, "cancel");
			}
		}
	}

	private static void reportShareResult(int shareResult) {
		try {
			// The code goes in as a string, so a cancel yields property1 "3"; the event suffix
			// comes from the static shareActType.
			JSONObject object = new JSONObject().put("property1", "" + shareResult);
			EventManager.getInstance().logEvent(EVENT_TAG.SHARE_QQ,
					ShareImageUtils.getShareSuffix(shareActType), object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public class QqShareTask extends MJAsyncTask<Void, Void, Void> {

		/**
		 * Set only when building or sending the bundle throws, and read on the UI thread after
		 * doInBackground finishes.
		 */
		private boolean	shareFailed;

		public QqShareTask() {
			super(ThreadPriority.HIGH);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Bundle shareParams = buildParams(shareFromType);
				Logger.debug(logTag, "QQ Share bundle----" + shareParams);
				// Exceptions from building or sending are logged, and the listener gets a failed
				// result in onPostExecute.
				tencentApi.shareToQQ(activity, shareParams, getQqListener());
			} catch (Exception e) {
				Logger.error(logTag, e);
				shareFailed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A send that does not throw reports nothing here; success, error and cancel arrive
			// later through QqShareListener.
			if (shareFailed && null != shareListener) {
				shareListener.onShareResult(false, "error");
			}
		}

	}

	/**
	 * Source types that may share a local image directly instead of a link card.
	 */
	private boolean isWeatherType(ShareFromType shareType) {
		return shareType == ShareFromType.UnusualWeather
				|| shareType == ShareFromType.ShortTime
				|| shareType == ShareFromType.Summary
				|| shareType == ShareFromType.AlertScreen
				|| shareType == ShareFromType.DailyDetail
				|| shareType == ShareFromType.WeatherMainAct
				|| shareType == ShareFromType.WeatherScreen
				|| shareType == ShareFromType.WeatherAlertAct
				|| shareType == ShareFromType.WEATHERINDEX;
	}

	/**
	 * 判断是否是本地图片路径
	 */
	private boolean isLocalPath(String imageUrlPath) {
		// Absolute file paths start with "/": "/sdcard/a.jpg" counts as local, while an http URL,
		// an empty string or null does not.
		return !TextUtils.isEmpty(imageUrlPath) && imageUrlPath.startsWith("/");
	}

	private static final String	SHARE_HOME_PAGE	= "http://mall.weather-app.example/appmall/downloadlink";

	private Bundle buildParams(ShareFromType shareType) {
		// The link falls back to the fixed download page when no wx_link_url is set.
		String link_url = SHARE_HOME_PAGE;
		String imageUrl = null;
		if (!ShareImageUtils.isEmptyString(shareData.getWx_link_url())) {
			link_url = shareData.getWx_link_url();
		}
		if (!ShareImageUtils.isEmptyString(shareData.getQq_imageUrl())) {
			// Remote image URLs have one host name swapped for another before they are handed to
			// QQ.
			imageUrl = shareData.getQq_imageUrl().replace("cdn.weather-cdn.example", "q.weather-img.example");
		}
		String appName = getAppName();
		Bundle params = new Bundle();
		// 应用名称
		params.putString("appName", appName);

		// Example: Summary with "/data/x.jpg" sends only the local image with req_type 5; Summary
		// with an http URL, or any non-weather source, builds the title, summary and link card
		// below.
		if (isWeatherType(shareType) && isLocalPath(imageUrl)) {
			params.putString("imageLocalUrl", imageUrl);
			params.putInt("req_type", 5);
		} else {
			if (TextUtils.isEmpty(imageUrl)) {
				// 使用默认图标
				imageUrl = ShareKeys.cacheDir + "qq_share_app_icon.jpg";
				File file = new File(imageUrl);
				if (!file.exists()) {
					Logger.debug(logTag, "copy share_app_icon file");
					Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
							R.drawable.share_moji_icon);
					FileUtils.saveBitmap(file, bitmap, 80, true);
					// The decoded bitmap is only needed to write the file, so it is recycled right
					// after saving.
					bitmap.recycle();
				}
			}
			// 分享标题
			params.putString("title", shareData.getQq_title());
			params.putString("imageUrl", imageUrl);
			params.putString("targetUrl", link_url);
			params.putString("summary", shareData.getQq_summary());
			params.putString("site", appName);
		}
		return params;
	}

	private String getAppName() {
		return activity.getResources().getString(R.string.app_name);
	}
}
