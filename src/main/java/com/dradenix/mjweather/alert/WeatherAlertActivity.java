/*
 * Shows the current area's weather alerts as a cover flow of icons kept in step with a pager of
 * details, and builds share content from those alerts. Alerts come from WeatherCache for the area
 * id held in ProcessPrefer. When the activity is opened from a push, it first refreshes that area
 * through WeatherUpdater and shows a loading, no-network or expired state. Selecting an icon moves
 * the pager and paging moves the flow, with currentPage holding the last position. Sharing, from
 * the button or from the screenshot callback, renders every alert into one tall bitmap, saves it
 * under the share directory and builds ShareData that points at that file.
 */
package com.dradenix.mjweather.alert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.base.AlertInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.LoadingDialog.LoadingBuilder;
import com.dradenix.fancycoverflow.FancyCoverFlow;
import com.dradenix.forum.util.ResourceUtil;
import com.dradenix.mjad.background.DefaultBgLoader;
import com.dradenix.mjweather.R;
import com.dradenix.push.PushType;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.BitmapUtil;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.screenshot.ScreenshotHelper;
import com.dradenix.tool.screenshot.callback.ScreenshotCallback;
import com.dradenix.weatherbg.util.others.WeatherBgImages;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.weatherprovider.update.UpdateCallback;
import com.dradenix.weatherprovider.update.UpdateResult;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页天气预警页
 * 
 *
 */
public class WeatherAlertActivity extends MJActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		AdapterView.OnItemSelectedListener, ScreenshotCallback {

	private ImageView bgImage;
	private RelativeLayout blurBgLayout;
	private MJTitleBar titleBar;
	private FancyCoverFlow iconFlow;
	private AlertIconAdapter iconAdapter;
	private ViewPager contentPager;
	private AlertPagerAdapter contentAdapter;
	private TextView shareButton;
	/**
	 * Last page index seen by either the pager or the flow. onPageSelected compares against it to
	 * decide which way to step the flow.
	 */
	private int currentPage = 0;

	private List<AlertList.Alert> alertList;
	private ShareManager shareManager;
	// 用于重建分享图片
	private int shareImageHeight;
	/**
	 * Only ever set to true, by the update callbacks when the weather has at least one alert.
	 * showAlertState uses it to choose between the success state and the expired state.
	 */
	private boolean hasAlert;

	private ScreenshotHelper screenshotHelper;
	private static final String TAG = WeatherAlertActivity.class.getSimpleName();

	/**
	 * 来源
	 */
	public final static String sCaller = "caller";

	/**
	 * 调用者
	 */
	public enum CALLER {
		/**
		 * Codes start at 1 while ordinals start at 0. The intent extra carries the ordinal and the
		 * logged event carries the code.
		 */
		MAIN(1), PUSH(2);
		private int code = 1;

		CALLER(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_alert);
		Intent intent = getIntent();
		int type = CALLER.MAIN.ordinal();
		if (null != intent) {
			String where = intent.getStringExtra("where");
			// Only the push entry refreshes the data and logs the push-open event. The main entry
			// uses whatever is already cached.
			if (!TextUtils.isEmpty(where) && "push".equals(where)) {
				EventManager.getInstance().logEvent(
						EVENT_TAG.PUSH_OPEN_SUCCESS,
						PushType.WEATHER_ALERT.name());
				initData();
			}
			// The extra is read as an ordinal and defaults to MAIN's 0. CALLER.values()[type]
			// below throws ArrayIndexOutOfBoundsException for any value other than 0 or 1.
			type = intent.getIntExtra(sCaller, CALLER.MAIN.ordinal());
		}
		// initAlertViews reads WeatherCache at this point. The update callbacks only toggle the
		// no-data layer and never rebuild the adapters.
		initViews();
		initAlertViews();
		CALLER caller = CALLER.values()[type];
		EventManager.getInstance().logEvent(
				EVENT_TAG.WEATHER_DISASTER_DETAIL_SHOW,
				String.valueOf(caller.getCode()));

		// The listener is started here and stopped in onDestroy, and this activity receives its
		// callbacks as the ScreenshotCallback.
		screenshotHelper = new ScreenshotHelper(getApplicationContext());
		screenshotHelper.startListen();
		screenshotHelper.setListener(this);

	}

	private void initData() {
		ImageView iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
		final RelativeLayout rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		final TextView tv_click_refresh = (TextView) findViewById(R.id.tv_click_refresh);
		final TextView tv_alert_warn = (TextView) findViewById(R.id.tv_alert_warn);
		// With no network the no-data layer is shown and its refresh text retries. Each retry that
		// still finds no network only logs an event and leaves the layer visible.
		if (DeviceUtil.isNetworkConnected()) {
			updateAlertData();
		} else {
			EventManager.getInstance().logEvent(EVENT_TAG.ALARM_RE_PUSH);
			rl_nodata.setVisibility(View.VISIBLE);
			tv_click_refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (DeviceUtil.isNetworkConnected()) {
						updateAlertData();
					} else {
						EventManager.getInstance().logEvent(
								EVENT_TAG.ALARM_RE_PUSH);
					}

				}
			});
		}
		loadBackground(iv_no_data);
	}

	// 需要更新天气数据以及需要保证有一条数据
	private boolean updateAlertData() {
		// A loading dialog covers the refresh and is dismissed by whichever of the two callbacks
		// fires.
		final MJDialog loadingDialog = new LoadingBuilder(this).setMessage(
				getString(R.string.alert_loading)).create();
		loadingDialog.show();
		// The area id is captured as final so that onStatusChanged can read the cached weather for
		// the same area.
		final int currentAreaId = new ProcessPrefer().getCurrentAreaId();
		WeatherUpdater updater = new WeatherUpdater();
		updater.updateCity(currentAreaId, new UpdateCallback() {

			@Override
			public void onWeatherLoaded(int cityId, Weather weather) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// This callback reads weather.mDetail directly, while onStatusChanged null-checks
				// both the cached weather and its detail.
				AlertList alertList = weather.mDetail.mAlertList;
				if (alertList != null && alertList.mAlert != null
						&& !alertList.mAlert.isEmpty()) {
					hasAlert = true;
				}
				applyAlertState();
			}

			@Override
			public void onStatusChanged(int cityId, UpdateResult status) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// A status change does not pass the weather in, so the cache for the captured area
				// id is read instead.
				Weather weather = WeatherCache.getInstance().getWeather(
						currentAreaId);
				if (weather != null && weather.mDetail != null) {
					AlertList alertList = weather.mDetail.mAlertList;
					if (alertList != null && alertList.mAlert != null
							&& !alertList.mAlert.isEmpty()) {
						hasAlert = true;
					}
				}
				applyAlertState();
			}
		});
		// Returns hasAlert as it stands when updateCity returns. Both callers here ignore the
		// result.
		return hasAlert;
	}

	private void applyAlertState() {
		showAlertState((RelativeLayout) findViewById(R.id.rl_nodata),
				(TextView) findViewById(R.id.tv_alert_warn),
				(TextView) findViewById(R.id.tv_click_refresh));
	}

	private void showAlertState(RelativeLayout rl_nodata,
			TextView tv_alert_warn, TextView tv_click_refresh) {
		// With alerts the no-data layer is hidden. Without alerts it stays visible with the
		// out-of-date text, and the refresh link becomes invisible, so no further retry is
		// offered.
		if (hasAlert) {
			EventManager.getInstance().logEvent(EVENT_TAG.ALARM_SUCCESS_SHOW);
			rl_nodata.setVisibility(View.GONE);
		} else {
			EventManager.getInstance().logEvent(EVENT_TAG.ALARM_EXPIRED_SHOW);
			rl_nodata.setVisibility(View.VISIBLE);
			tv_alert_warn.setText(R.string.alert_out_time);
			tv_click_refresh.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressLint("NewApi")
	private void initViews() {
		this.bgImage = (ImageView) findViewById(R.id.iv_weather_alert_bg);
		this.blurBgLayout = (RelativeLayout) findViewById(R.id.rl_weather_alert_blur_bg);
		this.titleBar = (MJTitleBar) findViewById(R.id.weather_alert_title_bar);
		this.iconFlow = (FancyCoverFlow) findViewById(R.id.ff_weather_alert_icon);
		this.contentPager = (ViewPager) findViewById(R.id.vp_weather_alert_content);
		this.shareButton = (TextView) findViewById(R.id.tv_weather_alert_share);

		this.titleBar.setLeftText("");

		// Unselected icons show unrotated at 10% alpha, fully desaturated and at half scale.
		this.iconFlow.setMaxRotation(0);
		this.iconFlow.setUnselectedAlpha(0.1f);
		this.iconFlow.setUnselectedSaturation(0.0f);
		this.iconFlow.setUnselectedScale(0.5f);
		this.iconFlow.setScaleDownGravity(1f);
		this.iconFlow.setOnItemSelectedListener(this);

		this.contentPager.addOnPageChangeListener(this);
		this.shareButton.setOnClickListener(this);
		this.loadBackground(this.bgImage);

	}

	private void initAlertViews() {
		int areaId = new ProcessPrefer().getCurrentAreaId();
		Weather weatherModel = WeatherCache.getInstance().getWeather(areaId);
		if (null == weatherModel || null == weatherModel.mDetail
				|| null == weatherModel.mDetail.mAlertList) {
			// Without cached detail or an alert list, the adapters stay unset and alertList stays
			// null. shareWarningText and renderShareImage treat a null alertList as having no
			// alerts.
			return;
		}

		// The alerts are copied into one new list that both adapters share. The flow and the pager
		// therefore hold the same items at the same positions, which the page and item selection
		// handlers rely on.
		this.alertList = new ArrayList<AlertList.Alert>();
		this.alertList.addAll(weatherModel.mDetail.mAlertList.mAlert);
		this.iconAdapter = new AlertIconAdapter(getApplicationContext(),
				this.alertList);
		this.iconFlow.setAdapter(this.iconAdapter);
		this.iconAdapter.notifyDataSetChanged();

		this.contentAdapter = new AlertPagerAdapter(getApplicationContext(),
				this.alertList);
		this.contentPager.setAdapter(contentAdapter);
		this.contentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {
		// Only one key event is sent, whatever the distance. A jump from page 1 to page 3 sends a
		// single right key to the flow.
		if (this.currentPage != position) {
			if (this.currentPage > position) {
				this.iconFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			} else if (this.currentPage < position) {
				this.iconFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
			this.currentPage = position;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Setting currentPage before scrolling the pager means the onPageSelected that follows
		// sees no change and sends no key back to the flow, which stops the two from driving each
		// other in a loop.
		if (this.currentPage != position) {
			this.currentPage = position;
		}
		this.contentPager.setCurrentItem(position, true);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_weather_alert_share:
			this.shareAlert(ShareFromType.WeatherAlertAct);
			break;
		default:
			break;
		}
	}

	@Override
	public int getNavigationBarHeight() {
		return super.getNavigationBarHeight();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the listener started in onCreate before dropping the reference.
		screenshotHelper.stopListen();
		screenshotHelper = null;
	}

	@Override
	public void clickShareBtn() {
		try {
			// Share failures triggered by a screenshot are logged instead of being passed to the
			// caller.
			this.shareAlert(ShareFromType.AlertScreen);
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	@Override
	public boolean isShowTakeScreenshotView() {
		return true;
	}

	// 保存预警分享图片
	private void saveShareImage() {
		// 重建预警图片
		Bitmap pagerBitmap = this.renderShareImage();
		// renderShareImage returns null when there are no alerts or nothing was measured. In that
		// case no file is written, and the shared path keeps whatever file was already there.
		if (null != pagerBitmap) {
			int width = DeviceUtil.getScreenWidth();
			// 裁剪图片
			this.shareImageHeight = pagerBitmap.getHeight();
			// The copy is screen width by the rendered height. renderShareImage also uses the
			// screen width, so drawing at 0,0 copies the whole render.
			Bitmap tempBitmap = Bitmap.createBitmap(width,
					this.shareImageHeight, Bitmap.Config.ARGB_8888);
			Canvas tempCanvas = new Canvas(tempBitmap);
			tempCanvas.drawBitmap(pagerBitmap, 0.0f, 0.0f, null);
			tempCanvas.save(Canvas.ALL_SAVE_FLAG);

			String path = FileUtils.getAppFilesDir(
					AppContext.getContext(), "share")
					.getAbsolutePath() + "/picture_weather_alert.png";

			tempCanvas.restore();

			if (null != tempBitmap) {
				// Saved at quality 80 to picture_weather_alert.png in the share directory, the
				// same path that buildShareData puts in its image fields.
				FileUtils.saveBitmap(path, tempBitmap, 80);
			} else {
				FileUtils.saveBitmap(path,
						this.getBitmapById(R.mipmap.icon), 80);
			}
		}
	}

	private void shareAlert(ShareFromType actType) {

		// A new ShareManager is created for each share, and onActivityResult forwards results to
		// the most recent one.
		this.shareManager = new ShareManager(this, new ShareResultListener() {
			@Override
			public void onShareResultWithType(boolean success, String tips,
					ShareManager.ShareType shareType) {
			}

			@Override
			public void onShareResult(boolean bSuccess, String tip) {

			}
		});
		ShareData shareData = this.buildShareData(actType);
		this.shareManager.share(shareData);
	}

	private ShareData buildShareData(ShareFromType actType) {
		String warningtext = this.shareWarningText();
		String text = "";
		String url = "";
		// shareWarningText joins the message and the link with the ￥# separator. For example,
		// "A，B￥#L" gives text "A，B" and url "L". Without the separator, both stay empty.
		if (!TextUtils.isEmpty(warningtext) && warningtext.contains("￥#")) {
			text = warningtext.split("￥#")[0];
			url = warningtext.split("￥#")[1];
		}
		ShareData shareData = new ShareData();
		final Context context = AppContext.getContext();

		shareData.setActionBarTitle(getString(R.string.weather_alert_share_title));
		shareData.setMms_content(text);
		shareData.setContent(text);

		shareData.setQq_title(getString(R.string.weather_alert_share_title));
		shareData.setQq_imageUrl(FileUtils
                .getAppFilesDir(context, "share").getAbsolutePath()
                + "/picture_weather_alert.png");
		// 微信专用
		shareData.setWx_image_url(FileUtils
                .getAppFilesDir(context, "share")
				.getAbsolutePath() + "/picture_weather_alert.png");
		shareData.setWx_friend_only_pic(1);
		shareData.setWx_timeline_only_pic(1);

		shareData.setBlog_content(text);
		shareData.setBlog_pic_url(FileUtils
                .getAppFilesDir(context, "share").getAbsolutePath()
                + "/picture_weather_alert.png");
		shareData.setBlog_need_share_pic(true);

		// 重建分享图片
		this.saveShareImage();

		// saveShareImage has already rewritten the file the image fields point to, so the share
		// reads the current render. share_act_type carries the ordinal of the source, either the
		// button or the screenshot.
		shareData.setShare_act_type(actType.ordinal());
		shareData.setHaveQRCode(false);

		shareData.needTitle = 1;
		shareData.setBlog_need_share_pic(true);
		if (!TextUtils.isEmpty(url)) {
			shareData.setBlog_link_url(url);
		}

		return shareData;
	}

	public String shareWarningText() {
		if (null == this.alertList || this.alertList.isEmpty()) {
			return "";
		}
		// Without a current area, the name stays empty and the link uses area id 0.
		AreaInfo areaInfo = AreaManager.getCurrentArea(AppContext
				.getContext());
		String areaName = "";
		int areaId = 0;
		if (null != areaInfo) {
			areaName = areaInfo.cityName;
			areaId = areaInfo.cityId;
		}
		StringBuilder buffer = new StringBuilder("");
		String area = getString(R.string.weather_alert_share_title) + " "
				+ areaName;
		StringBuilder alertNameBuffer = new StringBuilder("");
		// Each alert adds its publish time formatted as M月d日 HH:mm, the publish word, its name and
		// a full-width comma. Two alerts therefore give "time1 publish name1，time2 publish name2，"
		// ahead of the tip text.
		for (AlertList.Alert alert : this.alertList) {
			alertNameBuffer
					.append(DateUtil.formatDate(new Date(alert.mPublishTime),
							"M月d日 HH:mm")).append(ResourceUtil.getString(R.string.publish))
					.append(alert.mName).append("，");
		}
		String alertName = alertNameBuffer.toString();
		buffer.append(area).append("，");
		buffer.append(alertName);
		buffer.append(getString(R.string.weather_alert_tip));
		// The link goes after the ￥# separator so that buildShareData can split it off. The area
		// id is its query value.
		buffer.append("￥#http://m.weather.example/param/alert?internal_id="
				+ areaId + "&from=weather");
		return buffer.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// shareManager exists only after a share has started; otherwise results are not forwarded.
		if (this.shareManager != null) {
			// 分享结果回调
			this.shareManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	private Bitmap renderShareImage() {
		// Each alert block reserves 30dp after it. For example, with 15dp equal to 45px, blocks of
		// 400px and 300px give a total height of 400+90+300+90 = 880px, with the blocks drawn at y
		// 0 and 490.
		int itemSpace = DeviceUtil.dp2px(15.0f);
		int width = DeviceUtil.getScreenWidth();

		// One inflated view is rebound for every alert instead of inflating a view per alert.
		View itemView = View.inflate(this.getApplicationContext(),R.layout.activity_weather_alert_pager_item_share_image, null);

		if (itemView == null) {
			return null;
		}
		if (itemView.getLayoutParams() == null) {
			itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}

		View iconBg = itemView
				.findViewById(R.id.rl_weather_alert_pager_item_icon_bg);
		ImageView iconImage = (ImageView) itemView
				.findViewById(R.id.iv_weather_alert_pager_item_icon_image);
		TextView alertTitle = (TextView) itemView
				.findViewById(R.id.tv_activity_alert_pager_item_title);
		TextView alertContent = (TextView) itemView
				.findViewById(R.id.tv_weather_alert_content);
		TextView alertTime = (TextView) itemView
				.findViewById(R.id.tv_weather_alert_time);
		GridView guideIcon = (GridView) itemView
				.findViewById(R.id.gv_weather_alert_guide_icon);
		SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日 HH:mm");
		if (null == this.alertList || this.alertList.isEmpty()) {
			return null;
		}

		List<Integer> heightList = new ArrayList<Integer>(this.alertList.size());

		int totalHeight = 0;

		if (this.alertList != null && !this.alertList.isEmpty()) {
			for (int pos = 0; pos < this.alertList.size(); pos++) {
				this.bindAlertItem(iconBg, iconImage, alertTitle, alertContent,
						alertTime, guideIcon, dateFormat, pos);
				// First pass: each bound alert is measured at exactly the screen width with
				// unbounded height to learn its natural height.
				itemView.measure(
						View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int height = itemView.getMeasuredHeight();
				heightList.add(height);
				totalHeight += height + itemSpace * 2;
			}
		}

		// A zero width or height would make Bitmap.createBitmap throw, so null is returned
		// instead.
		if (width == 0 || totalHeight == 0) {
			return null;
		}

		Bitmap resultImage = Bitmap.createBitmap(width, totalHeight,
				Bitmap.Config.ARGB_8888);
		Canvas displayCanvas = new Canvas(resultImage);

		int couldHeight = 0;
		for (int pos = 0; pos < heightList.size(); pos++) {
			// Second pass: the same alert is rebound before drawing, because after the first pass
			// the single view still holds the last alert.
			this.bindAlertItem(iconBg, iconImage, alertTitle, alertContent,
					alertTime, guideIcon, dateFormat, pos);
			int height = heightList.get(pos);
			Bitmap descImage = this
					.measureToBitmap(itemView, width, height);

			if (!BitmapUtil.isBitmapUnusable(descImage)) {
				displayCanvas.drawBitmap(descImage, 0, couldHeight, null);
			}
			couldHeight += height + itemSpace * 2;
		}

		displayCanvas.save(Canvas.ALL_SAVE_FLAG);
		displayCanvas.restore();

		return resultImage;
	}

	private void bindAlertItem(View iconBg, ImageView iconImage,
			TextView alertTitle, TextView alertContent, TextView alertTime,
			GridView guideIcon, DateFormat dateFormat, int position) {
		// guideIcon gets its adapter from contentAdapter. A non-empty alertList is only set in
		// initAlertViews, right before contentAdapter is created, so contentAdapter exists
		// whenever this method runs.
		AlertList.Alert alert = this.alertList.get(position);
		AlertInfo alertInfo = new AlertInfo(Integer.parseInt(alert.mIcon),
				alert.mName);
		iconBg.setBackgroundResource(alertInfo.alertColor);
		iconImage.setImageResource(alertInfo.alertIcon);
		alertTitle.setText(alert.mName);
		alertContent.setText(alert.mContent);
		// The time line reads the publishing sector, a space, the formatted publish time, then the
		// publish word.
		alertTime.setText(alert.mPublishSector
				+ " "
				+ dateFormat.format(new Date(alert.mPublishTime))
				+ getString(R.string.publish));
		guideIcon
				.setAdapter(this.contentAdapter.buildGuideAdapter(alert));
	}

	private Bitmap measureToBitmap(View itemView, int width, int height) {
		// The view is laid out at exactly the height found in the first pass, so the bitmap fills
		// the slot reserved for it in the combined image.
		itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
		Bitmap resultBitmap = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		itemView.draw(canvas);
		return resultBitmap;
	}

	private void loadBackground(final ImageView image) {
		DefaultBgLoader defaultBgLoader = new DefaultBgLoader();
		// When the default loader falls back, the weather background images are shown on the same
		// view.
		defaultBgLoader.loadBackground(this.getApplicationContext(), image,
				new DefaultBgLoader.FallbackListener() {

                    @Override
                    public void onFallback() {
                        WeatherBgImages.showBackground(
                                WeatherAlertActivity.this.getApplicationContext(),
                                image);
                    }
                });
	}

}
