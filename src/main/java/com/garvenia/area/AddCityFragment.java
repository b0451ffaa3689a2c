/*
 * Lets the user pick a city to add: from a single-row grid of hot and scenic cities, from a local
 * database search merged with a network search, or by automatic location. Typed text goes from
 * afterTextChanged to updateSearchState, which searches locally and then starts searchCityFromNet;
 * its callbacks post codes to the shared handler, which updates the result views. Location goes
 * from startLocate to startAutoLocate, then through WeatherUpdateCallback and the handler to
 * onLocateSuccess or onLocateFailed, with a delayed timeout message and a dialog whose dismissal
 * ends the attempt. A handler message carrying a bundle reaches handleAddCityArgs, which chooses
 * by requestFrom whether to return a result, save the area or store a replacement. A list scroll
 * listener animates the header and switches to search mode once it collapses.
 */
package com.garvenia.area;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dradenix.PermissionManager;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.data.AreaChangedEvent;
import com.dradenix.areamanagement.database.LocalCityDatabase;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.areamanagement.entity.CitySearchBgData;
import com.dradenix.base.BaseFragment;
import com.dradenix.bus.BusManager;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.ugc.CitySearchRequest;
import com.dradenix.http.ugc.CityBackgroundRequest;
import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.http.ugc.bean.SearchCityResp;
import com.dradenix.novice.result.NoviceTutorialEvent;
import com.dradenix.novice.tutorial.TutorialManager;
import com.dradenix.pulltorefresh.FullBannerPullToFreshContainer;
import com.dradenix.pulltorefresh.PullRefreshView.OnRefreshListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.ZteChannelUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.permission.RequestCode;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.units.UnitPreferences;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.weatherprovider.update.UpdateCallback;
import com.dradenix.weatherprovider.update.UpdateResult;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.webview.BrowserActivity;
import com.garvenia.area.event.AreaAddedEvent;
import com.garvenia.area.event.AreaChangeEvent;
import com.garvenia.area.view.EditTextCancelable;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCityFragment extends BaseFragment implements TextWatcher,
		android.view.View.OnClickListener,
		PermissionManager.PermissionCallback {

	private static final String LOG_TAG = AddCityFragment.class
			.getSimpleName();

	/**
	 * Empty; the denial for request code 128 is handled in onPermissionsDenied below.
	 */
	@Override
	public void onCheckPermission() {

	};

	@Override
	public void onDoPermissionCallback(boolean allpermission) {
	}

	/**
	 * Application context captured in onCreateView and used for the city database, area storage,
	 * image loading and several toasts.
	 */
	private Context appContext;

	/**
	 * Read from the "request_from" argument, default -1; values 17 and 18 bypass the nine-city
	 * limit in handleAddCityArgs and pick their own completion paths in onAddCityConfirmed.
	 */
	private int requestFrom;

	private LinearLayout cityIntroLayout;
	private ImageView closePageIcon;
	private TextView picContentText;

	private ImageView intoHomePageText;
	private TextView targetUserText;

	private InputMethodManager inputMethodManager;
	/**
	 * 是否第一次启动
	 */
	private boolean isFirstRun;

	private ListView cityListView;
	private ListView resultListView;

	private View listHeaderView;
	private View resultHeaderView;

	/**
	 * Ids of the saved areas, built in loadCityList; onLocateSuccess appends -99 after a
	 * successful location.
	 */
	private ArrayList<Integer> cityIds;

	private RelativeLayout cityBtnLayout;
	private LinearLayout netSearchLayout;
	// 系统定位的
	private boolean isLocating = true;

	private ProgressBar loadingProgress;
	private TextView netSearchText;
	/**
	 * Latest lowercased search text; a network reply is merged only when its query still equals
	 * this value, so replies for older text are dropped.
	 */
	private String lastQuery = "";
	/**
	 * One-shot flag for HeaderAdapter.getView to recompute the row's bottom padding; set back to
	 * true when search mode is entered or left.
	 */
	private boolean needPaddingCalc = true;

	/**
	 * Time of the last accepted click, read and updated only by isClickAllowed.
	 */
	private long lastClickTime;

	/**
	 * Turns WeatherUpdater callbacks into handler messages: a loaded result becomes code 110 with
	 * the weather; status 3 becomes 110 with the cached weather for that id; status 7 first sets
	 * locationFailed; every other status ends in code 119, which runs onLocateFailed.
	 */
	private class WeatherUpdateCallback implements UpdateCallback {

		@Override
		public void onWeatherLoaded(int cityId, Weather result) {
			logLocate("更新天气成功");
			// Posting through the handler runs onLocateSuccess on the handler's looper thread
			// instead of on the thread that calls the callback.
			Message msg = new Message();
			msg.what = 110;
			msg.obj = result;
			handler.sendMessage(msg);
		}

		@Override
		public void onStatusChanged(int id, UpdateResult result) {
			logLocate("更新天气错误 result.errCode = " + result.status);
			// locationFailed is read later by onLocatingDismiss, which on Android M and later
			// shows the location permission dialog instead of a toast.
			if(result.status == 7) {
				locationFailed = true;
			} else if(result.status == 3) {
				Message msg = new Message();
				msg.what = 110;
				msg.obj = WeatherCache.getInstance().getWeather(id);
				handler.sendMessage(msg);
				return;
			}
			Message msg = new Message();
			msg.what = 119;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Maps message codes to fragment methods. The fragment is read from the weak reference once,
	 * at construction, and kept in fragment; cases 110 and 212 read through activityRef instead.
	 */
	private static class AddCityHandler extends Handler {

		private final WeakReference<AddCityFragment> activityRef;
		private AddCityFragment fragment;

		public AddCityHandler(AddCityFragment fragment) {
			this.activityRef = new WeakReference<>(fragment);
			this.fragment = activityRef.get();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Stops every code when no fragment was captured.
			if (fragment == null) {
				return;
			}
			switch (msg.what) {
			case 112:
				Toast.makeText(fragment.getContext(), R.string.msg_city_same_city,
						Toast.LENGTH_SHORT).show();
				break;

			case 119: {
				fragment.onLocateFailed();
			}
				break;

			// Ignored after onLocateFailed set locateCancelled, so a result arriving after cancel,
			// timeout or failure adds nothing. Setting isLocating to true before onLocateSuccess
			// matters: that method dismisses the locating dialog, and the dismiss listener treats
			// the attempt as failed only while isLocating is false.
			case 110: {
				if (activityRef.get().locateCancelled)
					break;
				activityRef.get().isLocating = true;
				Weather result = (Weather) msg.obj;
				fragment.onLocateSuccess(result);
			}
				break;
			// Posted by onLocateSuccess, delayed by MSG_DELAY_TIME so the success dialog stays
			// visible first.
			case 0:
				Weather result = (Weather) msg.obj;
				fragment.onLocationResult(result);
				break;
			case 113:
				Toast.makeText(fragment.getContext(),
						R.string.msg_city_same_city_auto_locate, Toast.LENGTH_SHORT)
						.show();
				break;
			// Bundle with "city_name" and "city_id", handed on unchanged.
			case 1002:
				Bundle b = (Bundle) msg.obj;
				fragment.handleAddCityArgs(b);
				break;
			// Delayed message queued by sendLocateTimeout; onStop removes it.
			case 111:
				// 定位超时
				Toast.makeText(fragment.getContext(), R.string.location_timeout,
						Toast.LENGTH_SHORT).show();
				fragment.onLocateTimeout();
				break;

			// 210, 211 and 212 come from the network search callbacks: show merged results, show
			// the network error, and hide the searching indicator.
			case 210:
				fragment.showSearchResult();

				break;

			case 211:
				fragment.showNetworkError();
				break;
			case 212:
				activityRef.get().netSearchLayout.setVisibility(View.GONE);
				break;

			// 统计输入的次数
			case 1122:

				// arg1 carries the typed length, passed on as the event value.
				int inputLength = msg.arg1;
				fragment.trackCitySearchInput(inputLength);
				break;

			// Codes 2 and 1 are posted by onClick for the search field and cancel when the
			// animated header is in use.
			case 2:
				// Collapse again
				fragment.showSearchMode();
				break;
			case 1:
				fragment.showHeaderMode();
				break;

			}
		}
	}

	/**
	 * Logs a search-input event with the length as a string and the current trimmed field text as
	 * "property1"; a JSONException is only printed, and the event is then not logged.
	 */
	public void trackCitySearchInput(int length) {
		try{
			JSONObject properties = new JSONObject();

		properties.put("property1", searchEdit.getText().toString()
				        .trim());
		EventManager.getInstance().logEvent(EVENT_TAG.CITY_SEARCH_INPUT, length
				+ "", properties);}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on code 211. Does nothing once the fragment has no activity. The no-result picture and
	 * text appear only when the local results are empty; otherwise the picture is hidden so local
	 * matches stay visible under the error line.
	 */
	private void showNetworkError() {

		if (getActivity() != null) {

			netSearchLayout.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);

			netSearchText.setText(R.string.network_connect_error);
			if (searchResults == null || searchResults.size() == 0) {

				startBgImage.setVisibility(View.VISIBLE);
				startBgImage
						.setImageResource(R.drawable.city_search_no_result_bg);
				if (startText != null) {
					startText.setText(getResources().getString(
							R.string.city_search_no_result_text));
				}

			} else {
				startBgImage.setVisibility(View.GONE);

			}
		}
	}

	/**
	 * Runs on code 210 after a network merge; searchResults is the list the result adapter was
	 * built with, so invalidating the adapter redraws the merged entries.
	 */
	private void showSearchResult() {
		if (searchResults == null || searchResults.size() == 0) {
			startBgImage.setVisibility(View.VISIBLE);
			startBgImage.setImageResource(R.drawable.city_search_no_result_bg);
			startText.setText(getResources().getString(
					R.string.city_search_no_result_text));
		} else {
			startBgImage.setVisibility(View.GONE);
			if (resultAdapter != null) {
				resultAdapter.notifyDataSetInvalidated();
			}
		}
	}

	/**
	 * Set by handleAddCityArgs and read later by every completion path, including those reached
	 * only after location or a permission prompt finishes.
	 */
	private int selectedCityId;
	private String selectedCityName;
	private Handler handler = new AddCityHandler(this);

	/**
	 * 1000 ms is the delay of message 0 after the success dialog is shown.
	 */
	private static final int MSG_DELAY_TIME = 1000;// 定位成功对话框显示时间
	/**
	 * 35 * 1000 = 35000 ms before message 111 reports a location timeout.
	 */
	private static final long TIMEOUT_TIME = 35 * 1000;// 自动定位失败时间

	/**
	 * True when locating was started to add the located city; onLocatingDismiss uses it to choose
	 * its message and then clears it.
	 */
	private boolean addAfterLocate = false;
	/**
	 * Set by onLocateFailed and cleared by startLocate and onAddArea; while true, handler code 110
	 * drops location results.
	 */
	private boolean locateCancelled;
	/**
	 * Cleared at the start of each attempt in startAutoLocate and set by status 7.
	 */
	private boolean locationFailed = false;

	/**
	 * Only one permission dialog is kept: a showing one is dismissed before a new one is built,
	 * and on detach.
	 */
	private MJDialog permissionDialog;

	private PermissionManager locationHelper;
	/**
	 * Lets onStart ask for location permission once; on a later start it only checks whether
	 * permission was granted.
	 */
	private boolean permissionRequested;

	/**
	 * Scroll distance of the city list in pixels, refreshed by getListScrollOffset on every scroll
	 * callback.
	 */
	private int headerOffset;

	/**
	 * Scrolls the list by -scrollRange - headerOffset over 400 ms and pins the header translation
	 * at once. With scrollRange -300 and headerOffset 50, the list scrolls by 250 px and the
	 * translation becomes max(-50, -300) = -50. Setting headerCollapsed lets the scroll listener
	 * switch to the result list once scrolling goes idle.
	 */
	private void showSearchMode() {
		cityListView.smoothScrollBy(-scrollRange - headerOffset, 400);
		cityBtnLayout.setVisibility(View.GONE);

		cancelText.setVisibility(View.VISIBLE);

		ownerHeader.setTranslationY(Math.max(-headerOffset, scrollRange));
		headerCollapsed = true;
	}

	/**
	 * Scrolls the list back by headerOffset so it returns to its top, and restores the city
	 * buttons in place of the cancel text.
	 */
	private void showHeaderMode() {
		cityListView.smoothScrollBy(-headerOffset, 400);

		cityBtnLayout.setVisibility(View.VISIBLE);
		cancelText.setVisibility(View.GONE);
	}

	/**
	 * Refuses once nine areas are saved, unless requestFrom is 17 or 18. For id -99 on Android M
	 * and later, it continues only when checkLocationPermission returns true. Earlier versions
	 * skip the check: request 17 returns the result at once, and any other request locates first
	 * with addAfterLocate set. Every other id goes straight to onAddCityConfirmed. A null bundle
	 * does nothing.
	 */
	private void handleAddCityArgs(Bundle b) {
		if (areaInfos.size() == 9 && requestFrom != 17 && requestFrom != 18) {
			Toast.makeText(getContext(),
					DeviceUtil.getString(R.string.add_city_over_9),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if(b != null) {
			selectedCityName = (String) b.get("city_name");
			selectedCityId = (Integer) b.get("city_id");
			if (selectedCityId == -99) {
				// Check for permission
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (locationHelper.checkLocationPermission(this)) {
						onAddCityConfirmed();
					}
				} else {
					// pre-Marshmallow devices don't need permissions
					if (requestFrom == 17) {
						setResultAndFinish();
					} else {
						addAfterLocate = true;

						startLocate();
					}
				}
			} else {
				onAddCityConfirmed();
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		logLocate("onAttach =======");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logLocate("onCreate =======");
		// Built in onCreate so it exists before onStart and handleAddCityArgs use it.
		locationHelper = new PermissionManager(this);// 请求定位权限
	}

	/**
	 * Set to 1 by onCreateView and onPause, and consumed once by onStart, so the permission check
	 * runs on the first start and after each pause.
	 */
	private int resumeState = 0;// ---0 创建 1-修复

	/**
	 * Acts only on a first run with no saved areas. The first time, it asks for permission if
	 * missing, or else starts locating. On later starts it locates if permission is now granted
	 * and shows a toast if not.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (resumeState == 1) {
			resumeState = 0;// 修复一次后，置为普通状态
			if (!hasCities() && isFirstRun) {
				if(permissionRequested) {
					if(!locationHelper.hasLocationPermission(getContext())) {
						// User declined the request
						ToastUtils.showShortToast("您已取消定位权限");
					} else {
						startLocate();
					}
				} else {
					if (!locationHelper.hasLocationPermission(getContext())) {
							locationHelper.requestLocationPermissions(this);
						permissionRequested = true;
					} else {
						startLocate();
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Taken first because loadCityList and the database below use appContext.
		appContext = getActivity().getApplicationContext();
		logLocate("创建城市添加页面");
		resumeState = 1;
		View view = inflater
				.inflate(R.layout.add_city_pic_layout, container, false);
		Bundle bd = getArguments();
		if (bd != null) {
			isFirstRun = bd.getBoolean("is_first_run");
			requestFrom = bd.getInt("request_from", -1);
		}

		// Opened here and closed in onDestroy.
		areaDataManager = new LocalCityDatabase(appContext);

		// Order matters: initDimens sets scrollRange, picHeight and useAnimatedHeader;
		// loadCityList fills areaInfos; bindViews finds the views. setupAdapters needs all three.
		// loadSearchBg comes last because its callback writes into the views.
		initDimens();

		loadCityList();
		bindViews(view);

		setupAdapters();
		bindListeners();
		loadSearchBg();

		return view;
	}

	/**
	 * Finds the views and connects the search field. The two list headers are inflated with their
	 * list as parent but not attached; setupAdapters adds them.
	 */
	private void bindViews(View view) {
		headerPictureLayout = view.findViewById(R.id.rl_header_picture);
		closePageIcon = view.findViewById(R.id.iv_city_search_close);
		targetUserText = view.findViewById(R.id.tv_city_search_pic_own_name);
		picContentText = view.findViewById(R.id.tv_city_search_pic_content);
		cityIntroLayout = view.findViewById(R.id.ll_city_search_pic_title);
		intoHomePageText = view.findViewById(R.id.iv_owner_message_right);

		// header
		searchLayout = view.findViewById(R.id.rl_search);
		searchCityLayout = view.findViewById(R.id.ll_search_city);

		searchLayout.setOnClickListener(this);

		ownerHeader = view.findViewById(R.id.fl_owner_header);

		resultListView = view.findViewById(R.id.lv_add_city_list_result);
		cityListView = view.findViewById(R.id.lv_add_city_list);

		startBgImage = view.findViewById(R.id.iv_search_start_bg);
		startText = view.findViewById(R.id.tv_search_start);

		listHeaderView = getActivity().getLayoutInflater().inflate(
				R.layout.city_search_view_header, cityListView, false);
		resultHeaderView = getActivity().getLayoutInflater().inflate(
				R.layout.city_search_result_view_header, resultListView, false);

		headerTopImage = listHeaderView.findViewById(R.id.iv_imageView_top);
		resultTopImage = resultHeaderView.findViewById(R.id.iv_imageView_top);

		headerPicture = view.findViewById(R.id.iv_header_picture);
		topHeaderLayout = view.findViewById(R.id.rl_header_top);
		pullToRefreshContainer = view
				.findViewById(R.id.add_city_pulltofresh);

		cancelText = view.findViewById(R.id.tv_search_cancel);
		cancelText.setOnClickListener(this);
		cityBtnLayout = view.findViewById(R.id.rl_city_search_btn);

		searchEdit = view.findViewById(R.id.EditText01);
		// TYPE_NULL keeps the soft keyboard away until search mode sets TYPE_CLASS_TEXT.
		searchEdit.setInputType(InputType.TYPE_NULL);
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		searchEdit.addTextChangedListener(this);
		searchEdit
				.setDrawableRightListener(new EditTextCancelable.OnDrawableRightClickListener() {

					@Override
					public void onDrawableClick(View vv) {
						// Clearing the text goes through afterTextChanged with empty text, which
						// resets the search state.
						searchEdit.setText("");
					}
				});

		netSearchLayout = view.findViewById(R.id.ll_net_search_city);
		loadingProgress = view.findViewById(R.id.pb_net_search_city);
		netSearchText = view.findViewById(R.id.tv_net_search_city);
	}

	/**
	 * Shows the picture text and owner name saved from the last background response, before the
	 * new request returns, then sizes the header, attaches the list headers and adapters, and
	 * configures the pull container.
	 */
	private void setupAdapters() {

		if (isNotEmpty(AreaManagePrefer.getInstance().getPicContent())) {
			picContentText.setVisibility(View.VISIBLE);
			picContentText
					.setText(AreaManagePrefer.getInstance().getPicContent());

		} else {
			picContentText.setVisibility(View.INVISIBLE);
		}
		if (isNotEmpty(AreaManagePrefer.getInstance().getCitySearchHeaderName())) {

			cityIntroLayout.setVisibility(View.VISIBLE);

			targetUserText
					.setText(AreaManagePrefer.getInstance().getCitySearchHeaderName());
		} else {
			cityIntroLayout.setVisibility(View.INVISIBLE);
		}

		// When no text is stored, area_add_label takes its place.
		if (!isNotEmpty(AreaManagePrefer.getInstance().getPicContent())) {
			picContentText.setText(R.string.area_add_label);
		}

		Picasso.with(appContext).load(R.drawable.search_city_bg).fit()
				.into(headerPicture);
		// On KitKat and later, each header height and top margin below is enlarged by the status
		// bar height; picHeight set here replaces the value from initDimens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int status_height = DeviceUtil.getStatusBarHeight();

			int top_height = (int) (status_height + getContext().getResources().getDimension(R.dimen.city_search_height_top_big));
			picHeight = getContext().getResources()
					.getDimension(R.dimen.city_search_pic_height_top_big) + status_height;

			RelativeLayout.LayoutParams lp_close = (RelativeLayout.LayoutParams) closePageIcon
					.getLayoutParams();
			lp_close.setMargins(lp_close.leftMargin, status_height,
					lp_close.rightMargin, lp_close.bottomMargin);
			if (closePageIcon.getParent() != null) {
				closePageIcon.getParent().requestLayout();
			}

			LinearLayout.LayoutParams lp_layout = (LinearLayout.LayoutParams) headerTopImage
					.getLayoutParams();
			lp_layout.height = top_height;
			if (headerTopImage.getParent() != null) {
				headerTopImage.getParent().requestLayout();
			}
			LinearLayout.LayoutParams lp_layout_result = (LinearLayout.LayoutParams) resultTopImage
					.getLayoutParams();
			lp_layout_result.height = (int) getContext().getResources()
					.getDimension(R.dimen.city_search_result_height_top)
					+ status_height;
			if (resultTopImage.getParent() != null) {
				resultTopImage.getParent().requestLayout();
			}

			RelativeLayout.LayoutParams lp_header_top = (RelativeLayout.LayoutParams) topHeaderLayout
					.getLayoutParams();
			lp_header_top.height = (int) getContext().getResources().getDimension(
					R.dimen.city_search_height_top)
					+ status_height;
			lp_header_top
					.setMargins(
							lp_header_top.leftMargin,
							status_height
									+ (int) (getContext().getResources()
											.getDimension(R.dimen.city_search_margin_top)),
							lp_header_top.rightMargin, lp_header_top.bottomMargin);
			if (topHeaderLayout.getParent() != null) {
				topHeaderLayout.getParent().requestLayout();
			}

			RelativeLayout.LayoutParams lp_pic = (RelativeLayout.LayoutParams) headerPicture
					.getLayoutParams();
			lp_pic.height = (int) picHeight;
			if (headerPicture.getParent() != null) {
				headerPicture.getParent().requestLayout();
			}

			RelativeLayout.LayoutParams lp_search = (RelativeLayout.LayoutParams) headerPictureLayout
					.getLayoutParams();
			lp_search.height = top_height;
			if (headerPictureLayout.getParent() != null) {
				headerPictureLayout.getParent().requestLayout();
			}
		}

		// The result list gets the result header only with the animated header; otherwise it gets
		// the same listHeaderView that the city list also receives.
		if (useAnimatedHeader) {
			resultListView.addHeaderView(resultHeaderView);

		} else {
			resultListView.addHeaderView(listHeaderView);
		}

		cityListView.addHeaderView(listHeaderView);

		 // The HeaderAdapter constructor also loads the hot and scenic city data.
		 headerAdapter = new HeaderAdapter(getActivity());

		// The adapter gets the same searchResults list, so the in-place clear and addAll calls
		// elsewhere appear after a notify; the last argument is whether requestFrom is 17.
		resultAdapter = new CitySearchAdapter(appContext, searchResults,
				areaInfos, handler, requestFrom == 17);

		resultListView.setAdapter(resultAdapter);
		cityListView.setAdapter(headerAdapter);

		// Dragging or flinging the result list hides the keyboard.
		resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {

				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					hideKeyboard();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					hideKeyboard();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// Both sizes come from the absolute value of one dimension: for 100 px the head view is 80
		// px and the refresh view top is 100 px.
		pullToRefreshContainer.setHeadViewHeight(Math.abs((int) (getContext()
				.getResources().getDimension(R.dimen.city_full_banner_margintop) * 0.8f)));

		pullToRefreshContainer
				.setRefreshViewTop((int) (Math.abs(getContext().getResources()
						.getDimension(R.dimen.city_full_banner_margintop))));

		pullToRefreshContainer.setShowHeaderText(false);

		if (isFirstRun) {
			closePageIcon.setVisibility(View.GONE);
		}

	}

	/**
	 * Clears locateCancelled so the coming handler result is accepted, and asks AreaManager to add
	 * the location area with an empty string before the lookup starts.
	 */
	private void startLocate() {

		locateCancelled = false;
		AreaManager.addLocationArea(appContext, "");

		startAutoLocate();
	}

	/**
	 * Without a network connection, it marks the attempt finished and fails at once. Otherwise it
	 * shows the dialog, sets isLocating to false so dismissal and timeout count as failure, queues
	 * the 35 s timeout and requests weather for -99.
	 */
	private void startAutoLocate() {

		if (weatherUpdater == null)

			weatherUpdater = new WeatherUpdater();

		if (DeviceUtil.isNetworkConnected()) {

			logLocate("弹自动定位");
			showLocatingDialog();

			isLocating = false;
			locationFailed = false;
			sendLocateTimeout(TIMEOUT_TIME);
			requestLocation(-99,
					new WeatherUpdateCallback());

		} else {
			Toast.makeText(getContext(), R.string.network_exception, Toast.LENGTH_SHORT).show();
			isLocating = true;
			Toast.makeText(getActivity(), R.string.network_exception,
					Toast.LENGTH_SHORT).show();
			onLocateFailed();
		}
	}

	private WeatherUpdater weatherUpdater;

	/**
	 * Creates the updater lazily; the callback receives the result for cityId.
	 */
	private void requestLocation(int cityId, UpdateCallback callback) {
		if (weatherUpdater == null) {
			weatherUpdater = new WeatherUpdater();
		}
		weatherUpdater.updateCity(cityId, callback);
	}

	private void logLocate(String msg) {
		Logger.debug("LocationTest", msg);
	}

	private Dialog locatingDialog;
	private Dialog succeedDialog;

	/**
	 * 显示自动定位dialog .
	 */
	private void showLocatingDialog() {

		try {

			View v = View.inflate(getActivity(),
					R.layout.pop_firstrun_auto_location, null);
			locatingDialog = new Dialog(getActivity(), R.style.myDialogTheme);
			locatingDialog.setContentView(v);
			locatingDialog.getWindow().getAttributes().width = (int) (DeviceUtil
					.getDensity() * 210);
			TextView cancelTextView = v.findViewById(R.id.pop_cancle);
			ImageView topLocationView = v.findViewById(R.id.locating_icon);
			topLocationView.bringToFront();
			ImageView locationViewBigRound = v
					.findViewById(R.id.iv_location_big);
			ImageView locationViewSmallRound = v
					.findViewById(R.id.iv_location_small);

			animateLocatingIcons(topLocationView, locationViewBigRound,
					locationViewSmallRound);

			cancelTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissLocatingDialog();
				}
			});
			locatingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					onLocatingDismiss();
				}
			});
			locatingDialog.setCanceledOnTouchOutside(false);
			locatingDialog.show();
			logLocate("弹自动定位 --》 mLocatingDialog.show();");

		} catch (WindowManager.BadTokenException e) {
			Logger.error(LOG_TAG, e);
		}
	}

	/**
	 * 定位Dialog消失时，通知用户.
	 */
	private void onLocatingDismiss() {
		// Acts only while an attempt is still running. If addAfterLocate is set, or location
		// failed with status 7 on M and later, it shows the permission dialog (event "2") when
		// location failed and otherwise a no-city toast (event "3"). A plain cancel gives the
		// cancel toast (event "1"). Setting isLocating to true at the end makes a second dismissal
		// do nothing.
		if (!isLocating) {
			onLocateFailed();
			if (getContext() != null) {
				logLocate("has cancel auto location");
				if (addAfterLocate || (locationFailed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
					addAfterLocate = false;
					if (locationFailed) {
						// Guide to user to grant location permission
						showNoLocationPermissionDialog();
						EventManager.getInstance().logEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "2", EventParams.getProperty(Build.MODEL));
					} else {
						Toast.makeText(getContext(), R.string.dialog_no_cityinfo,
								Toast.LENGTH_SHORT).show();
						EventManager.getInstance().logEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "3", EventParams.getProperty(Build.MODEL));
					}
				} else {
					Toast.makeText(getContext(), R.string.cancle_locating,
							Toast.LENGTH_SHORT).show();
					EventManager.getInstance().logEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "1", EventParams.getProperty(Build.MODEL));
				}
			}
		}
		isLocating = true;
	}

	/**
	 * 显示没有定位权限的dialog
	 */
	public void showNoLocationPermissionDialog() {
			// Skipped when detached. The positive button opens BrowserActivity with a title and a
			// help page, and both buttons log CANCEL_OPEN_CLICK with "1" or "2"; the dialog cannot
			// be cancelled by back or by an outside touch.
			if (getActivity() != null) {
				if (permissionDialog != null && permissionDialog.isShowing()) {
					permissionDialog.dismiss();
				}
				permissionDialog = new ConfirmDialogBuilder.BasicBuilder(
						getActivity()).setTitle(R.string.no_location_permission)
						.setContent(R.string.no_location_permission_notice)
						.setNegativeText(R.string.cancel)
						.setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {
							@Override
							public void onClick(MJDialog dialog, ETypeAction which) {
								dialog.dismiss();
								EventManager.getInstance().logEvent(EVENT_TAG.CANCEL_OPEN_CLICK, "1");
							}
						}).setPositiveText(R.string.open_location_permission)
						.setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
							@Override
							public void onClick(MJDialog dialog, ETypeAction which) {
								// 开启h5 跳转
								dialog.dismiss();
								Intent intent = new Intent(getActivity(),BrowserActivity.class);
								intent.putExtra("title", getActivity().getResources().getString(R.string.how_open_location_permission));
								intent.putExtra("target_url", "http://cdn2.weather.example/webpush/h5/app/position/position04.html");
								getActivity().startActivity(intent);
								EventManager.getInstance().logEvent(EVENT_TAG.CANCEL_OPEN_CLICK, "2");
							}
						}).setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.create();
				permissionDialog.show();
			}
	}

	/**
	 * 设置动画以及动画效果
	 */
	private void animateLocatingIcons(ImageView topImage,
			ImageView largeBackgroundImage, ImageView smallBackgroundImage) {

		// Pin icon moves vertically between 10 and 0.1 px every 600 ms, reversing.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 10f, Animation.ABSOLUTE, 0.1f);
		int duration = 600;
		translateAnimation.setDuration(duration);
		topImage.setAnimation(translateAnimation);
		topImage.startAnimation(translateAnimation);
		translateAnimation.setRepeatCount(Integer.MAX_VALUE);
		translateAnimation.setRepeatMode(Animation.REVERSE);

		// The large ring fades between 0.4 and 1.0 over 550 ms, reversing; the small ring fades
		// from 0.8 to 0.1 over 1200 ms and restarts. A repeat count of Integer.MAX_VALUE keeps
		// them running while the dialog is open.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1.0f);

		alphaAnimation.setDuration(duration - 50);
		alphaAnimation.setRepeatCount(Integer.MAX_VALUE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		largeBackgroundImage.setAnimation(alphaAnimation);
		largeBackgroundImage.startAnimation(alphaAnimation);

		AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.8f, 0.1f);

		alphaAnimation1.setDuration(duration * 2);
		alphaAnimation1.setRepeatCount(Integer.MAX_VALUE);
		alphaAnimation1.setRepeatMode(Animation.RESTART);
		smallBackgroundImage.setAnimation(alphaAnimation1);
		smallBackgroundImage.startAnimation(alphaAnimation1);

		alphaAnimation.startNow();
		alphaAnimation1.startNow();
		translateAnimation.startNow();
	}

	/**
	 * 关闭自动定位动画Dialog .
	 */
	private void dismissLocatingDialog() {
		if (locatingDialog != null) {
			locatingDialog.dismiss();
		}
	}

	/**
	 * Saves the area through addWeatherArea and makes it current, posts AreaAddedEvent and sets
	 * area mode 1. For requestFrom 18 it also forces a weather update for the city, and for -99
	 * when no location weather is cached.
	 */
	protected void onCitySelected(int cityId, String cityName) {
		Weather areaWeather = new Weather();
		areaWeather.mDetail.mCityId = cityId;
		areaWeather.mDetail.mCityName = cityName;
		// Choosing the located city clears its deleted and moved flags.
		if (cityId == -99) {
			AreaManagePrefer.getInstance().setHasDeletedLocation(false);
			AreaManagePrefer.getInstance().setHasMovedLocation(false);
		}
		addWeatherArea(areaWeather);

		BusManager.getInstance().post(new AreaAddedEvent(0, cityId, cityName, false));
		resetAreaMode();

		if(requestFrom == 18){
			Logger.debug("TUWeather","mRequestFrom == AddAreaActivity.ZTE_REQUEST_CODE -- 更新当前城市cityName ： "+ cityName);
			updateCityWeather(cityId);
			if(WeatherCache.getInstance().getWeather(-99) == null){
				updateCityWeather(-99);
			}
		}
	}

	private void updateCityWeather(int cityId){
		// Uses a separate forcing updater; a loaded result starts the area update task and status
		// changes are ignored.
		WeatherUpdater weatherUpdater = new WeatherUpdater(true);
		final UpdateCallback callback = new UpdateCallback() {
			@Override
			public void onWeatherLoaded(int id, Weather data) {
				Logger.debug("TUWeather","更新天气成功：" +data.mDetail.mCityName);
				AreaManager.startAreaUpdateTask(data, null, AppContext.getContext());
			}

			@Override
			public void onStatusChanged(int id, UpdateResult result) {
			}
		};
		weatherUpdater.forceUpdateCity(cityId, callback);
	}

	private void resetAreaMode() {
		AreaManagePrefer.getInstance().setAreaMode(1);
	}

	/**
	 * The timestamp is the current time in milliseconds as a string; the street name is kept only
	 * for a location area and is empty otherwise.
	 */
	private void addWeatherArea(Weather areaWeather) {
		AreaInfo areaInfo = new AreaInfo();
		areaInfo.cityId = (int) areaWeather.mDetail.mCityId;
		areaInfo.cityName = areaWeather.mDetail.mCityName;
		areaInfo.timestamp = "" + System.currentTimeMillis();
		areaInfo.isLocation = areaWeather.isLocation();
		if (areaWeather.isLocation()) {
			areaInfo.streetName = areaWeather.mDetail.mStreetName;
		} else {
			areaInfo.streetName = "";
		}
		saveAreaInfo(areaInfo);
	}

	/**
	 * Saving also makes the new area the current one.
	 */
	private void saveAreaInfo(AreaInfo areaInfo) {
		AreaManager.saveArea(appContext, areaInfo);
		AreaManager.setCurrentCityId(areaInfo.cityId);
	}

	/**
	 * A refresh completes at once, so pulling only stretches the header picture through the scroll
	 * listener below.
	 */
	private void bindListeners() {
		targetUserText.setOnClickListener(this);
		closePageIcon.setOnClickListener(this);

		pullToRefreshContainer
				.setOnRefreshListener(new OnRefreshListener() {

					@Override
					public void onRefresh() {
						pullToRefreshContainer.onRefreshComplete();
					}

					@Override
					public void onPullReset() {

					}
				});

		pullToRefreshContainer
				.setOnScrollListener(new FullBannerPullToFreshContainer.OnScrollListener() {

					@Override
					public void onScroll(int scroll) {
						if (headerPicture != null) {

							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerPicture
									.getLayoutParams();
							// The bottom margin follows the pull but never goes above 0: with
							// picMarginBottom -40, scroll 25 gives -15 and scroll 60 gives 0. The
							// height grows by the full scroll.
							lp.bottomMargin = Math.min(
									(int) (picMarginBottom + scroll), 0);
							lp.height = (int) (picHeight + scroll);
							headerPicture.setLayoutParams(lp);
							if (headerPicture.getParent() != null) {
								headerPicture.getParent().requestLayout();
							}

						}
					}
				});

		// listIdle is true only while the list is idle; together with headerCollapsed it decides
		// when to enter search mode.
		cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					listIdle = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					listIdle = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					listIdle = false;

					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				headerOffset = getListScrollOffset();

				if (useAnimatedHeader) {

					if (headerAnimEnabled) {

						// The header follows the list until it reaches scrollRange and then stays
						// there: with scrollRange -300, offset 120 gives -120 and offset 500 gives
						// -300.
						ownerHeader
								.setTranslationY(
										Math.max(-headerOffset, scrollRange)
								);


						Logger.debug(LOG_TAG,ownerHeader.getTranslationY()+"ggggggg"+scrollRange+"hhhhhh"+view.getScrollX());

						// Progress is the share of the range already travelled: -120 / -300 = 0.4,
						// clamped to 0..1.
						float progress = clamp(
								ownerHeader.getTranslationY() / scrollRange,
								0, 1);

						updateHeaderAnimation(searchCityLayout,
								intoHomePageText, interpolator.getInterpolation(progress));

						//alpha
						cityIntroLayout.setAlpha(clamp((1 - progress) * 5 - 4,0.0f,1));
						picContentText.setAlpha(clamp((1 - progress) * 5 - 4,0.0f,1));

						// Clickability serves as the current state, so visibility changes only
						// when the alpha crosses 0 and not on every scroll.
						if(clamp((1 - progress) * 5 - 4,0.0f,1) > 0){
							if(!cityIntroLayout.isClickable()){
								cityIntroLayout.setVisibility(View.VISIBLE);
								cityIntroLayout.setClickable(true);
							}
						}else{
							if(cityIntroLayout.isClickable()){
								cityIntroLayout.setClickable(false);
								cityIntroLayout.setVisibility(View.INVISIBLE);

							}
						}

						// After the search field was tapped (headerExpanded false), the list
						// switches to results when the header is fully collapsed, or when
						// showSearchMode ran and scrolling stopped. Clearing headerAnimEnabled
						// freezes the header until cancel turns it back on.
						if (!headerExpanded) {
							if (progress == 1
									|| (headerCollapsed && listIdle)) {
								headerAnimEnabled = false;
								searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
								cityListView
										.setVisibility(View.GONE);
								resultListView
										.setVisibility(View.VISIBLE);
								resultAdapter.notifyDataSetChanged();
								inputMethodManager.showSoftInput(searchEdit,InputMethodManager.SHOW_FORCED);
							}
						}
					}
				} else {

					// Without the animated header, the header is moved by layout, capped at
					// headerBottomHeight * -9 / 4 in integer arithmetic: 100 gives -900 / 4 =
					// -225.
					ownerHeader.layout(
							0,
							Math.max(-headerOffset, headerBottomHeight * -9 / 4),
							ownerHeader.getWidth(),
							ownerHeader.getHeight()
									+ Math.max(-headerOffset,
											headerBottomHeight * -9 / 4));
				}

			}
		});
	}

	/**
	 * Applies min before max, so min wins when min exceeds max.
	 */
	public static float clamp(float value, float min, float max) {
		return Math.max(Math.min(value, max), min);
	}

	/**
	 * Moves topView toward the centre of picView in proportion to progress. Half the difference of
	 * left+right sums is the horizontal centre distance; 0.4 times the vertical sums is 0.8 of the
	 * vertical centre distance. The header translation is then taken off Y and the result scaled
	 * by 2/3. Returns early while topView has no laid-out size.
	 */
	private void updateHeaderAnimation(View topView, View picView, float offsetProgress) {
		getViewRect(topRect, topView);
		getViewRect(picRect, picView);

		if (topRect.width() == 0 || topRect.height() == 0) {
			return;
		}

		float translationX, translationY;

			translationX = 0.5f
					* ((picRect.left + picRect.right - topRect.left - topRect.right)
					* offsetProgress);

			translationY = 0.4f
					* ((picRect.top + picRect.bottom - topRect.top - topRect.bottom)
					* offsetProgress);

			topView.setTranslationX(translationX);
			topView.setTranslationY((translationY - ownerHeader.getTranslationY()) * 2.0f / 3.0f);

	}

	/**
	 * Fills the given rect with the view's bounds in its parent and returns it, so the shared
	 * rects are reused.
	 */
	private RectF getViewRect(RectF rect, View v) {
		rect.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		return rect;
	}

	/**
	 * Estimates how far the list has scrolled. At position 0 it is minus the first child's top.
	 * From position 1 on, it adds the header height and counts earlier rows at the first visible
	 * row's height: header 400, position 2, top -30, height 200 gives 400 + 30 + 400 = 830.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public int getListScrollOffset() {
		int offset = 0;
		View c = cityListView.getChildAt(0); // this is the
												// first visible row
		if (c != null) {
			int scrollY = cityListView.getFirstVisiblePosition();
			int scrollS = c.getTop();

			if (scrollY >= 1) {
				offset = listHeaderView.getHeight();
			}

			offset += -scrollS + c.getHeight() * scrollY;
		}
		return offset;

	}

	/**
	 * Empty text clears the results and shows the start picture. Otherwise the local database
	 * search runs at once, and the network search follows from two characters on: "b" searches
	 * only locally, "be" also queries the network. Below two characters, the no-result picture
	 * appears when nothing matched locally.
	 */
	public void updateSearchState(String text) {
		if (TextUtils.isEmpty(text)) {
			if (searchResults != null && !searchResults.isEmpty()) {
				searchResults.clear();
			}

			netSearchLayout.setVisibility(View.GONE);

			startBgImage.setVisibility(View.VISIBLE);
			startBgImage.setImageResource(R.drawable.city_search_start_bg);
			startText.setText(getActivity().getResources().getString(
					R.string.city_search_start_text));
			resultAdapter.notifyDataSetInvalidated();
		} else {
			searchCities(text);

			if (resultAdapter.searchResults.size() != 0) {
				startBgImage.setVisibility(View.GONE);
			}

			resultListView.setAdapter(resultAdapter);

			resultAdapter.notifyDataSetChanged();

			// Local search finished, now network, no hurry: start at
			// the 2 char

			if (text.length() >= 2) {
				searchCityFromNet(text);
			} else {
				if (searchResults == null || searchResults.size() == 0) {

					startBgImage.setVisibility(View.VISIBLE);
					startBgImage
							.setImageResource(R.drawable.city_search_no_result_bg);
					startText.setText(getActivity().getResources().getString(
							R.string.city_search_no_result_text));
				} else {
					startBgImage.setVisibility(View.GONE);
				}

			}

		}
	}

	/**
	 * Replaces the contents in place so the list instance shared with the result adapter stays the
	 * same.
	 */
	public List<CitySearchResultData> searchCities(String text) {
		if (searchResults != null) {
			searchResults.clear();
			searchResults.addAll(areaDataManager.searchCities(text));
		}

		return searchResults;
	}

	/**
	 * Saved areas loaded in loadCityList; its size drives the nine-city limit, hasCities and the
	 * close check, and the adapters receive it.
	 */
	public List<AreaInfo> areaInfos = new ArrayList<>();

	private CitySearchAdapter resultAdapter;

	private ImageView resultTopImage;
	private ImageView headerTopImage;

	private LocalCityDatabase areaDataManager;

	/**
	 * Shared with resultAdapter; changed by the local search, the network merge and cancel.
	 */
	private List<CitySearchResultData> searchResults = new ArrayList<>();

	/**
	 * Each entry maps "cityid" and "cityName"; loadHotCities puts the location entry at index 0.
	 */
	private List<Map<String, Object>> hotCityData = new ArrayList<>();
	private CityGridAdapter hotAdapter;
	private CustomGridView defaultCityGrid;

	private HeaderAdapter headerAdapter;

	private List<Map<String, Object>> scenicCityData = new ArrayList<>();
	private CityGridAdapter scenicAdapter;
	private CustomGridView scenicGrid;

	/**
	 * Appends the database hot cities, then inserts the location entry with id -99 and the
	 * location label at the front.
	 */
	public void loadHotCities() {
		// 热门城市相关
		hotCityData.addAll(areaDataManager.getHotCities());

		Map<String, Object> locData = new HashMap<>();

		locData.put("cityid", -99);
		locData.put("cityName", getString(R.string.location));
		hotCityData.add(0, locData);

	}

	public void loadScenicCities() {
		// 加入风景城市
		scenicCityData.addAll(areaDataManager.getHotScenicSpots());
	}

	/**
	 * Gets the input manager if it is still missing, hides the keyboard when it is active, then
	 * finishes the host with the bottom-out exit animation.
	 */
	public void finishActivity() {

		FragmentActivity activity = getActivity();
		if (inputMethodManager == null) {
			if (activity != null) {
				inputMethodManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
			}
		}
		if (inputMethodManager != null && inputMethodManager.isActive()
				&& searchEdit != null) {
			inputMethodManager.hideSoftInputFromWindow(
					searchEdit.getApplicationWindowToken(), 0);// 隐藏输入框
		}
		if (activity != null) {
			activity.finish();
			activity.overridePendingTransition(R.anim.anim_empty_instead,
					R.anim.close_activity_bottom_out);
		}

	}

	/**
	 * removeCallbacksAndMessages(null) drops every pending message, including the delayed 0 and
	 * 111, so none reach the fragment after destroy.
	 */
	@Override
	public void onDestroy() {
		resumeState = 0;
		areaDataManager.close();
		handler.removeMessages(0);
		handler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (permissionDialog != null && permissionDialog.isShowing()) {
			permissionDialog.dismiss();
		}
	}

	/**
	 * Dismissing here runs onLocatingDismiss, so an attempt still running ends as cancelled when
	 * the page stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		handler.removeMessages(111);// 删除定位超时消息
		dismissLocatingDialog();
	}

	/**
	 * 发送定位超时消息.
	 */
	private void sendLocateTimeout(long delay) {

		handler.sendEmptyMessageDelayed(111, delay);

	}

	/**
	 * Marks that onStart should run its check again after the pause, and hides the keyboard.
	 */
	@Override
	public void onPause() {
		logLocate("onPause ====");
		resumeState = 1;
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(
					searchEdit.getApplicationWindowToken(), 0);// 隐藏输入框
		}

		super.onPause();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * The query is lowercased, and any text with ' or % is replaced by "?" before both the local
	 * and the network search. lastQuery is set to exactly what was searched, so the network merge
	 * can compare against it.
	 */
	@Override
	public void afterTextChanged(Editable s) {

		String text = s.toString().toLowerCase();

		// 过滤非法字符
		if (text.contains("'") || text.contains("%")) {
			text = "?";
		}
		if (TextUtils.isEmpty(text)) {
			lastQuery = "";
			updateSearchState(text);

		} else {
			lastQuery = text;
			updateSearchState(text);
		}

	}

	/**
	 * 搜索界面
	 */
	private EditTextCancelable searchEdit;
	private TextView cancelText;
	private TextView startText;
	private ImageView headerPicture;
	private RelativeLayout topHeaderLayout;
	private RelativeLayout ownerHeader;
	private RelativeLayout searchLayout;
	private RelativeLayout searchCityLayout;
	private RelativeLayout headerPictureLayout;
	private CitySearchBgData cityBgData;
	private String snsId;
	private ImageView startBgImage;
	private FullBannerPullToFreshContainer pullToRefreshContainer;

	/**
	 * Set in initDimens as the limit of the header translation; it is the denominator of the
	 * collapse progress.
	 */
	private int scrollRange;
	private int bannerMarginTop;

	private int headerBottomHeight;

	private float picHeight;
	private float picMarginBottom;

	private AccelerateDecelerateInterpolator interpolator;

	/**
	 * True on Honeycomb and later; chooses between translation-based and layout-based header
	 * movement.
	 */
	private boolean useAnimatedHeader;
	/**
	 * Set by showSearchMode and cleared on cancel.
	 */
	private boolean headerCollapsed;
	private boolean listIdle;
	/**
	 * Cleared when the search field is tapped and set again on cancel; search mode is entered only
	 * while it is false.
	 */
	private boolean headerExpanded = true;
	/**
	 * Cleared on entering search mode, which freezes the header animation until cancel.
	 */
	private boolean headerAnimEnabled = true;

	/**
	 * Reused on every scroll callback instead of allocating new rects.
	 */
	private final RectF topRect = new RectF();
	private final RectF picRect = new RectF();

	private Gson gson = new Gson();

	/**
	 * A null result from AreaManager leaves the list empty; cityIds mirrors the loaded area ids.
	 */
	private void loadCityList() {

		List<AreaInfo> localAreas = AreaManager.getAllAreas(appContext);
		if(localAreas != null) {
			areaInfos.addAll(localAreas);
		}
		cityIds = new ArrayList<>();
		for (AreaInfo data : areaInfos) {
			cityIds.add(data.cityId);
		}

	}

	private boolean hasCities() {
		return areaInfos.size() > 0;
	}

	/**
	 * Sums each row measured without constraints, plus one divider between rows: rows of 300 and
	 * 500 with divider 2 give 802. The list adapter includes the added header row. Any exception
	 * is printed and 0 is returned.
	 */
	private int measureListHeight(ListView listView) {
		int totalHeight = 0;
		if (listView == null)
			return totalHeight;

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return totalHeight;
		}
		int itemsHeight = 0;
		try {
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View step = listAdapter.getView(i, null, listView);
				step.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				itemsHeight += step.getMeasuredHeight();

				Logger.debug("HEIGHT" + i, String.valueOf(itemsHeight));

			}

			int padding = listView.getDividerHeight();
			totalHeight = itemsHeight + padding * (listAdapter.getCount() - 1);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return totalHeight;

	}

	/**
	 * Opens the home page activity by class name with "sns_id".
	 */
	private void openHomePage(String snsId) {
		ComponentName component = new ComponentName(getActivity(),
				"com.dradenix.mjweather.me.activity.HomePageActivity");
		Intent intent = new Intent();
		intent.putExtra("sns_id", snsId);
		intent.setComponent(component);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Clicks closer than 500 ms apart are ignored.
		if(isClickAllowed()){
			int id = v.getId();
			if (id == R.id.tv_city_search_pic_own_name) {
					// The owner name opens the home page only with an snsId from the background
					// response, only if the user is not on a first run without areas, and only
					// when online.
					if (isNotEmpty(snsId) && (areaInfos.size() != 0 || !isFirstRun)) {
						if (DeviceUtil.isNetworkConnected()) {
							openHomePage(snsId);
							EventManager
									.getInstance()
									.logEvent(EVENT_TAG.CITY_ADD_XIAOMO_CLICK,
											"晴空官方个人主页");
						} else {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), R.string.network_connect_error, Toast.LENGTH_SHORT).show();
							}
						}
					}
			} else if (id == R.id.rl_search) {
			// With the animated header, code 2 collapses the header and headerExpanded becomes
			// false, so the scroll listener switches lists once collapse finishes. Otherwise the
			// switch happens here at once.
			EventManager.getInstance().logEvent(EVENT_TAG.CITY_SEARCH, "1");
			needPaddingCalc = true;
			if (useAnimatedHeader) {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
				headerExpanded = false;
			} else {
				cityBtnLayout.setVisibility(View.GONE);

				cancelText.setVisibility(View.VISIBLE);

				searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				cityListView.setVisibility(View.GONE);
				resultListView.setVisibility(View.VISIBLE);
				resultAdapter.notifyDataSetChanged();

				if (inputMethodManager != null) {
					inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
				}

			}

			searchLayout.setVisibility(View.GONE);
			} else if (id == R.id.tv_search_cancel) {
			// Cancel reverses search mode: clears the text and results, re-enables the header
			// animation through code 1, shows the city list again and recomputes the header row
			// padding.
			hideKeyboard();
			headerCollapsed = false;
			if (searchEdit != null) {
				searchEdit.setText("");
			}

			searchLayout.setVisibility(View.VISIBLE);
			searchResults.clear();
			if (useAnimatedHeader) {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				headerExpanded = true;
				headerAnimEnabled = true;

			} else {
				cityBtnLayout.setVisibility(View.VISIBLE);

				cancelText.setVisibility(View.GONE);
			}

			cityListView.setVisibility(View.VISIBLE);
			resultListView.setVisibility(View.GONE);

			needPaddingCalc = true;
			headerAdapter.notifyDataSetInvalidated();

			startBgImage.setVisibility(View.VISIBLE);
			startBgImage.setImageResource(R.drawable.city_search_start_bg);

			} else if (id == R.id.iv_city_search_close) {
			onCloseClicked();
			}
		}
	}

	/*
		关闭按钮
	 */
	private void onCloseClicked() {
		if (inputMethodManager == null) {
			if(getActivity() !=null){
				((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(
								getActivity().getWindow().getDecorView().getWindowToken(), 0);// 隐藏输入框
			}
		} else {
			inputMethodManager.hideSoftInputFromWindow(
					getActivity().getWindow().getDecorView().getWindowToken(), 0);// 隐藏输入框
		}
		if (areaInfos.size() == 0) {
			Toast.makeText(getContext(),
					DeviceUtil.getString(R.string.toast_add_one_city),
					Toast.LENGTH_SHORT).show();
		} else {
			finishActivity();
		}
	}

	private void hideKeyboard() {
		if (inputMethodManager != null && searchEdit != null) {
			inputMethodManager.hideSoftInputFromWindow(
					searchEdit.getApplicationWindowToken(), 0);// 隐藏输入框
		}
	}

	/**
	 * Offline, shows the no-network line. Otherwise it shows a searching line and posts codes to
	 * the handler. On success it posts 212, then merges only if city still equals lastQuery.
	 * Entries with blank names are dropped, and so are network entries whose id matches a result
	 * already present. Local ids [1, 2] and network ids [2, 3] append only 3. Code 210 is posted
	 * after every success while attached.
	 */
	private void searchCityFromNet(final String city) {
		if (!DeviceUtil.isNetworkConnected()) {
			loadingProgress.setVisibility(View.GONE);
			netSearchLayout.setVisibility(View.VISIBLE);
			netSearchText.setText(R.string.no_net);
		} else {
			loadingProgress.setVisibility(View.VISIBLE);
			netSearchLayout.setVisibility(View.VISIBLE);
			netSearchText.setText(R.string.searching_from_net);

			try{
				new CitySearchRequest(city).enqueueWithCallback(new MJHttpCallback<SearchCityResp>() {

					@Override
					public void onFailed(Exception e) {
						Logger.debug("AreaListRequest", "on Failed:" + e.getMessage());
						Message msg = new Message();
						msg.what = 211;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(SearchCityResp result) {
						if (getActivity() != null) {
							Message msg = new Message();
							msg.what = 212;
							handler.sendMessage(msg);

							if (result != null && null != result.city_list) {
								List<CitySearchResultData> netSearchResult = new ArrayList<>();
								netSearchResult.addAll(result.city_list);

								if (city.equals(lastQuery)) {

									if (searchResults == null) {
										searchResults = new ArrayList<>();
									}
									// 因为 有些返回的数据 为null
									Iterator<CitySearchResultData> iter = netSearchResult
											.iterator();
									while (iter.hasNext()) {
										CitySearchResultData data = iter.next();
										if (TextUtils.isEmpty(data.name)) {
											iter.remove();
										}
									}

									List<CitySearchResultData> duplicates = new ArrayList<>();

									for (CitySearchResultData city1 : searchResults) {

										for (CitySearchResultData city2 : netSearchResult) {

											if (city2.id == city1.id) {
												duplicates.add(city2);
												break;
											}

										}
									}

									netSearchResult.removeAll(duplicates);

									searchResults.addAll(netSearchResult);
								}
							}

							Message msg1 = new Message();
							msg1.what = 210;
							handler.sendMessage(msg1);
						}
					}
				});
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gson deserialization of str into type.
	 */
	public Object parseJson(String str, Class<?> type) {
		return gson.fromJson(str, type);
	}

	/**
	 * Accepts a click only when more than 500 ms passed since the last accepted one: 1000 then
	 * 1400 rejects the second and keeps 1000; 1600 is accepted. abs also accepts a clock moved
	 * backward by more than 500 ms.
	 */
	public boolean isClickAllowed(){
		long time = System.currentTimeMillis();
		long timeD = Math.abs(time - lastClickTime);
		if(timeD > 500){
			lastClickTime = time;
			return true;
		}
		return false;
	};

	/**
	 * 是否为空或"null"字符串
	 */
	public boolean isEmptyOrNull(String s){
		if(TextUtils.isEmpty(s) || "null".equals(s)){
			return true;
		}
		return false;
	}

	/**
	 * 是否不为nullString
	 */
	public boolean isNotEmpty(String s){
		return !isEmptyOrNull(s);
	}

	/**
	 * 加载搜索页背景
	 */
	private void loadSearchBg() {
		new CityBackgroundRequest().enqueueWithCallback2(new MJHttpCallback2() {
			@Override
			public Object onConvertNotUI(Response response) throws IOException {
				return parseBody(response);
			}

			@Override
			public void onSuccess(Object result) {
				handleBackgroundResponse((String) result);
			}

			@Override
			public void onFailed(Exception e) {
			}

			public String parseBody(Response response) throws IOException {
				return response.body().string();
			}

			public void handleBackgroundResponse(String result) {
				try {
					// Parsing first with JSONObject makes malformed text end in JSONException
					// before Gson runs.
					JSONObject obj = new JSONObject(result);
					cityBgData = (CitySearchBgData) parseJson(
							obj.toString(), CitySearchBgData.class);

					if (cityBgData != null) {
						// Kept for the owner name click.
						snsId = cityBgData.sns_id;
						// A path is joined to the image base address, stored only if it differs
						// from the saved one, and loaded into the header; no path clears the saved
						// value and restores the default picture.
						if (isNotEmpty(cityBgData.path)) {
							String imagePath = "http://cdn.weather.example/images/simgs/" + cityBgData.path;
							String localPath = AreaManagePrefer.getInstance()
									.getCitySearchBackgroundUrl();
							// The URL is stored again only when the full URL differs from the
							// stored one.
							if (!imagePath.equals(localPath)) {
								AreaManagePrefer.getInstance().setCitySearchBackgroundUrl(imagePath);
							}
							Picasso.with(appContext)
									.load("http://cdn.weather.example/images/simgs/" + cityBgData.path)
									.fit().into(headerPicture);

						} else {
							AreaManagePrefer.getInstance()
									.setCitySearchBackgroundUrl("");
							headerPicture.setImageResource(R.drawable.search_city_bg);

						}
						if (isNotEmpty(cityBgData.content)) {
							picContentText.setVisibility(View.VISIBLE);
							AreaManagePrefer.getInstance()
									.setPicContent(cityBgData.content);
							picContentText.setText(cityBgData.content);
							// A colour with '#' goes to Color.parseColor; otherwise it is read as
							// hex and made opaque: "ff0000" becomes 0xFFFF0000. If parsing fails,
							// the text stays white, 0xFFFFFFFF.
							if (isNotEmpty(cityBgData.color)) {
								int color = 0xFFFFFFFF;
								if (cityBgData.color.contains("#")) {
									try {
										color = Color
												.parseColor(cityBgData.color);
									} catch (Exception ex) {
										ex.printStackTrace();
									}

								} else {
									try {
										color = Integer.parseInt(
												cityBgData.color, 16);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									// 设置透明度
									color |= 0xFF000000;
								}
								picContentText.setTextColor(color);
							}

						} else {
							picContentText.setVisibility(View.INVISIBLE);

							AreaManagePrefer.getInstance()
									.setPicContent("");

						}
						// The owner name is shown and saved, or hidden and cleared when empty.
						if (isNotEmpty(cityBgData.nick)) {

							cityIntroLayout.setVisibility(View.VISIBLE);
							AreaManagePrefer.getInstance()
									.setCitySearchHeaderName(cityBgData.nick);
							targetUserText.setText(cityBgData.nick);
						} else {
							cityIntroLayout.setVisibility(View.INVISIBLE);

							AreaManagePrefer.getInstance()
									.setCitySearchHeaderName("");

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 初始化尺寸
	 */
	private void initDimens() {
		picMarginBottom = getContext().getResources().getDimension(R.dimen.city_search_pic_margin_bottom);
		picHeight = getContext().getResources().getDimension(R.dimen.city_search_pic_height_top_big);

		useAnimatedHeader = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;

		interpolator = new AccelerateDecelerateInterpolator();

		int addMcityHeight = getResources().getDimensionPixelSize(
				R.dimen.owner_header_height);

		int smallHeaderHeight = getResources().getDimensionPixelSize(
				R.dimen.owner_small_header_height);
		bannerMarginTop = (int) (getContext().getResources().getDimension(R.dimen.city_full_banner_margintop));

		int statusBarHeight = DeviceUtil.getStatusBarHeight();

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			// status height
			addMcityHeight += statusBarHeight;
			smallHeaderHeight += statusBarHeight;

		} else {
			// status height
			bannerMarginTop += statusBarHeight;
		}

		headerBottomHeight = getResources().getDimensionPixelSize(
				R.dimen.owner_header_height_bottom);

		scrollRange = -addMcityHeight + smallHeaderHeight + headerBottomHeight;

	}

	/**
	 * One non-selectable row that holds the hot and scenic grids; the constructor loads their
	 * data, so the data is ready before the first getView.
	 */
	class HeaderAdapter extends BaseAdapter {

		Context context;

		public HeaderAdapter(Context c) {
			this.context = c;
			loadHotCities();
			loadScenicCities();
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled(){
			return false;
		}

		@Override
		public boolean isEnabled(int position){
			return false;
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.add_city_list_item, parent, false);

					// Runs once. The flag is cleared before measuring because measureListHeight
					// calls this getView again with a null convertView; otherwise the measurement
					// would recurse. s = listHeight - screenHeight + scrollRange +
					// bannerMarginTop, and a negative s is added to the bottom padding: 1200 -
					// 1920 - 300 + 100 = -920 adds 920 px.
					if (needPaddingCalc && useAnimatedHeader) {
						needPaddingCalc = false;
						int mInnerListViewHeight = measureListHeight(cityListView);

						// reset Padding
						int s = mInnerListViewHeight - DeviceUtil.getScreenHeight()
								+ scrollRange + bannerMarginTop;

						int bottomPad = (int) DeviceUtil
								.getDimension(R.dimen.city_search_padding_bottom);
						if (s < 0 && mInnerListViewHeight != 0) {
							convertView.setPadding(convertView.getPaddingLeft(),
									convertView.getPaddingTop(),convertView.getPaddingRight(),
									bottomPad - s);
						} else {
							convertView.setPadding(convertView.getPaddingLeft(),
									convertView.getPaddingTop(),convertView.getPaddingRight(),
									bottomPad);
						}
					}

					defaultCityGrid = convertView.findViewById(R.id.GridDefaultCity);
					scenicGrid = convertView.findViewById(R.id.GridDefaultScenic);

					LinearLayout scenicCityLayout = convertView.findViewById(R.id.ll_add_scenic);

					// The scenic section shows only when the language setting is CN.
					if(!(UnitPreferences.getInstance().getLanguage().name().equals("CN"))) {
						scenicCityLayout.setVisibility(View.GONE);
					}

				}

			// Both grid adapters are rebuilt on every getView; only the hot grid takes clicks.
			hotAdapter = new CityGridAdapter(getActivity(),
					handler, hotCityData, areaInfos, "hot", requestFrom);

			scenicAdapter = new CityGridAdapter(getActivity(), handler,
					scenicCityData, areaInfos, "scen", requestFrom);
			hotAdapter.setClickEnabled(true);
			scenicAdapter.setClickEnabled(false);
			defaultCityGrid.setAdapter(hotAdapter);
			scenicGrid.setAdapter(scenicAdapter);

			return convertView;
		}
	}

	/**
	 * Runs on code 0 a second after success. With a weather result, an AddAreaActivity host
	 * finishes through finishAddCity. Any other host gets AreaChangedEvent, result 200, a tutorial
	 * and a finish. A null result fails the attempt and closes the success dialog.
	 */
	private void onLocationResult(Weather weather) {
		if (weather != null) {
			succeedDialog.dismiss();

			if(getActivity() instanceof AddAreaActivity) {
				finishAddCity();
			} else {
				BusManager.getInstance().post(new AreaChangedEvent(false, false));
				getActivity().setResult(200);
				if (!ZteChannelUtils.isZteWeatherApp()) {
					TutorialManager.getInstance().showTutorial(getActivity(),
							114, true);
				} else {
					goNoviceTutorial();
				}
				resetAreaMode();
				finishActivity();
			}
		} else {
			onLocateFailed();
			Toast.makeText(getActivity(), R.string.dialog_no_cityinfo,
					Toast.LENGTH_SHORT).show();
			isLocating = true;
			succeedDialog.dismiss();
		}
	}

	/**
	 * Posts the tutorial event, then finishes with the fade animations in place of the bottom-out
	 * one.
	 */
	public void goNoviceTutorial() {
		BusManager
				.getInstance()
				.post(new NoviceTutorialEvent());

		finishActivity();
		getActivity().overridePendingTransition(com.dradenix.novice.R.anim.alpha_out,
				com.dradenix.novice.R.anim.alpha_in);
	}

	/**
	 * The locating dialog is closed first; isLocating is already true from code 110, so the
	 * dismissal is not a failure. The success dialog is 200 × 200 dp, and message 0 follows after
	 * MSG_DELAY_TIME. The area update task starts with the located weather.
	 */
	private void onLocateSuccess(Weather weather) {
		dismissLocatingDialog();// 关闭自动定位Dialog

		if (weather != null && getActivity() != null) {
			cityIds.add(-99);

			View v = View.inflate(getActivity(),
					R.layout.pop_firstrun_succeed_location, null);
			succeedDialog = new Dialog(getActivity(), R.style.myDialogTheme);
			succeedDialog.setContentView(v);
			succeedDialog.setCanceledOnTouchOutside(false);
			succeedDialog.getWindow().getAttributes().height = (int) (DeviceUtil
					.getDensity() * 200);
			succeedDialog.getWindow().getAttributes().width = (int) (DeviceUtil
					.getDensity() * 200);
			TextView locatingSuccessTextView = v
					.findViewById(R.id.tv_location_success);
			TextView cityNameTextView = v
					.findViewById(R.id.tv_locating_city_name_success);
			cityNameTextView.setText(weather.mDetail.mCityName);
			cityNameTextView.setVisibility(View.VISIBLE);

			locatingSuccessTextView.setText(getString(R.string.locating_success_to)
					+ weather.mDetail.mCityName);
			Message msg = new Message();
			msg.what = 0;
			msg.obj = weather;
			succeedDialog.show();
			handler.sendMessageDelayed(msg, MSG_DELAY_TIME);

			if(hotAdapter != null) {
				hotAdapter.notifyDataSetChanged();
			}
			EventManager.getInstance().logEvent(EVENT_TAG.CITY_ADD, "5");

			AreaManager.startAreaUpdateTask(weather, null, appContext);
		} else {
			onLocateFailed();
			Toast.makeText(appContext, R.string.dialog_no_cityinfo,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 当自动定位 Dialog 取消、超时；服务器连接失败；网络定位失败，视为定位失败
	 */
	private void onLocateFailed() {
		dismissLocatingDialog();// 关闭自动定位Dialog
		locateCancelled = true;
		if (hotAdapter != null) {
			hotAdapter.notifyDataSetChanged();
		}
		AreaManager.deleteArea(appContext, -99);// 定位失败后删除定位城市默认数据
	}

	/**
	 * Acts only while an attempt is still running and then marks it finished, so a timeout after
	 * success or cancel does nothing.
	 */
	private void onLocateTimeout() {
		if (!isLocating) {
			isLocating = true;
			onLocateFailed();
			Toast.makeText(appContext, R.string.dialog_locating_timeout,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Linked to request code 128; starts locating with addAfterLocate set, as the pre-Marshmallow
	 * path does.
	 */
	@RequestCode(requestCode = 128)
	private void onAddArea() {
		addAfterLocate = true;
		locateCancelled = false;
		startLocate();
	}

	/**
	 * Request 17 returns the selection. Request 18 adds the city and puts it in the widget area
	 * list while fewer or more than nine areas exist. At exactly nine it stores the city to
	 * replace and returns result 19 with the id, name and city_num 8. Either way an
	 * AddAreaActivity host finishes. Other requests go through finishAddCity.
	 */
	private void onAddCityConfirmed() {
		if(requestFrom == 17) {
			setResultAndFinish();
		} else if(requestFrom == 18) {
			if (areaInfos.size() != 9) {
				onCitySelected(selectedCityId, selectedCityName);
				saveCityToPrefs();
				Logger.debug(LOG_TAG, "城市数量没有超过9个，执行城市添加逻辑，并设置为常驻城市！");
			} else {
				Logger.debug(LOG_TAG,"城市数量超过9个了，执行替换城市流程！");
				saveLastCity(selectedCityId, selectedCityName);
				Intent intent = new Intent();
				intent.putExtra("city_id", selectedCityId);
				intent.putExtra("city_name",selectedCityName);
				intent.putExtra("city_num", 8);
				getActivity().setResult(19, intent);
			}
			if (getActivity() instanceof AddAreaActivity) {
				((AddAreaActivity) getActivity()).finish(false);
			}
		} else {
			finishAddCity();
		}

	}

	/**
	 * Stores {"city_id", "city_name"} as a JSON string in ProcessPrefer; a JSONException is only
	 * printed.
	 */
	private void saveLastCity(int cityId, String cityName) {
		try {
			JSONObject j = new JSONObject();
			j.put("city_id", cityId);
			j.put("city_name", cityName);
			prefer.setAreaToReplace(j.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ProcessPrefer prefer = new ProcessPrefer();
	/**
	 * Writes the selected id into slot 1 of the widget area ids, saves the array, posts
	 * AreaChangeEvent and passes the same ids to updateConcernedAreas.
	 */
	private void saveCityToPrefs() {
		int widgetId = 1;
		int[] ids = prefer.getWidgetAreaIds();
		ids[widgetId] = selectedCityId;
		prefer.setWidgetAreaIds(ids);
		BusManager.getInstance().post(new AreaChangeEvent());
		AreaManager.updateConcernedAreas(getActivity().getApplicationContext(), ids);
	}

	/**
	 * Returns RESULT_OK with "city_id" and "city_name" and finishes without saving the area.
	 */
	private void setResultAndFinish() {
		Intent intent = new Intent();
		intent.putExtra("city_id", selectedCityId);
		intent.putExtra("city_name", selectedCityName);
		getActivity().setResult(getActivity().RESULT_OK, intent);
		finishActivity();
	}

	/**
	 * Saves the selection, sets result 100 with position 0, and shows the tutorial on a first run
	 * while the fragment's list is empty. When that list holds one area, the selection is recorded
	 * as the preferred non-location area. An AddAreaActivity host finishes with finish(false); any
	 * other host with finish().
	 */
	private void finishAddCity() {
		onCitySelected(selectedCityId, selectedCityName);
		Intent i = new Intent();
		Bundle b = new Bundle();
		b.putInt("position", 0);
		i.putExtras(b);
		getActivity().setResult(100, i);
		if (isFirstRun && !hasCities()) {
			TutorialManager.getInstance().showTutorial(getActivity(),
					114, true);
		}
		if(areaInfos.size() == 1) {
			AreaInfo info = new AreaInfo();
			info.cityId = selectedCityId;
			info.cityName = selectedCityName;
			info.timestamp = "" + System.currentTimeMillis();
			info.isLocation = false;
			info.streetName = "";
			AreaManager.updatePreferredArea(getActivity().getApplicationContext(), info);
		}
		if (getActivity() instanceof AddAreaActivity) {
			((AddAreaActivity) getActivity()).finish(false);
		} else {
			getActivity().finish();
		}
	}

	/**
	 * For request 128, isLocating is set to false so onLocatingDismiss runs its failure branch and
	 * shows the message chosen by addAfterLocate and locationFailed.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> mDeniedPermissions) {
		super.onPermissionsDenied(requestCode, mDeniedPermissions);
		if(128 == requestCode) {
			isLocating = false;
			onLocatingDismiss();
		}
	}

}
