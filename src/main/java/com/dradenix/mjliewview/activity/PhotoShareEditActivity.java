/*
 * Lets the user finish a photo post: it shows the chosen image, resolves a location for it, takes
 * a caption and an optional weather icon, then either uploads and submits the post or saves it as
 * a local draft. The "get_pic_type" extra picks the location source: a stored draft's fields, EXIF
 * GPS coordinates reverse-geocoded through GeocodeSearch, or a live fix from MJLocationManager.
 * Every source writes into the shared `picture` object and clears or sets the `locating` and
 * `hasLocation` flags, which gate the address picker and the next button. Upload is a chain:
 * uploadPicture compresses the image, uploadListener callbacks post messages to the handler, and
 * the handler uploads the compressed file or submits the post metadata.
 */
package com.dradenix.mjliewview.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dradenix.account.session.UserInfo;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.http.ugc.bean.UpLoadPicResp;
import com.dradenix.location.LocationCallback;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.Common.PictureUploader;
import com.dradenix.mjliewview.Common.ShareUtils;
import com.dradenix.mjliewview.Common.StoragePaths;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.adapter.WeatherIconAdapter;
import com.dradenix.mjliewview.data.DraftMsg;
import com.dradenix.mjliewview.db.DraftDao;
import com.dradenix.mjliewview.db.PictureDao;
import com.dradenix.mjliewview.view.HorizontalListView;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.share.SinaShare;
import com.dradenix.sharemanager.share.WXShare;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.SharedConfig;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhotoShareEditActivity extends BaseLiveViewActivity implements CompoundButton.OnCheckedChangeListener, GeocodeSearch.OnGeocodeSearchListener {

	private String TAG = PhotoShareEditActivity.class.getSimpleName();
	private RelativeLayout titleBar;
	private ImageView backButton;
	private ImageView cancelIcon;
	private Button nextButton;

	private ImageView backgroundView;
	private RelativeLayout editLayout;
	private ImageView locationIcon;
	private TextView addressView;
	private LinearLayout locationLayout;
	private RelativeLayout editTextLayout;
	private EditText editText;
	private TextView textCountView;
	private TextView titleView;

	private RelativeLayout weatherLayout;
	private TextView weatherView;
	private RelativeLayout weatherEditLayout;
	private HorizontalListView weatherIconList;
	private WeatherIconAdapter weatherIconAdapter;

	private CheckBox wxCheckBox;
	private CheckBox weiboCheckBox;

	// 从上一个界面传来的值
	private OnePicture picture = new OnePicture();;
	/**
	 * Only "local_draft", "photo_album" and "take_photo" are acted on; they choose the location
	 * path and sourceType, and "local_draft" also makes submit and upload success read from
	 * `draft`.
	 */
	private String picType;
	private String imagePath;
	private String labelArray;
	/**
	 * When present it supplies restored fields, and its sql id ties later saves and the
	 * post-upload deletion to the same draft row.
	 */
	private DraftMsg draft;
	/**
	 * When it equals NearMoreActivity's simple name or "TabLiveActionFragment", the next button
	 * also opens NearMoreActivity with a local copy of the picture.
	 */
	private String whereFrom;

	private RotateAnimation refreshAnimation; // 刷新动画
	private double latitude; // 发布图片的纬度
	private double longitude; // 发布照片的经度
	private String locationAddress; // 发布照片的地理位置

	/**
	 * Set to SNS_PICTURE_UPLOAD_LOCAL for drafts and to SNS_PICTURE_UPLOAD_NORMAL for album or
	 * camera photos; it stays 0 when picType matches none of these.
	 */
	private int sourceType; // 发布图片的来源
	/**
	 * Becomes 2 after a live fix that has a non-empty address; for drafts it is reloaded from the
	 * draft just before submitting, and it is stored into every saved draft.
	 */
	private int lbsFrom; // 发布图片的定位来源

	/**
	 * Drawable id of the icon matched from cached weather; an icon picked from the list sets
	 * weatherCode to 0 only when its drawable differs from this one.
	 */
	private int selectedWeatherIcon;
	
	/**
	 * Message codes for the handler; location and upload callbacks post these instead of touching
	 * views themselves.
	 */
	private static int MSG_LOCATE_SUCCESS = 1;
	private static int MSG_SUBMIT_POST = 2;
	private static int MSG_UPLOAD_PICTURE = 3;
	private static int MSG_LOCATE_FAILED = 4;

	private boolean hasLocation = false;
	/**
	 * Starts true, so the address picker and the online next path stay blocked until a location
	 * path finishes; it stays true if picType is empty or unrecognised.
	 */
	private boolean locating = true; // 标记是否正在定位
	/**
	 * Filled in the background by CachedPictureLoader.
	 */
	private Bitmap bitmap;
 	/**
 	 * Set on each resume and read in onStop to log how long the screen was visible.
 	 */
 	private long resumeTime;
	
	private InputMethodManager imm;
	private GeocodeSearch geocodeSearch;

	/**
	 * Created with no Looper argument while the activity is being built, so its messages run on
	 * the thread that built the activity; that is where view and `picture` updates from callbacks
	 * land.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// hasLocation becomes true even when the address is empty; in that case the address
			// text, picture.location and lbsFrom are left as they were.
			if (msg.what == MSG_LOCATE_SUCCESS) {
				stopLocatingAnimation();
				locating = false;
				hasLocation = true;
				if (!TextUtils.isEmpty(locationAddress)) {
					lbsFrom = 2;
					addressView.setText(locationAddress);
					picture.location = locationAddress;
				}
			} else if (msg.what == MSG_LOCATE_FAILED) {
				stopLocatingAnimation();
				hasLocation = false;
				addressView.setText(getString(R.string.locating_failed));
			} else if (msg.what == MSG_UPLOAD_PICTURE) {
				// Relies on pictureFile and pictureUploader, which only uploadPicture sets, so
				// this message must follow a call to it.
				pictureUploader.uploadPicture("http://upload.example/sns/UploadImage",
						pictureFile.getAbsolutePath());
			} else if (msg.what == MSG_SUBMIT_POST) {
				// A draft with no stored LBS source falls back to "0" before parsing.
				if (picType.equals("local_draft") && draft != null) {
					lbsFrom = Integer.parseInt(draft.getLBSFrom() == null ? "0" : draft.getLBSFrom());
					labelArray = draft.getLabel();
				}
				// Without a city id from the manual address picker, the post is filed under the
				// current area id instead.
				if (TextUtils.isEmpty(picture.city_id)) {
					pictureUploader.submitPicture(picture, lbsFrom, weatherIcon, sourceType, labelArray, weatherCode, String.valueOf(CommonUtils.getCurrentAreaId(PhotoShareEditActivity.this)));
				} else {
					pictureUploader.submitPicture(picture, lbsFrom, weatherIcon, sourceType, labelArray, weatherCode, picture.city_id);
				}
			}
		}
	};

	/**
	 * Built anew by each uploadPicture call and shared by the handler's upload and submit
	 * messages.
	 */
	private PictureUploader pictureUploader;
	com.dradenix.mjliewview.upload.UploadListener uploadListener = new com.dradenix.mjliewview.upload.UploadListener() {
		@Override
		public void onProgress(int tempPicWidth, int tempPicHeight) {
			picture.width = tempPicWidth;
			picture.height = tempPicHeight;
			handler.sendEmptyMessage(MSG_UPLOAD_PICTURE);
		}

		@Override
		public void onFailure(String message) {
			picture.path = message;
			handler.sendEmptyMessage(MSG_SUBMIT_POST);
		}

		@Override
		public void onStart() {
			saveDraft("0");
			CommonUtils.sendBroadcastAction(PhotoShareEditActivity.this, "upload_pic_failed");
		}

		@Override
		public void onSuccess(UpLoadPicResp pictureResult) {            
			PictureDao pictureDAO = new PictureDao(PhotoShareEditActivity.this);
			if (pictureResult.picture != null) {
				pictureDAO.savePicture(pictureResult.picture);
				picture.path = "http://cdn.example/images/sthumb/" + pictureResult.picture.path;
				picture.id = pictureResult.picture.id;
				picture.isLocal = true;
				shareToSocial(picture);
				CommonUtils.sendBroadcastAction(PhotoShareEditActivity.this, "upload_pic_success");
			}
			// Removes the draft row and its copied image only when that row still exists, then
			// broadcasts a draft-change action so draft lists can refresh.
			if (picType.equals("local_draft") && draft != null) {
				int drafId = draft.getSqlId();
				DraftDao draftDAO = DraftDao.getInstance(PhotoShareEditActivity.this);
				if (draftDAO.hasDraft(drafId)) {
					draftDAO.deleteDraft(String.valueOf(draft.getSqlId()));
					pictureUploader.deleteImageFile(draft.getImgPath());
				}
				CommonUtils.sendBroadcastAction(PhotoShareEditActivity.this, "com.dradenix.mjweather.sns.change_draft");
			}
            CreditTaskHelper.executeTask(PhotoShareEditActivity.this, CreditTaskType.UPLOAD_LIVE_VIEW, null);
		}

		@Override
        public void onCancel() {
			saveDraft("0");
			CommonUtils.sendBroadcastAction(PhotoShareEditActivity.this, "upload_pic_failed");
	    }
	};
	/**
	 * Compressed copy written by uploadPicture, named "android_" plus the current milliseconds
	 * with a ".jpg" suffix inside StoragePaths.baseDir.
	 */
	private File pictureFile;
	/**
	 * Request code for ManualAddressActivity; its result is handled in onActivityResult.
	 */
	public static int REQUEST_CODE_ADDRESS = 700;
	public static final int SNS_PICTURE_UPLOAD_NORMAL = 1;
	public static final int SNS_PICTURE_UPLOAD_LOCAL = 2;

	private boolean weatherShown = false; //是否已经展示过天气UI了
	private boolean usePresetContent = false; // 使用预置文案
    private boolean weatherAppended = false; //已展示过天气UI，就已经加天气了
    /**
     * Stays -1 until an icon is picked from the list whose drawable differs from the matched one,
     * then becomes 0; it is passed with the submitted post.
     */
    private int weatherCode = -1;
    /**
     * Weather summary text; it is appended to the caption on the online path only when
     * weatherAppended is set, and it is stored in drafts.
     */
    public String mShareWeatherDataStr;//分享文字(带天气）

    /**
     * Weather icon id sent with the post and stored in drafts as the weather description; -1 until
     * the weather row is tapped or an icon is picked.
     */
    private int weatherIcon = -1;
	/**
	 * Row id of the draft being edited, or -1; saveDraft updates that row when it exists instead
	 * of inserting a new one.
	 */
	private int draftSqlId = -1;
    
	@Override
	protected void initWindow() {
		// The layout is set here, before initView looks up views. A missing width or height
		// extra defaults to 0.
		setContentView(R.layout.activity_photo_share_edit);
		
		Intent intent = getIntent();
		// These extras fill fields that initView, the click handlers and the upload callbacks read
		// later.
		picType = intent.getStringExtra("get_pic_type");
		whereFrom = intent.getStringExtra("where_from");
		imagePath = intent.getStringExtra("image_path");
		labelArray = intent.getStringExtra("label_array");
		draft = (DraftMsg) intent.getSerializableExtra("draft_object");
		
		// Starts as the local file path; a successful upload replaces it with the server thumbnail
		// path.
		picture.path = imagePath;
		picture.width = intent.getIntExtra("pic_width", 0);
		picture.height = intent.getIntExtra("pic_height", 0);
		
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// With a null name the summary is built from whatever CommonUtils uses by default; picking
		// an icon rebuilds it with that icon's name.
		mShareWeatherDataStr = CommonUtils.buildWeatherSummary(this, null);
	}

	@Override
	protected void initView() {
		titleBar = (RelativeLayout) findViewById(R.id.ll_title_bar);
		backButton = (ImageView) findViewById(R.id.iv_back);
		cancelIcon = (ImageView) findViewById(R.id.iv_cancle);
		nextButton = (Button) findViewById(R.id.btn_next);
		
		backgroundView = (ImageView) findViewById(R.id.iv_background);
		editLayout = (RelativeLayout) findViewById(R.id.rl_edit);
		locationIcon = (ImageView) findViewById(R.id.iv_location_icon);
		addressView = (TextView) findViewById(R.id.tv_address);
		locationLayout = (LinearLayout) findViewById(R.id.ll_location);
		editTextLayout = (RelativeLayout) findViewById(R.id. rl_edit_textview);
		editText = (EditText) findViewById(R.id.et_edit_text);
		textCountView = (TextView) findViewById(R.id.tv_text_count);
		titleView = (TextView) findViewById(R.id.tv_edit_title);
		if(CommonUtils.isLoggedIn()){
			UserInfo user = CommonUtils.getAccountStore(PhotoShareEditActivity.this);
			if(user != null && !TextUtils.isEmpty(user.nickName)){
				String nickName = user.nickName ;
				titleView.setText(nickName);
			}else{
				titleView.setText(R.string.mojifriend);
			}
		}else{
			titleView.setText(R.string.mojifriend);
		}
		
		weatherLayout = (RelativeLayout) findViewById(R.id.rl_weather);
		weatherView = (TextView) findViewById(R.id.tv_weather);
		weatherEditLayout = (RelativeLayout) findViewById(R.id.rl_edit_weather);
		weatherIconList = (HorizontalListView) findViewById(R.id.hlv_weather_icon);
		wxCheckBox = (CheckBox) findViewById(R.id.cb_wx);
		weiboCheckBox = (CheckBox) findViewById(R.id.cb_wb);
		
		// The adapter holds three parallel arrays (drawable ids, icon ids, names) that the item
		// click and loadCurrentWeather index by position.
		weatherIconAdapter = new WeatherIconAdapter(this);
		weatherIconList.setAdapter(weatherIconAdapter);
		weatherIconAdapter.notifyDataSetChanged();
		
		// locateByPhotoSource must come after the views and refreshAnimation exist, because
		// startLocating spins locationIcon with that animation.
		adjustTitleBarHeight();
		loadBackground();
		initRefreshAnimation();
		
		locateByPhotoSource(); // 根据照片来源，定位照片的位置
		// Replaces any existing input filters with a 110-character cap; later setText calls, such
		// as the preset text, pass through it too.
		setEditTextMaxLength(110);
		// Runs after the draft restore, so an enabled preset with a name overwrites a draft's
		// caption.
		loadPresetText();
	}

	private void adjustTitleBarHeight() {//定制手机高度
		// Only with a translucent status bar does the title bar grow by the status bar height. A
		// zero reading is retried once.
		if (DeviceUtil.hasTranslucentStatusBar()) {
			int statusBarHeight = DeviceUtil.getStatusBarHeight();
			int actionBarHeight = (int) getResources().getDimension(R.dimen.photo_share_title_bar_height);
			if (statusBarHeight == 0) {
				statusBarHeight = DeviceUtil.getStatusBarHeight();
			}
			// Example: a 60 px status bar plus a 144 px title bar dimension gives a 204 px tall
			// title bar with 16 dp left and 8 dp right margins.
			RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight + actionBarHeight);
			titleParam.leftMargin = DeviceUtil.dp2px(16);
			titleParam.rightMargin = DeviceUtil.dp2px(8);
			titleBar.setLayoutParams(titleParam);
		}
	}
	
	private void setEditTextMaxLength(int maxLength) {
		InputFilter[] filter = {new InputFilter.LengthFilter(maxLength)};
		editText.setFilters(filter);
	}

	private void loadBackground() {
		// Loads the picked image from imagePath as the full-screen background.
		CommonUtils.loadImageFile(this, backgroundView, new File(imagePath));
	}

	private void initRefreshAnimation() {
		// One full counter-clockwise turn about the icon's centre per second, repeated
		// indefinitely (-1 means infinite) at constant speed.
		refreshAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		refreshAnimation.setDuration(1000);
		refreshAnimation.setRepeatCount(-1);
		refreshAnimation.setInterpolator(new LinearInterpolator());
	}

	/**
	 * 停止定位动画的播放
	 */
	private void stopLocatingAnimation() {
		// Only when an animation is attached is it cleared and the static location icon restored,
		// so a call when no locating spin started leaves the icon as it is.
		if (locationIcon != null) {
			Animation rotateAnimation = locationIcon.getAnimation();
			if (rotateAnimation != null) {
				locationIcon.clearAnimation();
				locationIcon.setImageResource(R.drawable.photo_share_location_icon);
			}
		}
	}

	/**
	 * Chooses how the photo is located from picType; the geocoder is created for every non-empty
	 * type, though only the album path queries it.
	 */
	private void locateByPhotoSource() {
		if (!TextUtils.isEmpty(picType)) {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(this);
			if (picType.equals("local_draft")) { // 本地草稿图片的发布
				sourceType = SNS_PICTURE_UPLOAD_LOCAL;
				// A draft with a non-empty location restores its stored fields, caption and
				// weather text and skips locating; a draft without one is located live.
				if (draft != null) { // 本地草稿已经有定位结果，就不需要重新定位
					draftSqlId = draft.getSqlId();
					String location = draft.getLocation();
					if (!TextUtils.isEmpty(location)) {
						locating = false;
						hasLocation = true;
						addressView.setText(location);
						picture.location = location;
						picture.province_name = draft.getProvince();
						picture.city_name = draft.getCity();
						picture.street = draft.getStreet();
						picture.city_id = draft.getCityId();
						picture.message = draft.getContent();
						editText.setText(draft.getContent());
						picture.create_time = draft.getSendTime();
						picture.longitude = draft.getLongitude();
						picture.latitude = draft.getLatitude();
						picture.district = draft.getDistrict();
						// Draft dimensions are stored as strings and must parse as integers here.
						picture.width = Integer.parseInt(draft.getImgWidth());
						picture.height = Integer.parseInt(draft.getImgHeight());
						mShareWeatherDataStr = draft.getWeatherData();
					} else {
						addressView.setText(getString(R.string.sns_is_loading_loacation));
						startLocating();
					}
				} else {
					addressView.setText(getString(R.string.sns_is_loading_loacation));
					startLocating();
				}
			} else if (picType.equals("photo_album")) { // 本地图片库的发布
				sourceType = SNS_PICTURE_UPLOAD_NORMAL;
				ExifInterface exifInterface;
				try {
					// Any failure reading EXIF, including an unreadable file, lands in the outer
					// catch and falls back to a live fix.
					exifInterface = new ExifInterface((getIntent().getStringExtra("image_path")));
					try {
						// The EXIF timestamp uses "yyyy:MM:dd HH:mm:ss"; a missing or unparsable
						// value falls back to the current time in milliseconds.
						Date time = CommonUtils.parseDate(exifInterface.getAttribute(ExifInterface.TAG_DATETIME), "yyyy:MM:dd HH:mm:ss");
						picture.create_time = time.getTime() + "";
					} catch (Exception e) {
						e.printStackTrace();
						picture.create_time = System.currentTimeMillis() + "";
					}
					// Both GPS tags must be present; otherwise the photo is located from the
					// device's current position instead.
					if (!TextUtils.isEmpty(exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)) && !TextUtils.isEmpty(exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE))) { // 先判断是否有GPS坐标
						longitude = parseGpsCoordinate(exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
						latitude = parseGpsCoordinate(exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
						Logger.e(TAG, "longtitude = " + longitude + ", latitude = " + latitude);
						LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
						// Reverse-geocodes within a 200 metre radius using the AMap coordinate
						// system; the answer arrives in onRegeocodeSearched, and locating stays
						// true until then.
						RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
						geocodeSearch.getFromLocationAsyn(query);
						picture.longitude = String.valueOf(longitude);
						picture.latitude = String.valueOf(latitude);
					} else {
						addressView.setText(getString(R.string.sns_is_loading_loacation));
						startLocating();
					}
				} catch (Exception e) {
					Logger.logException(TAG, e);
					addressView.setText(getString(R.string.sns_is_loading_loacation));
					startLocating();
				}
			} else if (picType.equals("take_photo")) { // 拍照的发布
				sourceType = SNS_PICTURE_UPLOAD_NORMAL;
				addressView.setText(getString(R.string.sns_is_loading_loacation));
				startLocating(); // 开始定位
			} 
		}
	}

	/**
	 * 开始定位
	 */
	private void startLocating() {
		if (DeviceUtil.isNetworkConnected()) {
			locationIcon.setImageResource(R.drawable.liveview_refresh);
			locationIcon.startAnimation(refreshAnimation);
			MJLocationManager locationManager = new MJLocationManager();
			locationManager.locate(this, new LocationCallback() {
				@Override
				public void onLocateSuccess(MJLocation location) {
					// A null location is handled like a failure. Both failure cases clear locating
					// here, while success leaves that to the handler.
					if (null == location) {
						locating = false;
						handler.sendEmptyMessage(MSG_LOCATE_FAILED);
					} else {
						location.getErrorCode();
						locationAddress = location.getAddress();
						longitude = location.getLongitude();
						latitude = location.getLatitude();
						picture.longitude = String.valueOf(longitude);
						picture.latitude = String.valueOf(latitude);
						picture.province_name = location.getProvince();
						// A missing province is normalised to an empty string; city, district and
						// street are copied as they come.
						if (picture.province_name == null) {
							picture.province_name = "";
						}
						picture.city_name = location.getCity();
						picture.district = location.getDistrict();
						picture.street = location.getStreet();
						handler.sendEmptyMessage(MSG_LOCATE_SUCCESS);
					}
				}

				@Override
				public void onLocateFailed(MJLocation location) {
					locating = false;
					handler.sendEmptyMessage(MSG_LOCATE_FAILED);
				}
			});
		} else {
			locating = false;
			addressView.setText(getString(R.string.locating_failed));
			Toast.makeText(this, R.string.network_exception, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 将gps定位后的数据转换为double类型的经纬度数值
	 * 
	 * @param data 格式 : "22/1,28/1,22551/3125"
	 * @return 经纬度数值，解析失败时为0
	 */
	private double parseGpsCoordinate(String data) {

		double longitude = 0.0;
		try {
			String[] coordinates = data.split(",");
			String[] coordinateUnitOne = coordinates[0].split("/");
			String[] coordinateUnitTwo = coordinates[1].split("/");
			String[] coordinateUnitThree = coordinates[2].split("/");
			double unitOne = Double.parseDouble(coordinateUnitOne[0]) / Double.parseDouble(coordinateUnitOne[1]);
			// Minutes are divided by 60 and seconds by 3600 to turn them into fractions of a
			// degree.
			double unitTwo = Double.parseDouble(coordinateUnitTwo[0]) / (Double.parseDouble(coordinateUnitTwo[1]) * 60);
			double unitThree = Double.parseDouble(coordinateUnitThree[0]) / (Double.parseDouble(coordinateUnitThree[1]) * 3600);
			longitude = unitOne + unitTwo + unitThree;
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}

		return longitude;
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null && !TextUtils.isEmpty(result.getRegeocodeAddress().getFormatAddress())) {
				String address = result.getRegeocodeAddress().getFormatAddress();
				addressView.setText(address);
				picture.location = address;
				picture.province_name = result.getRegeocodeAddress().getProvince();
				if (TextUtils.isEmpty(picture.province_name)) {
					picture.province_name = "";
				}
				picture.city_name = result.getRegeocodeAddress().getCity();
				picture.district = result.getRegeocodeAddress().getDistrict();
				Logger.info(TAG, "manual:  mProvince = " + picture.province_name + ", mCity = " + picture.city_name + ", mDistrict = " + picture.district);
				hasLocation = true;
				locating = false;
			} else {
				addressView.setText(getString(R.string.locating_failed));
				locating = false;
			}
		} else {
			addressView.setText(getString(R.string.locating_failed));
			locating = false;
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
		Logger.e(TAG, "------------onGeocodeSearched---------------");
	}

	@Override
	protected void initListener() {
		cancelIcon.setOnClickListener(this);
		backButton.setOnClickListener(this);
		editLayout.setOnClickListener(this);
		weatherLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		wxCheckBox.setOnCheckedChangeListener(this);
		weiboCheckBox.setOnCheckedChangeListener(this);
		nextButton.setOnClickListener(this);
		backgroundView.setOnClickListener(this);
		addressView.setOnClickListener(this);
		
		weatherIconList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				reportWeatherClick(position);
				int[] colorWeatherIconList = weatherIconAdapter.getResIds();
				int[] weatherIconList = weatherIconAdapter.getIds();
				weatherIcon = weatherIconList[position];
                mShareWeatherDataStr = CommonUtils.buildWeatherSummary(PhotoShareEditActivity.this, weatherIconAdapter.getNames()[position]);
				Drawable drawable = getResources().getDrawable(colorWeatherIconList[position]);
				drawable.setBounds(0, 0, DeviceUtil.dp2px(25), DeviceUtil.dp2px(25));
				weatherView.setCompoundDrawables(null, drawable, null, null);
				if(selectedWeatherIcon != colorWeatherIconList[position]){
					weatherCode = 0;
				}
				animateLayoutHeight(weatherEditLayout, 138, false);
			}
		});
	}
	/**
	 * Logs the tapped position as position + 1 for positions 0 to 22, and "24" for any other.
	 * Example: position 5 logs "6" and position 30 logs "24".
	 */
	private void reportWeatherClick(int position) {
		switch (position){
		case 0:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"1");
			break;
		case 1:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"2");
			break;
		case 2:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"3");
			break;
		case 3:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"4");
			break;
		case 4:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"5");
			break;
		case 5:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"6");
			break;
		case 6:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"7");
			break;
		case 7:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"8");
			break;
		case 8:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"9");
			break;
		case 9:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"10");
			break;
		case 10:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"11");
			break;
		case 11:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"12");
			break;
		case 12:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"13");
			break;
		case 13:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"14");
			break;
		case 14:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"15");
			break;
		case 15:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"16");
			break;
		case 16:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"17");
			break;
		case 17:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"18");
			break;
		case 18:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"19");
			break;
		case 19:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"20");
			break;
		case 20:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"21");
			break;
		case 21:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"22");
			break;
		case 22:
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"23");
			break;
		default :
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_WEATHER_CLICK,"24");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

	}

	/**
	 * Shows a dialog that cannot be dismissed by cancelling. Save returns RESULT_OK, stores a
	 * draft with save type "1" and finishes; abandon logs an event and finishes without saving.
	 */
	public void showSaveDialog(int resId){

	        new ConfirmDialogBuilder.BasicBuilder(this)
	                .setTitle(R.string.point_info)
	                .setContent(resId)
	                .setPositiveText(R.string.save)
	                .setCancelable(false)
	                .setNegativeText(R.string.abandon)
	                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
	                    @Override
	                    public void onClick(MJDialog dialog, ETypeAction eTypeAction) {
	                        setResult(Activity.RESULT_OK);
	                        saveDraft("1");
	                        finish();
	                    }
	                })
	                .setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {
	                    @Override
	                    public void onClick(MJDialog dialog, ETypeAction eTypeAction) {
	                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CANCEL_CLICK,"3");
	                        setResult(Activity.RESULT_OK);
	                        finish();
	                    }
	                }).show();

	}

	/**
	 * Animates a layout's height between 0 and `height` dp over 400 ms: expands when `auto` is
	 * true and collapses otherwise, always starting from the full value. Example: 138 dp at
	 * density 3 collapses from 414 px to 0. The layout params are cast to
	 * LinearLayout.LayoutParams, so the target must sit in a LinearLayout.
	 */
	private void animateLayoutHeight(final RelativeLayout ly, final int height, Boolean auto) {
		ValueAnimator anim = null;
		if (auto) {
			anim = ValueAnimator.ofInt(0, DeviceUtil.dp2px(height));
		} else {
			anim = ValueAnimator.ofInt(DeviceUtil.dp2px(height), 0);
		}
		anim.setDuration(400);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animated value is written as the layout's height, with width kept at
				// match-parent.
				int width = (Integer)animation.getAnimatedValue();
				LinearLayout.LayoutParams parm = (LinearLayout.LayoutParams)ly.getLayoutParams();
				parm.height = width;
				parm.width = LinearLayout.LayoutParams.MATCH_PARENT;
				ly.setLayoutParams(parm);
				ly.requestLayout();
			}
		});
		anim.start();
	}
	
	/**
	 * Hides the soft keyboard bound to the caption field's window.
	 */
	private void hideKeyboard2() {
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	/**
	 * Marks the weather as appended, then takes the icon from cached weather for the current area,
	 * falling back to the cache entry keyed -99, and to 0 when no condition exists. The last
	 * adapter position whose id matches is shown; with no match the shown drawable and
	 * selectedWeatherIcon stay as they were.
	 */
	private void loadCurrentWeather() {
        weatherAppended = true;//现在加上天气了哦
		Weather cacheWeather = WeatherCache.getInstance().getWeather(CommonUtils.getCurrentAreaId(this));
		if(cacheWeather == null){
			cacheWeather = WeatherCache.getInstance().getWeather(-99);
		}
        if (cacheWeather != null && cacheWeather.mDetail != null && cacheWeather.mDetail.mCondition != null) {
        	this.weatherIcon = cacheWeather.mDetail.mCondition.mIcon;
        } else {
        	this.weatherIcon = 0;
        }
        int position = -1;
        int[] colorWeatherIconList = weatherIconAdapter.getResIds();
		int[] weatherIconList = weatherIconAdapter.getIds();
        for(int i = 0; i< weatherIconList.length; i++){
        	if(weatherIconList[i] == this.weatherIcon){
        		position = i;
        	}
        }
        if(position != -1){
            selectedWeatherIcon =  colorWeatherIconList[position] ;
            Drawable drawable = getResources().getDrawable(colorWeatherIconList[position]);
    		drawable.setBounds(0, 0, DeviceUtil.dp2px(25), DeviceUtil.dp2px(25));
    		weatherView.setCompoundDrawables(null, drawable, null, null);
        }
        
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (!CommonUtils.isClickAllowed()) {
			return;
		}
		// Back finishes without the save dialog and without saving.
		if(v.equals(backButton)){
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CANCEL_CLICK,"2");
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_TWOPAGE_BUTTON_CLICK,"1");
			finish();
		}else if (v.equals(cancelIcon)) {
			showSaveDialog(R.string.sns_save_draft);
		}else if (v.equals(editLayout)) {
			if(weatherEditLayout.getHeight() > 0){
				animateLayoutHeight(weatherEditLayout, 138, false);
			}
			if(editTextLayout.getHeight() > 0){
				hideKeyboard2();
				animateLayoutHeight(editTextLayout, 153, false);
			}else{
				animateLayoutHeight(editTextLayout, 153, true);
			}
			
		}else if (v.equals(weatherLayout)) {
			if(!weatherShown){
				loadCurrentWeather();
				weatherShown = true;
			}else{
				if(editTextLayout.getHeight() > 0){
					animateLayoutHeight(editTextLayout, 153, false);
				}
				if(weatherEditLayout.getHeight() > 0){
					animateLayoutHeight(weatherEditLayout, 138, false);
				}else{
					animateLayoutHeight(weatherEditLayout, 138, true);
				}
			}
			
		}else if (v.equals(backgroundView)) {
			if(weatherEditLayout.getHeight() > 0){
				animateLayoutHeight(weatherEditLayout, 138, false);
			}
			if(editTextLayout.getHeight() > 0){
				hideKeyboard2();
				animateLayoutHeight(editTextLayout, 153, false);
			}
		}else if (v == addressView) { // 手动设置位置
			if (locating) {
				return;
			}
			Intent intent = new Intent(this, ManualAddressActivity.class);
			intent.putExtra("just_street", hasLocation);
			if (picture.province_name != null) {
				if (picture.province_name.equals(picture.city_name)) {
					intent.putExtra("city_string", picture.province_name + picture.district);
				} else {
					intent.putExtra("city_string", picture.province_name + picture.city_name + picture.district);
				}
			} else {
				intent.putExtra("city_string", picture.province_name + picture.city_name + picture.district);
			}
			startActivityForResult(intent, REQUEST_CODE_ADDRESS);
		} else if (v == nextButton) { // 下一步

			// Logs whether the caption is empty before any checks, so the event is recorded even
			// if posting is then refused.
			if(TextUtils.isEmpty(editText.getText().toString().trim())){
				EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_EDIT_CLICK,"2");
			}else{
				EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_EDIT_CLICK,"1");
			}
			// 如果是有网的，就直接发表了哦，否则就保存为草稿了哦
			if (DeviceUtil.isNetworkConnected()) {
				// The online path needs locating finished, a location and a non-empty address
				// line; each missing one shows a toast and keeps the screen open.
				if (locating) {
					ToastUtils.showShortToastRes(R.string.sns_photo_upload_is_locating);
					return;
				}
				if (!hasLocation) { // 没有获取到地址之前，不能发表广场
					ToastUtils.showShortToastRes(R.string.locating_failed);
					return;
				}

				if (TextUtils.isEmpty(addressView.getText().toString())) {
					ToastUtils.showShortToastRes(R.string.locating_failed);
					return;
				}
				// With weather appended the caption and summary are joined by a space, for example
				// "hi" and "S" give "hi S"; an empty caption sends only the summary.
				if(weatherAppended){
					if(!TextUtils.isEmpty(editText.getText().toString().trim())){
						picture.message = editText.getText().toString().trim() + " " +  mShareWeatherDataStr;
					}else{
						picture.message = mShareWeatherDataStr;
					}
				}else{
					picture.message = editText.getText().toString().trim();
				}
				// From these two screens a local placeholder copy of the picture (id "local",
				// black main colour) is handed to NearMoreActivity with CLEAR_TOP before the
				// upload starts.
				if (whereFrom != null && (whereFrom.equals(NearMoreActivity.class.getSimpleName()) || whereFrom.equals("TabLiveActionFragment"))) {
					Intent intent = new Intent(getBaseContext(), NearMoreActivity.class);
					picture.isLocal = true;
					picture.mainColor = "#000000";
					picture.id = "local";
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("sns_draft", picture);
					startActivity(intent);
				}
                // Starts compression and upload, then finishes at once; the rest of the work
                // happens in uploadListener callbacks.
                uploadPicture();
				EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_NEXT_CLICK,"2");
				setResult(Activity.RESULT_OK);
				finish();

			} else { // 没有网络？保存草稿之前要先检查位置哦
				// Offline, only hasLocation is checked and the caption is saved without the
				// weather summary, as a draft with save type "3".
				if (!hasLocation) {
					ToastUtils.showShortToastRes(R.string.locating_failed);
					return;
				}
				picture.message = editText.getText().toString().trim();
				if (whereFrom != null && (whereFrom.equals(NearMoreActivity.class.getSimpleName()) || whereFrom.equals("TabLiveActionFragment"))) {
					Intent intent = new Intent(getBaseContext(), NearMoreActivity.class);
					picture.isLocal = true;
					picture.mainColor = "#000000";
					picture.id = "local";
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("sns_draft", picture);
					startActivity(intent);
				}
				EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_NEXT_CLICK,"2");
				saveDraft("3");
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}
	
	/**
	 * Creates a new uploader bound to uploadListener and a fresh target file, creates baseDir when
	 * it is missing, and compresses imagePath into that file.
	 */
	private void uploadPicture() {
		pictureUploader = new PictureUploader(uploadListener);
		pictureFile = new File(StoragePaths.baseDir, "android_" + System.currentTimeMillis() + ".jpg");
		File baseDir = new File(StoragePaths.baseDir);
		if (!baseDir.exists()) {
			baseDir.mkdirs();
		}
		pictureUploader.compressImage(imagePath, pictureFile.getAbsolutePath());
	}

	/**
	 * Copies the photo into the draft image folder and writes or updates a draft row. It returns
	 * with a toast when that folder cannot be ensured, and does nothing when the photo file no
	 * longer exists. Save types passed in are "0" (upload start or cancel), "1" (dialog save) and
	 * "3" (offline next).
	 */
	private void saveDraft(String saveType) {
	    if (!CommonUtils.ensureDirExists(StoragePaths.imageDir)) {
            ToastUtils.showShortToastRes(R.string.pic_save_failed);
            return;
        }
		File workDir = new File(imagePath);
		if (workDir.exists()) {
			// 图片复制到草稿箱目录
			String picPath = workDir.getName();
			DraftMsg msg = new DraftMsg();
			if (draftSqlId != -1) {
			    msg.setSqlId(draftSqlId);
            }
            // Without a city id from the manual picker, the draft is filed under the current area
            // id.
            if (TextUtils.isEmpty(picture.city_id)){
                msg.setCityId(String.valueOf(CommonUtils.getCurrentAreaId(this)));
            }else {
                msg.setCityId(picture.city_id);
            }
			msg.setImgWidth(String.valueOf(picture.width));
			msg.setImgHeight(String.valueOf(picture.height));
			msg.setWeatherDesc(String.valueOf(weatherIcon));
			String usr_desc = editText.getText().toString().trim();
            SharedConfig config = SharedConfig.getInstance();
            // With presets enabled but no preset name, text between '#' marks is removed from the
            // saved caption.
            if (config.enabled && TextUtils.isEmpty(config.getName())) {
                usr_desc = getDraftContentWithoutEventStr(usr_desc);
            }
            msg.setContent(usr_desc);
			// The target path is joined by plain concatenation, so imageDir is expected to end
			// with a separator; only the file name is stored in the draft.
			CommonUtils.copyFile(workDir, StoragePaths.imageDir + picPath);
			msg.setImgPath(picPath);
			msg.setShootTime(String.valueOf(workDir.lastModified()));
			// Send time prefers the photo's EXIF or draft time and otherwise uses the current
			// time.
			if(!TextUtils.isEmpty(picture.create_time)){
				msg.setSendTime(picture.create_time);
			}else{
				msg.setSendTime(String.valueOf(System.currentTimeMillis()));
			}
			msg.setLocation(picture.location);
			msg.setProvince(picture.province_name);
			msg.setCity(picture.city_name);
			msg.setDistrict(picture.district);
			msg.setStreet(picture.street);
			msg.setLatitude(String.valueOf(latitude));
			msg.setLongitude(String.valueOf(longitude));
			msg.setLBSFrom(String.valueOf(lbsFrom));
			msg.setLabel(labelArray);
			msg.setSaveType(saveType);
			msg.setWeatherData(mShareWeatherDataStr);
			DraftDao draftDAO = DraftDao.getInstance(this);
			// Updates the row matching draftSqlId when it exists, otherwise inserts a new row.
			if (draftDAO.hasDraft(draftSqlId)) {
				draftDAO.updateDraft(msg);
			} else {
				draftDAO.saveDraft(msg);
			}
			sendBroadcast(new Intent("com.dradenix.mjweather.sns.change_draft"));
			// Logs the total number of drafts after saving.
			List<DraftMsg> draftsList = draftDAO.getAllDrafts();
			if(draftsList!=null){
				EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_GENERATE_DRAFT, String.valueOf(draftsList.size()));
			}
		}
	}
    
    /**
     * 无事件简码文案内容
     */
    public static String getDraftContentWithoutEventStr(String content) {
        try {
            Pattern pattern = Pattern.compile("#.+#");
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                String substring = content.substring(0, matcher.start());
                String substring2 = content.substring(matcher.end(), content.length());
                content = substring + substring2;
                matcher = pattern.matcher(content);
            }
        } catch (Exception e) {
			Logger.logException("chuan",e);
        }
        return content;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_ADDRESS) {
			// Result code 20 replaces the whole location with the picker's address, city id,
			// province, city and coordinates, and clears street and district; a missing cityId
			// reads as 0 and gives the string "0".
			if (resultCode == 20) {
				hasLocation = true;
				picture.city_id = data.getExtras().getInt("cityId") + "";
				locationAddress = data.getExtras().getString("SettingChangeAddress");
				addressView.setText(data.getExtras().getString("SettingChangeAddress"));
				picture.location = data.getExtras().getString("SettingChangeAddress");
				picture.province_name = data.getExtras().getString("province");
				picture.street = "";
				picture.city_name = data.getExtras().getString("city");
				picture.district = "";
				picture.latitude = data.getExtras().getString("latitude");
				picture.longitude = data.getExtras().getString("longitude");
			} else if (resultCode == 21) {
				hasLocation = true;
				String address = data.getExtras().getString("SettingChangeAddress");
				if (!TextUtils.isEmpty(picture.province_name) && picture.province_name.equals(picture.city_name)) {
					locationAddress = picture.province_name + picture.district + address;
				} else {
					locationAddress = picture.province_name + picture.city_name + picture.district + address;
				}
				addressView.setText(locationAddress);
				picture.location = locationAddress;

			}

		}
	}

	/**
	 * Builds one set of share data for the uploaded picture and sends it through each checked
	 * share target; the result callbacks do nothing, so share outcomes do not affect the post.
	 */
	private void shareToSocial(OnePicture onePicture) {
        ShareData sharedData = ShareUtils.createShareData(this, onePicture);
		if (wxCheckBox.isChecked()) {
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_SOCIAL_CLICK,"2");
			WXShare share = new WXShare();
			share.share(sharedData, this, ShareManager.ShareType.WX_FRIEND_CIRCLE, new ShareResultListener() {
				@Override
				public void onShareResult(boolean bSuccess, String msg) {
				}
                @Override
                public void onShareResultWithType(boolean bSuccess, String msg, ShareManager.ShareType type) {
                }	
			});
		}
		if(weiboCheckBox.isChecked()){
			EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_SOCIAL_CLICK,"1");
			SinaShare sinaShare = new SinaShare();
			sinaShare.share(sharedData, this, ShareManager.ShareType.SINA, new ShareResultListener() {
                @Override
                public void onShareResult(boolean bSuccess, String msg) {
                }
                @Override
                public void onShareResultWithType(boolean bSuccess, String msg, ShareManager.ShareType type) {
                }
			});
		}
	}

	/**
	 * When the shared preset is enabled it prefills the caption with the preset name, if any, and
	 * starts the background loader.
	 */
	private void loadPresetText() {
		SharedConfig config = SharedConfig.getInstance();
		if (config.enabled) {
			usePresetContent = true;
			if (!TextUtils.isEmpty(config.getName())) {
				editText.setText(SharedConfig.getInstance().getName());
			}
			new CachedPictureLoader(ThreadPriority.NORMAL).execute(ThreadType.NORMAL_THREAD, new Void[0]);
		}
	}

	/**
	 * Decodes a cached preset image in the background into the activity's bitmap field; the file
	 * name is the part of the preset key after its last '/', looked up inside
	 * StoragePaths.baseDir.
	 */
	private class CachedPictureLoader extends MJAsyncTask<Void, Void, Boolean> {
		public CachedPictureLoader(ThreadPriority priority) {
			super(priority);
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				SharedConfig config = SharedConfig.getInstance();
				String imurl = "";
				if (config.enabled && !TextUtils.isEmpty(config.getKey())) {
					imurl = config.getKey();
				}
				// Example: a key ending in "/b.jpg" is looked up as baseDir + "b.jpg".
				String fileName = StoragePaths.baseDir + imurl.substring(imurl.lastIndexOf("/") + 1);
				if (new File(fileName).exists()) {
					// Returns true only when the cached file exists and was decoded; any exception
					// returns false.
					bitmap = BitmapFactory.decodeFile(fileName);
					return true;
				}

				new File(fileName).exists();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }
    @Override
    protected void onStop() {
        super.onStop();
        long currentTimeMillis = System.currentTimeMillis();
        if (resumeTime > 0) {
            long timeGap = currentTimeMillis - resumeTime;
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME, "1", timeGap);
        } 
    }

}
