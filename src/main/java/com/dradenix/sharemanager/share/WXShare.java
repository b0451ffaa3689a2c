/*
 * Shares weather, alert, picture or text content from a ShareData to the friend chat or timeline
 * through the IWXAPI SDK. share() stores the data, share type and listener in fields, registers
 * the API and checks that the app supports it, then starts a ShareTask on an IO thread. The task
 * builds a bitmap (a file, a URL loaded with Picasso, a bundled drawable, or an icon drawn from
 * cached weather), then sends an image, a link with a thumbnail, or plain text. It returns the
 * send result to the listener. Outcomes are logged through EventManager with codes 1 and 2.
 */
package com.dradenix.sharemanager.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dradenix.base.AlertIconResolver;
import com.dradenix.base.WeatherIconMapper;
import com.dradenix.sharemanager.R;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager.ShareType;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.sharemanager.callback.ShareHandler;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.sharemanager.sharedata.ShareKeys;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WXShare implements ShareHandler {
	private static String TAG = WXShare.class.getSimpleName();
	private IWXAPI wxApi;

	private Context mContext;
	/**
	 * Set on each share() call. It is checked for null in onPostExecute, so a null listener only
	 * skips the result callbacks.
	 */
	private ShareResultListener mListener;
	private ShareData mShareData;
	private ShareType mShareType;

	/**
	 * Copied from ShareData so that reportShare can derive the event suffix without reading the
	 * data again.
	 */
	private int mShareActType;

	/**
	 * Returns false because this handler takes no activity result; any result from the SDK is not
	 * read here.
	 */
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		return false;
	}

	@Override
	public void share(ShareData mShareData, Activity activity,
			ShareType shareType, ShareResultListener listener) {
		// Only the application context is kept, so the Activity is not held by the background task
		// or the API instance.
		this.mContext = activity.getApplicationContext();
		this.mListener = listener;
		this.mShareData = mShareData;
		mShareActType = mShareData.getShare_act_type();
		this.mShareType = shareType;
		// Other share types fall through silently, and the listener is never called for them.
		if (shareType == ShareType.WX_FRIEND
				|| shareType == ShareType.WX_FRIEND_CIRCLE) {
			startShare();
		}
	}

	/**
	 * 开始分享
	 */
	private void startShare() {
		// Registration must come before checkWxInstalled, because the support checks call into
		// wxApi, which is created here on the first call.
		registerApp();
		// On failure checkWxInstalled has already shown a toast and logged code 2. No task runs
		// and the listener is not told.
		if (checkWxInstalled()) {
			// 异步分享所有消息，需要通过这个类
			new ShareTask().execute(ThreadType.IO_THREAD);
		}
	}

	/**
	 * 注册app
	 */
	private void registerApp() {
		// The API object is created once per WXShare and reused on later calls. Registration below
		// still runs on every call.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(mContext,
					ShareKeys.getWeixinKey(), true);
		}
		// do it every time.
		// or add this init code into application entrance.
		wxApi.registerApp(ShareKeys.getWeixinKey());
	}

	/**
	 * 分享网页链接（带缩略图）
	 */

	public boolean shareBitmap(Bitmap bitmap) {

		WXWebpageObject webpage = new WXWebpageObject();

		// When ShareData has no link, getLinkUrl supplies a fixed download page.
		webpage.webpageUrl = getLinkUrl(mShareData);

		WXMediaMessage msg = new WXMediaMessage(webpage);

		// 120的宽度，缩放成缩略图可拿来传递
		int width = 120;

		// Keeps the aspect ratio at a fixed 120 px width. A 600x400 bitmap gives
		// (int)(120/600f*400) = 80 px of height.
		int mIntscaleHeight = (int) (width / (float) bitmap.getWidth() * bitmap
				.getHeight());

		Bitmap mResultBitmap = Bitmap.createScaledBitmap(bitmap, width,
				mIntscaleHeight, true);

		ByteArrayOutputStream thumbStream = new ByteArrayOutputStream();

		// Starts at JPEG quality 80 to match the quality value the loop below steps down from.
		mResultBitmap.compress(Bitmap.CompressFormat.JPEG, 80,
				thumbStream);

		byte[] mCompressedBitmapBytes = thumbStream
				.toByteArray();

		// 如果缩略图太大，那就再压缩 // 不能超过32768
		int quality = 80;
		// Each pass drops the quality by 10 and compresses again, until the thumbnail fits in 32
		// KB or quality reaches 0. There are at most eight passes (70 down to 0), and the last one
		// is used even if it is still too large.
		while (mCompressedBitmapBytes.length > (1024 * 32) && quality > 0) {
			quality -= 10;
			ByteArrayOutputStream recompressedStream = new ByteArrayOutputStream();
			mResultBitmap.compress(Bitmap.CompressFormat.JPEG, quality,
					recompressedStream);
			mCompressedBitmapBytes = recompressedStream.toByteArray();
		}

		msg.title = getTitle();
		msg.description = getContent();
		msg.thumbData = mCompressedBitmapBytes;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;

		// This is 1 only for a timeline share when isTimelineSupported holds; friend shares and
		// older app versions use 0.
		int scene = shouldShareAsTimeline() ? 1 : 0;
		req.scene = scene;

		return wxApi.sendReq(req);
	}

	/**
	 * 获取分享标题
	 */
	private String getTitle() {
		String title = "";
		// A friend share uses wx_title. A timeline share prefers wx_timeline_title and falls back
		// to wx_title when that is empty. Any other type returns "".
		if (mShareType == ShareType.WX_FRIEND) {
			title = mShareData.getWx_title();
		} else if (mShareType == ShareType.WX_FRIEND_CIRCLE) {
			if (ShareImageUtils.isEmptyString(mShareData.getWx_timeline_title())) {
				title = mShareData.getWx_title();
			} else {
				title = mShareData.getWx_timeline_title();
			}
		}
		return title;
	}

	private boolean shareImage() throws Exception {
		// The local file at wx_image_url is tried first. The URL path is reached when that file is
		// missing, when the path is under /data/, or when anything throws.
		if (tryShareUncompressedPic()) {
			return true;
		} else {
			return shareUrlPic();
		}
	}

	/**
	 * 分享网络图片
	 */
	private boolean shareUrlPic() throws Exception {
		String mUrl = mShareData.getBlog_pic_url();

		if (mUrl.startsWith("/")) {
			mUrl = "file://" + mUrl;
		}
		// Picasso get() loads synchronously and blocks, which is why this runs only inside
		// ShareTask on the IO thread.
		Bitmap camaroImage = Picasso.with(mContext).load(mUrl).get();
		if (camaroImage != null) {
			// Only timeline shares are size-checked and reported here. The size is getBitmapSize
			// divided by 1024, and it is compared with 5000.
			if (mShareType == ShareType.WX_FRIEND_CIRCLE) {
				int image_size = ShareImageUtils.getBitmapSize(camaroImage) / 1024;
				if (image_size > 5000) {
					camaroImage = ShareImageUtils.compressBitmapToSize(camaroImage, 100);
				}
				reportShare(1);
			}
			return shareImageBitmap(camaroImage);
		} else {
			// Code 2 is logged for a missing image, the same code the install checks use on
			// failure.
			reportShare(2);
			return false;
		}
	}

	/**
	 * 尝试分享原图图片
	 */
	private boolean tryShareUncompressedPic() {
		try {
			String wx_image_url = mShareData.getWx_image_url();
			// A null path makes this constructor throw. The catch below turns that into false, so
			// shareImage moves on to the URL.
			File uncompressedFile = new File(wx_image_url);
			com.dradenix.tool.log.Logger.debug("jdoe", "tryShareUnCompressedPic: " + wx_image_url);
			if (uncompressedFile.exists()) {
				return shareImageFile(uncompressedFile.getAbsolutePath());
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, String.valueOf(e.getMessage()));

		}
		return false;
	}

	/**
	 * 是否支持朋友圈
	 */
	private boolean isTimelineSupported() {
		// The SDK support level is compared with a fixed minimum. Below it, shouldShareAsTimeline
		// returns false and a timeline share goes to the friend scene.
		return wxApi.getWXAppSupportAPI() >= 0x21020001;
	}

	/**
	 * 微信是否安装
	 */
	private boolean checkWxInstalled() {
		// When the API is unsupported, the installed-package check picks the message: not
		// installed, or installed but too old to share. Both cases log code 2 and return false.
		if (isApiSupported()) {
			return true;
		} else if (!isWxInstalled()) {
			// This toast and the one below run on the thread that called share(), before any
			// background work starts.
			Toast.makeText(mContext,
					"您还没有安装微信，请安装后再分享。", Toast.LENGTH_SHORT)
					.show();
			reportShare(2);

		} else {
			Toast.makeText(
					mContext,
					"抱歉，您现有的微信版本不支持分享，请下载4.0以上版本。",
					Toast.LENGTH_LONG).show();
			reportShare(2);

		}
		return false;
	}

	/**
	 * 检查api是否支持
	 */
	private boolean isApiSupported() {
		return wxApi.isWXAppSupportAPI();
	}

	/**
	 * 判断微信有没有安装
	 */
	private boolean isWxInstalled() {
		return ShareImageUtils.isAppInstalled(mContext, "com.tencent.mm");
	}

	/**
	 * 统计分享事件
	 */
	private void reportShare(int result) {
		// The tag is SHARE_WX for WX_FRIEND and SHARE_WX_TIMELINE for every other type. The result
		// code goes into the "property1" field as a string.
		EVENT_TAG mTag = EVENT_TAG.SHARE_WX;
		if (mShareType == ShareType.WX_FRIEND) {
			mTag = EVENT_TAG.SHARE_WX;
		} else {
			mTag = EVENT_TAG.SHARE_WX_TIMELINE;
		}
		try {
			JSONObject json = new JSONObject().put("property1", result + "");
			EventManager.getInstance().logEvent(mTag,
					ShareImageUtils.getShareSuffix(mShareActType), json);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 如有可能用朋友圈发送
	 */
	private boolean shouldShareAsTimeline() {
		// A friend share never uses the timeline. A circle share uses it only if the installed app
		// supports it, and other types return false.
		if (mShareType == ShareType.WX_FRIEND) {
			return false;
		} else if (mShareType == ShareType.WX_FRIEND_CIRCLE) {
			return isTimelineSupported();
		}
		return false;
	}

	/**
	 * 获得要分享的图片
	 */
	@SuppressWarnings("deprecation")
	private Bitmap getShareBitmap() {
		// A null return makes shareWithPicture send text instead of a link with a thumbnail.
		Bitmap bitmap = null;
		try {
			// share_act_type is used as an index into ShareFromType.values(). An index out of
			// range throws, and the catch below turns that into a null bitmap.
			ShareFromType shareFromType = ShareFromType.values()[mShareData.getShare_act_type()];
			switch (shareFromType) {
				case WeatherMainAct:
				case WeatherScreen:
					bitmap = getWeatherShareBitmap();
					break;
				case WeatherAlertAct:
				case AlertScreen:
					bitmap = getWeatherAlertBitmap();
					break;
				// This case and the default case load an image only when canLoadShareImage allows
				// it; otherwise they leave the bitmap null.
				case PictureFragment:
					if (ShareImageUtils.canLoadShareImage()) {
						String mUrl = mShareData.getWx_image_url();
						if (mUrl.startsWith("/")) {
							mUrl = "file://" + mUrl;
						}
						bitmap = Picasso.with(mContext).load(mUrl).get();
					}
					break;
				case WebviewAct:
					bitmap = getWebpageBitmap();
					break;
				case AqiSortAct:
					bitmap = BitmapFactory.decodeResource(AppContext.getContext()
							.getResources(), R.drawable.pm25_ranking);
					break;
				// The "/" check runs before the emptiness check, so a null URL throws here and is
				// caught below. An empty URL falls back to the bundled icon.
				case Forum:
					String mUrl = mShareData.getWx_image_url();
					if (mUrl.startsWith("/")) {
						mUrl = "file://" + mUrl;
					}
					if (!TextUtils.isEmpty(mUrl)) {
						bitmap = Picasso.with(mContext).load(mUrl).get();
					} else {
						bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_moji_icon);
					}
					break;
				case AqiAct:
				case DailyDetail:
					String mpm25Url = mShareData.getWx_image_url();
					if (!TextUtils.isEmpty(mpm25Url)) {
						if (mpm25Url.startsWith("/")) {
							mpm25Url = "file://" + mpm25Url;
						}
						bitmap = Picasso.with(mContext).load(mpm25Url).get();
					} else {
						bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_moji_icon);
					}
					break;
				default:
					if (ShareImageUtils.canLoadShareImage()) {
						String blogPicUrl = mShareData.getBlog_pic_url();
						if (blogPicUrl.startsWith("/")) {
							blogPicUrl = "file://" + blogPicUrl;
						}
						bitmap = Picasso.with(mContext).load(blogPicUrl).get();
					}
					break;
			}
		} catch (Throwable e) {
			// Catching Throwable also absorbs index errors from the forecast lists read in
			// getKindNoticeType and getWeatherShareBitmap.
			Logger.exception(TAG, e);
		}

		return bitmap;
	}

	/**
	 * Loads wx_image_url for webview shares. A load failure is logged and gives null, but a null
	 * URL throws at the "/" check, before the try block.
	 */
	private Bitmap getWebpageBitmap() {
		String mUrl = mShareData.getWx_image_url();
		Bitmap bitmap = null;
		if (mUrl.startsWith("/")) {
			mUrl = "file://" + mUrl;
		}
		try {
			bitmap = Picasso.with(mContext).load(mUrl).get();
		} catch (Exception e) {
			Logger.exception(TAG, e);
		}

		return bitmap;
	}

	/**
	 * Uses the cached weather for the current area. More than one alert gives a generic warning
	 * image. Exactly one alert gives that alert's icon on its level colour. No alerts gives the
	 * kind-notice image, if a notice applies.
	 */
	private Bitmap getWeatherAlertBitmap() {
		Bitmap bitmap = null;
		ProcessPrefer preferences = new ProcessPrefer();
		Weather mWeatherDetail = WeatherCache.getInstance().getWeather(
				preferences.getCurrentAreaId());
		if (mWeatherDetail != null) {
			// The notice type is computed before the alert count is checked. Any exception from it
			// leaves this method and is caught by getShareBitmap.
			int type = getKindNoticeType(mWeatherDetail);
			if (mWeatherDetail.mDetail.mAlertList != null
					&& mWeatherDetail.mDetail.mAlertList.mAlert.size() > 1) {
				bitmap = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.wx_warn_defalt);
			} else if (mWeatherDetail.mDetail.mAlertList != null
					&& mWeatherDetail.mDetail.mAlertList.mAlert.size() == 1) {
				Bitmap alertBitmap = getAlertIconBitmap(mWeatherDetail);
				if (alertBitmap != null) {
					bitmap = alertBitmap;
				} else {
					bitmap = null;
				}
			} else if ((mWeatherDetail.mDetail.mAlertList == null || (mWeatherDetail.mDetail.mAlertList
					.mAlert.size() <= 0))
					&& type != KindNoticeType.end.ordinal()) {
				Bitmap tipsBitmap = getKindNoticeBitmap(type);
				if (tipsBitmap != null) {
					bitmap = tipsBitmap;
				}
			}
		}
		return bitmap;
	}


	/**
	 * 获取天气温馨解读的图片
	 */
	public static Bitmap getKindNoticeBitmap(int type) {
		// The int is an ordinal of KindNoticeType, as returned by getKindNoticeType. A value
		// outside the ordinals throws an index error, and end reaches the default case and gives
		// null.
		Bitmap bitmap = null;
		KindNoticeType kindNotiType = KindNoticeType.values()[type];
		switch (kindNotiType) {
			case Cool:
				bitmap = BitmapFactory.decodeResource(AppContext.getContext()
						.getResources(), R.drawable.wx_notice_cool);
				break;
			case WindtAndDusty:
				bitmap = BitmapFactory.decodeResource(AppContext.getContext()
						.getResources(), R.drawable.wx_notice_sand);
				break;
			case RainAndSnow:
				bitmap = BitmapFactory.decodeResource(AppContext.getContext()
						.getResources(), R.drawable.wx_notice_rain);
				break;
			case TempDiff:
				bitmap = BitmapFactory.decodeResource(AppContext.getContext()
						.getResources(), R.drawable.wx_notice_temp_diff);
				break;
			case MultiNotice:
				bitmap = BitmapFactory.decodeResource(AppContext.getContext()
						.getResources(), R.drawable.wx_notice_multi);
				break;

			default:
				bitmap = null;
				break;
		}
		return bitmap;
	}

	/**
	 * 记录天气身体感知类型
	 */
	public enum KindNoticeType {
		/**
		 * 雨雪类型
		 */
		RainAndSnow,
		/**
		 * 沙尘类型
		 */
		WindtAndDusty,
		/**
		 * 降温
		 */
		Cool,
		/**
		 * 天气温差
		 */
		TempDiff,
		/**
		 * 多重提醒
		 */
		MultiNotice,
		/**
		 * 无提醒
		 */
		end;
	}

	/**
	 * 获得温馨解读的类型
	 */
	public static int getKindNoticeType(Weather detail) {
		// 默认无提醒
		int type = KindNoticeType.end.ordinal();
		// Notices are only given between 18:00 and 21:00 local time, both ends included. Outside
		// that window the method returns end without reading the forecast.
		String timeFormat;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", AppContext.getContext()
				.getResources().getConfiguration().locale);
		Date date = new Date();
		timeFormat = sdf.format(date);
		if (!isBetween(timeFormat, "18:00", "21:00", sdf)) {
			com.dradenix.tool.log.Logger.debug(TAG, "setKindNoticeView: is not between 18-21.");
			return type;
		}
		// The list begins with yesterday: today is entry 1, tomorrow entry 2. At least three
		// forecast days are required; with fewer, get(2) throws. Callers reached through
		// getShareBitmap are covered by its catch of Throwable.
		float todayHighTemp = detail.mDetail.mForecastDayList.mForecastDay
				.get(1).mTemperatureHigh;
		float tomorrowHighTemp = detail.mDetail.mForecastDayList.mForecastDay
				.get(2).mTemperatureHigh;
		float tomorrowLowTemp = detail.mDetail.mForecastDayList.mForecastDay
				.get(2).mTemperatureLow;
		int tomorrowWeatherType = detail.mDetail.mForecastDayList.mForecastDay
				.get(2).mIconDay;
		float highTemp = 0, lowTemp = 0;
		// When today's high equals 100, both differences stay 0, so only tomorrow's weather icon
		// can raise a notice.
		if (todayHighTemp != 100) {
			highTemp = todayHighTemp - tomorrowHighTemp;
			lowTemp = tomorrowHighTemp - tomorrowLowTemp;
		}

		// 是否属于多个提醒
		int noticeCount = 0;
		// highTemp is the fall from today's high to tomorrow's high, and lowTemp is tomorrow's
		// high minus tomorrow's low. With today 20, tomorrow 14/4, highTemp is 6 (Cool, count 1)
		// and lowTemp is 10 (TempDiff, count 2), so the result becomes MultiNotice.
		if (highTemp >= 5) {
			type = KindNoticeType.Cool.ordinal();
			noticeCount = 1;
		}

		if (lowTemp > 8) {
			noticeCount++;
			type = KindNoticeType.TempDiff.ordinal();
		}

		// A single match keeps the latest type assigned. Each later check overwrites type, so the
		// order of the checks decides the result when only one condition holds.
		if ((tomorrowWeatherType >= 3 && tomorrowWeatherType <= 5)
				|| (tomorrowWeatherType >= 7 && tomorrowWeatherType <= 10)
				|| (tomorrowWeatherType == 33)
				|| (tomorrowWeatherType >= 13 && tomorrowWeatherType <= 17)
				|| ((tomorrowWeatherType == 34))
				|| (tomorrowWeatherType == 19)) {
			noticeCount++;
			type = KindNoticeType.RainAndSnow.ordinal();
		}
		if (tomorrowWeatherType == 20 || tomorrowWeatherType == 29
				|| tomorrowWeatherType == 35 || tomorrowWeatherType == 36) {
			noticeCount++;
			type = KindNoticeType.WindtAndDusty.ordinal();
		}

		// Two or more conditions collapse into MultiNotice, whichever types were set above.
		if (noticeCount > 1) {
			type = KindNoticeType.MultiNotice.ordinal();
		}

		return type;
	}

	/**
	 * 判断当前时间是不是在规定的时间范围内
	 */
	public static boolean isBetween(String time, String time1, String time2,
	                                SimpleDateFormat sdf) {
		// All three strings are parsed with the same "HH:mm" format, so they fall on the same date
		// and compare by time of day alone. A parse failure leaves its value at 0.
		long t = 0, t1 = 0, t2 = 0;
		try {
			t = sdf.parse(time).getTime();
			t1 = sdf.parse(time1).getTime();
			t2 = sdf.parse(time2).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Both bounds are inclusive, so 21:00 is inside the window and 21:01 is outside it.
		return t >= t1 && t <= t2;

	}

	/**
	 * 获取预警图标图片
	 */
	public static Bitmap getAlertIconBitmap(Weather weatherDetail) {
		Bitmap bitmap = null;
		try {

			// Only the first alert is drawn. A non-numeric mIcon throws NumberFormatException, and
			// the catch returns null.
			String type = weatherDetail.mDetail.mAlertList.mAlert.get(0).mIcon;
			AlertIconResolver warnResolver = new AlertIconResolver(
					Integer.parseInt(type));
			Bitmap res = BitmapFactory.decodeResource(AppContext.getContext().getResources(), warnResolver
					.getAlertIconRes());
			// The output has the same size as the icon resource. It is filled with the level
			// colour, and the icon is drawn over it at the origin.
			bitmap = Bitmap.createBitmap(res.getWidth(), res.getHeight(),
					Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawColor(AppContext.getContext().getResources().getColor(getWarningColor(Integer.parseInt(type))));
			canvas.drawBitmap(res, 0, 0, null);
			// The decoded resource is recycled once its pixels are copied onto the new bitmap.
			res.recycle();
		} catch (Exception e) {
			Logger.exception(TAG, "", e);
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 获取当前预警颜色
	 */
	private static int getWarningColor(int level) {
		// Only the last decimal digit picks the colour: 23 gives 3, which is orange. Digits 0 and
		// 6 to 9, and negative levels (their remainder is negative), fall to yellow.
		int type = level % 10;
		int color = R.color.warning_blue;
		switch (type) {
			case 1:
				color = R.color.warning_blue;
				break;
			case 2:
				color = R.color.warning_yellow;
				break;
			case 3:
				color = R.color.warning_orange;
				break;
			case 4:
				color = R.color.warning_red;
				break;
			case 5:
				color = R.color.warning_white;
				break;

			default:
				color = R.color.warning_yellow;
				break;
		}
		return color;
	}

	/**
	 * 分享文字
	 */
	public boolean shareText() {
		// The text goes into both the text object and the description, so its value follows the
		// same friend or timeline choice as getContent.
		String text = getContent();

		boolean mShare = false;
		WXMediaMessage msg = new WXMediaMessage();
		WXTextObject textObject = new WXTextObject();
		textObject.text = text;
		msg.mediaObject = textObject;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		String cachePath = ShareKeys.cacheDir + "qq_share_app_icon.jpg";

		File file = new File(cachePath);
		if (!file.exists()) {
			com.dradenix.tool.log.Logger.debug(TAG, "copy share_app_icon file");
			Bitmap share_moji_icon = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.share_moji_icon);
			FileUtils.saveBitmap(file, share_moji_icon, 80, true);
			share_moji_icon.recycle();

		}

		// The scene uses the SDK constants, where the other send paths use the literals 1 and 0.
		req.scene = shouldShareAsTimeline() ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		mShare = wxApi.sendReq(req);
		return mShare;
	}

	public boolean shareImageBitmap(Bitmap bitmap) {
		// The full bitmap goes into the image object, and a thumbnail 120 px wide is built
		// separately from the same bitmap.
		WXImageObject imgObject = new WXImageObject(bitmap);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObject;

		// 设置缩略图

		int width = 120;
		int mIntscaleHeight = (int) (width / (float) bitmap.getWidth() * bitmap
				.getHeight());

		byte[] thumbData = bitmapToThumb(mIntscaleHeight, bitmap);
		msg.thumbData = thumbData;

		SendMessageToWX.Req req = buildImageRequest(shouldShareAsTimeline(),
				msg);
		return wxApi.sendReq(req);
	}

	/**
	 * 分享本地图片
	 */
	public boolean shareImageFile(String imagePath) throws Exception {
		// This stays false when the path lies under /data/: nothing is sent, and shareImage then
		// tries the URL image.
		boolean mShare = false;
		WXImageObject imgObj = new WXImageObject();
		WXMediaMessage msg = new WXMediaMessage();
		if (imagePath.startsWith("/data/")) {
			com.dradenix.tool.log.Logger.e("share", "不要把分享的图片放在app目录下！！");
		} else {
			imgObj.imagePath = imagePath;
			msg.mediaObject = imgObj;

			// 设置缩略图
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the bounds into options and returns no pixels. That
			// gives outWidth and outHeight for sizing the thumbnail without loading the full
			// image.
			options.inJustDecodeBounds = true;

			Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);

			int width = 120;
			// A 1080x1920 photo gives (int)(120/1080f*1920) = 213 px of thumbnail height. The same
			// size is passed to calculateInSampleSize so the second decode can be downsampled.
			int mIntscaleHeight = (int) (width
					/ (float) options.outWidth * options.outHeight);

			options.inSampleSize = ShareImageUtils.calculateInSampleSize(options, 120,
					mIntscaleHeight);

			// Bounds-only decoding must be switched off before the second decode, or that decode
			// would also return no pixels.
			options.inJustDecodeBounds = false;

			// Load the image
			bmp = BitmapFactory.decodeFile(imagePath, options);

			byte[] thumbData = bitmapToThumb(mIntscaleHeight, bmp);
			msg.thumbData = thumbData;
			msg.description = getContent();
			msg.title = getTitle();

			SendMessageToWX.Req req = buildImageRequest(
					shouldShareAsTimeline(), msg);
			mShare = wxApi.sendReq(req);
		}

		return mShare;
	}

	/**
	 * 获取分享内容
	 */
	private String getContent() {
		String mContent = "";
		// Mirrors getTitle: a friend share uses wx_content, a timeline share prefers
		// wx_timeline_content with wx_content as the fallback, and other types get "".
		if (mShareType == ShareType.WX_FRIEND) {
			mContent = mShareData.getWx_content();
		} else if (mShareType == ShareType.WX_FRIEND_CIRCLE) {

			if (ShareImageUtils.isEmptyString(mShareData.getWx_timeline_content())) {
				mContent = mShareData.getWx_content();
			} else {
				mContent = mShareData.getWx_timeline_content();
			}
		}
		return mContent;
	}

	/**
	 * Bitmap转Thumb bytes
	 */
	private byte[] bitmapToThumb(int intscaleHeight, Bitmap bitMap) {
		// The caller computes the height from the source aspect ratio; this method only scales to
		// 120 by that height and encodes the result as JPEG bytes.
		int width = 120;
		Bitmap thubBitmap = Bitmap.createScaledBitmap(bitMap, width,
				intscaleHeight, true);

		return ShareImageUtils.compressBitmapToJpegBytes(thubBitmap).toByteArray();
	}

	private static SendMessageToWX.Req buildImageRequest(boolean shareTimeline,
			WXMediaMessage msg) {

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The "img" prefix sets image-send transaction ids apart from the plain millisecond ids
		// used by the link and text sends.
		req.transaction = "img" + String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = (shareTimeline ? 1 : 0);
		return req;
	}

	/**
	 * 取得分享链接
	 */
	private String getLinkUrl(ShareData mShareData) {

		String url = mShareData.getWx_link_url();
		if (ShareImageUtils.isEmptyString(url)) {

			url = "http://mall.example/appmall/downloadlink";
		}
		return url;
	}

	/**
	 * 获得分享天气图标图片
	 */
	public static Bitmap getWeatherShareBitmap() {
		// Draws a 75 dp square icon for the current area: a day or night background, with the
		// current condition's icon scaled over it. It returns null when there is no cached weather
		// or detail.
		ProcessPrefer preferences = new ProcessPrefer();
		Weather weatherDetail = WeatherCache.getInstance().getWeather(
				preferences.getCurrentAreaId());
		Paint paint;
		Bitmap mTempBitmap = null;
		if (weatherDetail != null && weatherDetail.mDetail != null) {
			boolean isDay = weatherDetail.mDetail.isDay();
			int mWeatherType = weatherDetail.mDetail.mCondition.mIcon;
			WeatherIconMapper mWeatherIconResolver = new WeatherIconMapper(
					mWeatherType);

			Drawable drawable = null;

			// A today's high equal to 100 forces the night background even in daytime, matching
			// the special case in getKindNoticeType.
			if (isDay
					&& weatherDetail.mDetail.mForecastDayList.mForecastDay.get(
					1).mTemperatureHigh != 100) {
				drawable = AppContext.getContext().getResources().getDrawable(
						R.drawable.wx_share_day);
			} else {

				drawable = AppContext.getContext().getResources().getDrawable(
						R.drawable.wx_share_night);

			}
			paint = new Paint();
			paint.setAntiAlias(true);
			mTempBitmap = Bitmap.createBitmap(DeviceUtil.dpToPx(75),
					DeviceUtil.dpToPx(75), Config.ARGB_8888);
			Canvas canvas = new Canvas(mTempBitmap);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			// 背景
			if (drawable != null) {
				drawable.setBounds(0, 0, DeviceUtil.dpToPx(75), DeviceUtil.dpToPx(75));
				drawable.draw(canvas);
			}

			// The icon is scaled to the full 75 dp square, so the centring offset below works out
			// to 0.
			Bitmap tempBitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(),
					mWeatherIconResolver.getWeatherIconRes(isDay));
			// 前景
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(tempBitmap,
					DeviceUtil.dpToPx(75), DeviceUtil.dpToPx(75), true);
			// 居中画
			canvas.drawBitmap(scaledBitmap,
					DeviceUtil.dpToPx(75) / 2 - scaledBitmap.getWidth() / 2,
					0, paint);

			// 释放bitmap
			ShareImageUtils.recycleBitmap(scaledBitmap);

			// Both temporary bitmaps are released once they are drawn; only mTempBitmap is
			// returned.
			ShareImageUtils.recycleBitmap(tempBitmap);

		}
		return mTempBitmap;
	}

	/**
	 * 异步分享所有消息
	 */
	private class ShareTask extends MJAsyncTask<Void, Void, Boolean> {

		/**
		 * Runs at high priority, and startShare runs it on the IO thread, because the image loads
		 * block.
		 */
		public ShareTask() {
			super(ThreadPriority.HIGH);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			try {
				// The only-pic flag set to 1 sends a bare image; any other value sends a link with
				// a thumbnail, or text if no bitmap is available. Other share types leave the
				// result false.
				if (mShareType == ShareType.WX_FRIEND) {
					if (mShareData.getWx_friend_only_pic() == 1) {
						result = shareImage();
					} else {
						result = shareWithPicture(false);
					}
				} else if (mShareType == ShareType.WX_FRIEND_CIRCLE) {
					if (mShareData.getWx_timeline_only_pic() == 1) {
						result = shareImage();
					} else {
						result = shareWithPicture(false);
					}
				}
			} catch (Exception e) {
				// Any exception from the image paths ends the task with false and does not retry.
				e.printStackTrace();
				Logger.exception(TAG, e);
			}

			return result;
		}

		private boolean shareWithPicture(boolean timeLine) {
			boolean result;
			Bitmap bitmap = getShareBitmap();

			// Code 1 is logged before the send, whatever sendReq returns afterwards.
			reportShare(1);

			if (bitmap != null) {
				result = shareBitmap(bitmap);
			} else {
				result = shareText();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Both callbacks receive the same result and an empty message. The typed one also
			// passes mShareType, so one listener can tell friend shares from timeline shares.
			if (mListener != null) {
				mListener.onShareResult(result, "");
				mListener.onShareResultWithType(result, "", mShareType);
			}
		}
	}
}
