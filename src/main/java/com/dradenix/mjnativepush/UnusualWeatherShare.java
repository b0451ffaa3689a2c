/*
 * Builds a picture and text for a weather warning and passes them to ShareManager. The constructor
 * reads the city, warning title and description from the Weather detail and resolves a link. It
 * then inflates a layout filled with those texts and a QR code of the link. share() renders that
 * view into a PNG in the app's "share" files dir, packs it with text into ShareData and starts
 * sharing. handleActivityResult does nothing until share has created shareManager.
 */
package com.dradenix.mjnativepush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.AppContext;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 异常天气分享
 */
public class UnusualWeatherShare {

	/**
	 * handleActivityResult compares against this code, and only results carrying it trigger a
	 * re-share by type.
	 */
	public int shareRequestCode = 23;

	private View shareView;
	private ShareManager shareManager;
	private ShareData shareData;

	private String cityName;
	private String warnTitle;
	private String warnDesc;
	private String shareUrl;

	public UnusualWeatherShare(Weather weather) {
		Detail detail = weather.mDetail;
		Condition c = detail.mCondition;

		cityName = detail.mCityName;
		warnTitle = c.mWarnTitle;
		warnDesc = c.mWarnDesc;
		if (TextUtils.isEmpty(c.mWarnUrl) == false) {
			// The text after the first "$" in mWarnUrl is parsed as an index into weather.mDomain.
			// Without a "$", indexOf gives -1, so the whole string is parsed. A parse failure, an
			// exception or an index out of range each fall back to the default link.
			try {
				String index = c.mWarnUrl.substring(
						c.mWarnUrl.indexOf("$") + 1, c.mWarnUrl.length());
				int domainIndex = Integer.parseInt(index);
				if (weather.mDomain != null
						&& weather.mDomain.size() > domainIndex) {
					shareUrl = weather.mDomain.get(domainIndex);
				} else {
					shareUrl = "http://weatherapp.example/soft/";
				}
			} catch (Exception e) {
				e.printStackTrace();
				shareUrl = "http://weatherapp.example/soft/";
			}
		} else {
			shareUrl = "http://weatherapp.example/soft/";
		}

		// 创建用于分享时展示的View
		shareView = createShareView(cityName, warnTitle, warnDesc, shareUrl);
	}

	private View createShareView(String cityName, String warnTitle,
			String warnDesc, String shareUrl) {
		View view = View.inflate(AppContext.getContext(),
				R.layout.layout_unusual_weather_share, null);
		TextView tvWarnCity = (TextView) view
				.findViewById(R.id.tv_unusual_city);
		TextView tvWarnTitle = (TextView) view
				.findViewById(R.id.tv_unusual_warn);
		TextView tvWarnContent = (TextView) view
				.findViewById(R.id.tv_unusual_describe);
		ImageView ivWarnQrCode = (ImageView) view
				.findViewById(R.id.iv_unusual_two);

		// Each helper sets text only when its value is non-empty, so empty fields keep the
		// layout's own text.
		tvWarnCity(tvWarnCity, cityName);
		tvWarnTitle(tvWarnTitle, warnTitle);
		tvWarnContent(tvWarnContent, warnDesc);
		ivWarnQRScan(ivWarnQrCode, shareUrl);
		
		return view;
	}

	private void tvWarnCity(TextView tvWarnCity, String cityName) {
		if (!TextUtils.isEmpty(cityName)) {
			tvWarnCity.setText(cityName);
		}
	}

	private void tvWarnTitle(TextView tvWarnTitle, String warnTitle) {
		if (!TextUtils.isEmpty(warnTitle)) {
			tvWarnTitle.setText(warnTitle);
		}
	}

	private void tvWarnContent(TextView tvWarnContent, String warnDesc) {
		if (!TextUtils.isEmpty(warnDesc)) {
			tvWarnContent.setText(warnDesc);
		}
	}

	private void ivWarnQRScan(ImageView ivWarnQrCode, String shareUrl) {
		// An empty link is replaced by the default here, so only a null bitmap from createQrCode
		// hides the image below.
		if (TextUtils.isEmpty(shareUrl)) {
			shareUrl = "http://weatherapp.example/soft/";
		}

		// Width and height come from the same dimen, so the code image is square.
		int width_qr = (int) DeviceUtil.getDimension(R.dimen.unusual_weather_qr);
		int height_qr = (int) DeviceUtil.getDimension(R.dimen.unusual_weather_qr);
		
		Bitmap bitmap = createQrCode(shareUrl, width_qr, height_qr);
		if (TextUtils.isEmpty(shareUrl) || bitmap == null) {
			ivWarnQrCode.setVisibility(View.GONE);
		} else {
			ivWarnQrCode.setVisibility(View.VISIBLE);
			ivWarnQrCode.setImageBitmap(bitmap);
		}
	}

	/**
	 * The first parameter, height_qr, is the text to encode, while width_qr and height are pixel
	 * sizes.
	 */
	private Bitmap createQrCode(String height_qr, int width_qr, int height) {
		Bitmap bitmap = null;
		try {
			QRCodeWriter writer = new QRCodeWriter();
			if (TextUtils.isEmpty(height_qr)) {
				return null;
			}
			BitMatrix tempMatrix = writer.encode(height_qr, BarcodeFormat.QR_CODE, width_qr,
					height);
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			// The hint sets UTF-8 as the character set for the encoded text.
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(height_qr, BarcodeFormat.QR_CODE, width_qr,
					height, hst);
			int[] pixels = new int[width_qr * height];
			boolean firstFound = false;
			int x_index = 0;
			int y_index = 0;
			// Fills a row-major pixel array, black for set modules and white for the rest. It
			// records the first black pixel in scan order, whose x gives the width of the white
			// margin on the left.
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width_qr; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * width_qr + x] = Color.BLACK;
						if (firstFound == false) {
							firstFound = true;
							x_index = x;
							y_index = y;
							Log.d("createQRCode", "x y = " + x_index + " " + y_index);
						}
					} else {
						pixels[y * width_qr + x] = Color.WHITE;
					}
				}
			}
			bitmap = Bitmap.createBitmap(width_qr, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width_qr, 0, 0, width_qr, height);
			
			// 去掉二维码四周多余的白边
			boolean cut = false;
			// Trims the white border but keeps 20 pixels of it. Example: if the first black pixel
			// is at (50, 50) in a 300-pixel square, the crop starts at (30, 30) and is 300 - 60 =
			// 240 wide and high. Margins of 20 or less are left as they are. The crop is the same
			// on each side.
			if (x_index > 20) {
				x_index -= 20;
				y_index -= 20;
				if (x_index >= 0 && y_index >= 0) {
					cut = true;
					width_qr -= (x_index * 2);
					height -= (y_index * 2);
				}
			}
			if (cut) {
				bitmap = Bitmap.createBitmap(bitmap, x_index, y_index, width_qr, height);
			}
			
			if (bitmap == null) {
				return null;
			}
			return bitmap;
		} catch (Exception e) {
			// Any encoding or bitmap failure returns null, and the caller then hides the QR image.
			return null;
		}
	}

	/**
	 * Writes the captured share view, or the notification icon if the capture returns null, to one
	 * fixed PNG path at quality 80, so each share overwrites the last image. The QQ, WeChat and
	 * blog image fields all point to that file.
	 */
	private ShareData buildShareData(Context context, View shareView,
			String warnTitle, String warnDesc, String cityName) {
		File f = FileUtils.getAppFilesDir(context, "share");
		String warnImgPath = f.getAbsolutePath()
				+ "/picture_to_share_unusual_weather.png";

		ShareData shareData = new ShareData();
		// The MMS text and the blog text use the same form: the tag, the title in 【】, then the
		// city and the description.
		shareData.setMms_content("#晴空异常天气提醒#" + "【" + warnTitle + "】："
				+ cityName + "，" + warnDesc);
		shareData.setActionBarTitle("晴空异常天气提醒");

		shareData.setQq_title(warnTitle);
		shareData.setQq_imageUrl(warnImgPath);

		shareData.setWx_image_url(warnImgPath);
		shareData.setWx_friend_only_pic(1);
		shareData.setWx_timeline_only_pic(1);

		shareData.setBlog_content("#晴空异常天气提醒#" + "【" + warnTitle + "】："
				+ cityName + "，" + warnDesc);
		shareData.setBlog_pic_url(warnImgPath);
		shareData.setBlog_need_share_pic(true);

		// Rendered at 260 by 450 dp, which captureView converts to pixels with DeviceUtil.dp2px.
		Bitmap bmp = captureView(shareView, 260, 450);
		if (bmp != null) {
			FileUtils.saveBitmap(warnImgPath, bmp, 80);
		} else {
			// 没有截取图，使用通知图标
			FileUtils.saveBitmap(warnImgPath,
					loadRawBitmap(R.drawable.notification_icon), 80);
		}

		shareData.setShare_act_type(ShareFromType.UnusualWeather.ordinal());
		shareData.setHaveQRCode(true);
		return shareData;
	}

	private Bitmap loadRawBitmap(int rawId) {
		InputStream is = AppContext.getContext().getResources()
				.openRawResource(rawId);
		return BitmapFactory.decodeStream(is, null, null);
	}

	/**
	 * The inflated view is never attached, so it has no size until it is measured and laid out at
	 * exact dimensions here; it is then drawn into a new ARGB bitmap.
	 */
	private Bitmap captureView(View v, float width, float height) {
		if (v == null) {
			return null;
		}

		int w = DeviceUtil.dp2px(width);
		int h = DeviceUtil.dp2px(height);

		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);

		v.draw(c);
		return bmp;
	}

	/**
	 * Creates a new ShareManager on each call and keeps it and the ShareData in fields for
	 * handleActivityResult. The listener ignores share results.
	 */
	public ShareData share(Activity context) {
		shareManager = new ShareManager(context, new ShareResultListener() {

			@Override
			public void onShareResultWithType(boolean success,
					String errorMessage, ShareManager.ShareType type) {
			}

			@Override
			public void onShareResult(boolean success, String errorMessage) {
			}
		});

		shareData = buildShareData(context, shareView, warnTitle, warnDesc,
				cityName);
		shareManager.share(shareData);
		return shareData;
	}

	/**
	 * Always forwards the result to ShareManager first. If the result is RESULT_OK, uses
	 * shareRequestCode and carries data, it re-shares by the "shareType" extra, which defaults to
	 * the WX_FRIEND_CIRCLE ordinal.
	 */
	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (shareManager != null) {
			shareManager.onActivityResult(requestCode, resultCode, data);

			if (resultCode == Activity.RESULT_OK && shareManager != null
					&& requestCode == shareRequestCode && data != null) {
				int shareType = data.getIntExtra("shareType",
						ShareManager.ShareType.WX_FRIEND_CIRCLE.ordinal());
				shareManager.shareByType(shareType, shareData);
			}
		}
	}

}
