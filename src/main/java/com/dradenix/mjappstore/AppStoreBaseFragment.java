/*
 * Provides the shared body of an app store list screen: it inflates one layout, binds a banner
 * pager, page indicator, status layout and lazy scroll view, and leaves subclasses to supply the
 * header view, the banner and app list requests, and initData. loadData starts an app list request
 * and a banner request. Each app list reply appends rows to waterfallContainer, grows
 * contentHeight and moves lastToken to the last item's token, which later loadMoreData calls reuse
 * for paging. Scrolling near the end or reaching the bottom fetches the next page until an empty
 * reply sets noMoreData. Package events and onResume redraw each row's action button from the
 * AppInfo stored as the row's tag.
 */
package com.dradenix.mjappstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjappstore.activity.AppStoreDetailActivity;
import com.dradenix.mjappstore.activity.AppStoreSelectorActivity;
import com.dradenix.mjappstore.banner.HeaderBannerAdapter;
import com.dradenix.mjappstore.callback.AppListCallback;
import com.dradenix.mjappstore.callback.TopBannerCallback;
import com.dradenix.mjappstore.data.AppInfo;
import com.dradenix.mjappstore.data.AppStoreHeaderData;
import com.dradenix.mjappstore.data.TopBannerInfo;
import com.dradenix.mjappstore.engine.ApiRequests;
import com.dradenix.mjappstore.engine.AppDownloadManager;
import com.dradenix.mjappstore.engine.AppUtils;
import com.dradenix.mjappstore.receiver.AppStorePackageReceiver;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.scrollview.LazyScrollView;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.viewpager.CycleSlipViewPager;
import com.dradenix.webview.BrowserActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AppStoreBaseFragment
		extends Fragment
		implements View.OnClickListener, View.OnTouchListener, AppStorePackageReceiver.PackageChangeListener,
		           LazyScrollView.OnScrollListener {
	private static final String TAG = AppStoreBaseFragment.class.getSimpleName();
	/**
	 * Counts item views built since the last reset. createAppItemView increments it before using
	 * it, so in displayMode 2 the first row is numbered 1.
	 */
	protected int itemIndex;
	protected LayoutInflater inflater;

	protected DisplayMetrics displayMetrics;
	protected float density;

	protected int categoryId;
	public final int listMode = 2;
	/**
	 * Set to the newest fragment in onCreate. onDestroy clears it only while it still points to
	 * this fragment, so destroying an older fragment does not clear a newer one.
	 */
	public static AppStoreBaseFragment instance;
	protected int displayMode;

	/**
	 * Initial paging token. While lastToken equals it, no page has arrived yet, and that decides
	 * between the bottom spinner and the full-screen status views.
	 */
	public final String defaultDate = "0000-00-00";

	//*********************** views **********************
	private HeaderBannerAdapter bannerAdapter;
	protected View headerView;
	protected LazyScrollView scrollView;
	protected LinearLayout waterfallContainer;
	protected LinearLayout bannerContainer;
	protected LinearLayout bottomProgress;
	protected MJMultipleStatusLayout statusLayout;
	protected CityIndexControlView indexControl;
	protected RelativeLayout realviewEnterWrapper;
	//******************************************************

	protected boolean isLoading;
	public long lastLoadTime;

	//******************************************************
	protected CycleSlipViewPager bannerPager;
	protected List<TopBannerInfo> bannerList;
	public String adTitleKey = "AdTitle";
	public String adUrlKey = "AdUrl";
	/**
	 * Holds one entry per banner whose image URL starts with "http". bannerAdapter is built on
	 * this same list object, so the list is cleared and refilled in place, never replaced.
	 */
	protected final List<AppStoreHeaderData> headerDataList = new ArrayList<AppStoreHeaderData>();
	//pagination

	protected int currentPage = 0;
	protected boolean noMoreData = false;
	protected int initialPageSize = 15;
	protected int pageLimit = 15;
	/**
	 * Token of the last item in the newest non-empty reply. resetList sets it back to defaultDate.
	 */
	protected String lastToken = defaultDate;

	/**
	 * Sum of getItemHeight, in pixels, over the rows added since the last reset. onScrollEnd
	 * compares it with the scroll offset to decide when to fetch the next page.
	 */
	protected int contentHeight;

	public boolean bannerLoaded = false;
	public boolean listLoaded = false;
	public boolean scrollEnabled = false;

	/**
	 * Fetches banners through the subclass and rebuilds the pager pages. A null or empty reply
	 * hides the banner area instead.
	 */
	private void loadBanners() {
		requestBanners(new TopBannerCallback() {
			@Override
			public void onSuccess(final List<TopBannerInfo> banners) {
				if (banners != null && !banners.isEmpty()) {
					bannerList = banners;
					headerDataList.clear();
					if (indexControl != null) {
						indexControl.setVisibility(View.INVISIBLE);
					}
					if (realviewEnterWrapper != null) {
						realviewEnterWrapper.setVisibility(View.VISIBLE);
					}
					int mCurrentPosition;
					int bannerCount = bannerList.size();
					// Banners fill the screen width minus 10 dp. For example, 1080 px at density 3
					// gives 1050 px.
					float imageWidth = DeviceUtil.getScreenWidth() - 10 * DeviceUtil.getDensity();
					try {
						for (int i = 0; i < bannerCount; i++) {
							RemoteImageView iv = new RemoteImageView(getActivity());
							iv.setBorder(true);
							iv.setBkgFrameResID(R.drawable.skin_banner_mask);
							iv.setIsTouchClickable(false);
							final int index = i;
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if (AppUtils.allowClick()) {
										String type = banners.get(index).type;
										if ("1".equals(type)) {
											Intent mIntent = new Intent(getActivity(), BrowserActivity.class);
											mIntent.putExtra("title", banners.get(index).adname);
											mIntent.putExtra("target_url", banners.get(index).linkurl);
											getActivity().startActivity(mIntent);
										} else if ("2".equals(type)) {
											Intent intent = new Intent(getActivity(), AppStoreDetailActivity.class);
											intent.putExtra("appid", banners.get(index).linkurl);
											intent.putExtra("appName", banners.get(index).adname);
											intent.putExtra("downLoadCategory", banners.get(index).categoryid);
											intent.putExtra("formRelativeApp", false);
											getActivity().startActivity(intent);
										}
										ApiRequests.sendBannerHit(banners.get(index).id, banners.get(index).adname,
										                      categoryId, banners.get(index).categoryid);
									}
								}
							});
							// Only banners with an image URL starting with "http" get a page, so
							// headerDataList can be shorter than banners. The click index above
							// still refers to the full banners list.
							if (banners.get(i).imgurl.startsWith("http")) {
								RequestCreator request = Picasso.with(AppContext.getContext())
										.load(banners.get(i).imgurl);
								// The scale factor fits the banner to the width. A 700x200 banner
								// at 1050 px gives per 1.5 and a target height of 300 px.
								float per = imageWidth / banners.get(i).width;
								request.resize((int) imageWidth, (int) ((banners.get(i).height) * per)).into(iv);
								headerDataList.add(new AppStoreHeaderData(iv));
							}
						}
						// The pager height follows the first banner's aspect ratio, even when that
						// banner got no page because its URL does not start with "http".
						float per = imageWidth / banners.get(0).width;
						bannerPager.setHeight((int) ((banners.get(0).height) * per));

						// The adapter may have been detached by an earlier empty reply, so it is
						// reattached before the notify.
						if (bannerPager.getAdapter() == null) {
							bannerPager.setAdapter(bannerAdapter);
						}
						bannerAdapter.notifyDataSetChanged();
						if (headerDataList.size() > 1) {
							// 设置setCurrentItem大数，可以往前翻页
							bannerPager.setCurrentItem(headerDataList.size() * 1000, false);
						}
						// The indicator is sized to the pages actually built and starts at
						// position 0. Auto scroll then advances every 5000 ms.
						if (indexControl != null) {
							indexControl.setVisibility(View.VISIBLE);
							mCurrentPosition = 0;
							indexControl.updateIndicator(headerDataList.size(), mCurrentPosition);
						}
						bannerAdapter.startAutoScroll(5000);
					} catch (Exception e) {
						Logger.e(TAG, e.getMessage());
						Logger.e(TAG, "error");
					}
				} else {
					// With no banners, the banner area and indicator are hidden and the pager
					// drops its adapter.
					if (realviewEnterWrapper != null) {
						realviewEnterWrapper.setVisibility(View.GONE);
					}
					if (bannerPager != null) {
						bannerPager.setAdapter(null);
					}
					if (indexControl != null) {
						indexControl.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(Exception e) {
			}
		});
	}

	private void loadAppList() {
		// isLoading blocks overlapping page requests. It is set here and cleared in both
		// callbacks.
		isLoading = true;
		requestAppList(new AppListCallback() {
			@Override
			public void onSuccess(List<AppInfo> appInfolist) {
				isLoading = false;
				hideBottomProgress();
				if (statusLayout != null) {
					statusLayout.showContentView();
				}

				if (appInfolist != null && !appInfolist.isEmpty()) {
					for (int i = 0; i < appInfolist.size(); i++) {
						Logger.e("applist", "appin3FOL:" + appInfolist.get(i).getPkgName());
						// A row is built only for an item with a non-empty app id and package
						// name, a nonzero version code and an attached activity. Skipped items
						// still move the token forward.
						if (!CommonUtils.isEmptyOrNull(appInfolist.get(i).getAppid()) && getActivity() != null &&
						    appInfolist.get(i).getVersioncode() != 0 &&
						    !CommonUtils.isEmptyOrNull(appInfolist.get(i).getPkgName())) {
							appInfolist.get(i).refreshState(getActivity());
							addAppItem(appInfolist, i);
						}
					}
					// The token comes from the last item of the reply, whether or not that item
					// produced a row.
					lastToken = appInfolist.get(appInfolist.size() - 1).getToken();
				}
				// A null reply before any page has arrived goes back to the loading view. An empty
				// list marks the end of paging, so onScrollEnd and onBottom stop requesting.
				if (appInfolist == null && defaultDate.equals(lastToken)) {
					//加载数据失败
					itemIndex = 0;
					statusLayout.showLoading();
				} else if (appInfolist != null && appInfolist.isEmpty()) {
					noMoreData = true;
				}
			}

			@Override
			public void onFailure(Exception e) {
				isLoading = false;
				hideBottomProgress();
				// Only a failure on the first page shows the no-network view. Later failures just
				// hide the bottom spinner.
				if (statusLayout != null && defaultDate.equals(lastToken)) {
					statusLayout.showNoNetwork();
				}
			}
		});
	}

	/**
	 * Rows are de-duplicated by icon URL through addedIconMap. A repeated icon adds no row and
	 * changes neither contentHeight nor itemIndex.
	 */
	private void addAppItem(List<AppInfo> appInfoList, int i) {
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		                                                                   LinearLayout.LayoutParams.WRAP_CONTENT);
		View item;
		// The row height is fixed at 82 dp and overrides WRAP_CONTENT. At density 2 that is 164
		// px.
		llParams.height = (int) (82 * DeviceUtil.getDensity());
		Logger.e("applist", "appi2nFOL:" + appInfoList.size());
		if (!addedIconMap.containsKey(appInfoList.get(i).getIcon())) {
			addedIconMap.put(appInfoList.get(i).getIcon(), true);
			contentHeight += getItemHeight(appInfoList.get(i));
			item = createAppItemView(appInfoList.get(i));
			waterfallContainer.addView(item, llParams);
			Logger.e("applist", "appinFOL:" + appInfoList.size());
		}
	}

	/**
	 * Starts from the app's own state. An app id found in the engine's state map takes its state
	 * from that map instead.
	 */
	private int getAppState(AppInfo appInfo) {
		int state = appInfo.getSoftstate();
		// apps tracked by id in the engine's state map use that state instead
		if (AppUtils.emojiResIds.containsKey(appInfo.getAppid())) {
			state = AppUtils.emojiResIds.get(appInfo.getAppid());
		}
		return state;
	}

	/**
	 * Height in pixels of one list item. Subclasses may override it.
	 */
	protected float getItemHeight(AppInfo appInfo) {
		return 82 * DeviceUtil.getDensity();
	}

	protected Animation leftInAnim;
	protected Animation leftOutAnim;
	protected Animation rightInAnim;
	protected Animation rightOutAnim;

	/**
	 * Loaded from setupViews, so an attached activity is needed.
	 */
	private void initAnimations() {
		leftInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.appstore_ad_left_in);
		leftOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.appstore_ad_left_out);
		rightInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.appstore_ad_right_in);
		rightOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.appstore_ad_right_out);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayMetrics = getResources().getDisplayMetrics();
		density = getResources().getDisplayMetrics().density;
		contentHeight = 0;
		// Registered with a null second argument. onDestroy unregisters with the same arguments.
		AppStorePackageReceiver.register(getActivity(), null);
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for createAppItemView, which inflates each row with it.
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.layout_appstore_base_fragment, container, false);
		// bindViews must come first, because createHeaderView's result is added to
		// bannerContainer, and setupViews uses statusLayout and scrollView. initData runs last,
		// when every view is ready.
		bindViews(view);
		headerView = createHeaderView();
		if (headerView != null) {
			bannerContainer.addView(headerView);
		}
		setupViews();
		initData();
		return view;
	}

	@Override
	public void onClick(View view) {

	}

	abstract protected View createHeaderView();

	/**
	 * The subclass fetches banners and reports through the callback. onSuccess with null or an
	 * empty list hides the banner area.
	 */
	abstract protected void requestBanners(TopBannerCallback callback);

	/**
	 * The subclass must end in onSuccess or onFailure. Otherwise isLoading stays true, and
	 * loadData and loadMoreData start nothing more.
	 */
	abstract protected void requestAppList(AppListCallback callback);

	abstract protected void initData();

	protected void hideBottomProgress() {
		if (bottomProgress != null) {
			bottomProgress.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Does a full load: a page of apps, then banners, recording lastLoadTime. Without a network it
	 * shows the no-network view and starts nothing. The bottom spinner appears only once a page
	 * already exists.
	 */
	protected void loadData() {
		if (!isLoading) {
			if (!DeviceUtil.isNetworkAvailable()) {
				statusLayout.showNoNetwork();
			} else {
				if (!defaultDate.equals(lastToken)) {
					showBottomProgress();
				}
				loadAppList();
				lastLoadTime = System.currentTimeMillis();
				loadBanners();
			}
		}
	}

	/**
	 * Fetches only the next app page, with no network check and no banner refresh. Failures reach
	 * the callback's onFailure.
	 */
	protected void loadMoreData() {
		if (!isLoading) {
			if (!defaultDate.equals(lastToken)) {
				showBottomProgress();
			}
			loadAppList();
		}
	}

	public void showBottomProgress() {
		bottomProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Stops banner auto scroll and unregisters the package receiver registered in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}

		AppStorePackageReceiver.unregister(getActivity(), null);
		if (bannerAdapter != null) {
			bannerAdapter.stopAutoScroll();
		}
	}

	@Override
	public void onDownloadFinish() {
		refreshAppStates();
	}

	@Override
	public void onDownloading() {
		refreshAppStates();
	}

	@Override
	public void onInstalled() {
		refreshAppStates();
	}

	@Override
	public void onUninstalled() {
		refreshAppStates();
	}

	@Override
	public void onResume() {
		// Installs or downloads may have changed while the screen was away, so the buttons are
		// redrawn on return.
		super.onResume();
		refreshAppStates();
	}

	@Override
	public void onDown(MotionEvent ev) {

	}

	@Override
	public void onScrollStart() {

	}

	@Override
	public void onScrollEnd() {
		// Prefetches when less than two screen heights of content remain below the offset. With
		// contentHeight 3000, scrollY 1200 and a 1000 px screen, 1800 < 2000, so the next page
		// loads.
		if ((contentHeight - scrollView.getScrollY() < displayMetrics.heightPixels * 2) && !(noMoreData)) {
			if (!isLoading) {
				loadMoreData();
			}
		}
	}


	@Override
	public void onScrollEndDelay() {

	}

	/**
	 * Icon URLs already shown in the current list, used by addAppItem to skip duplicates.
	 * resetList clears it.
	 */
	protected final Map<String, Boolean> addedIconMap = new HashMap<String, Boolean>();


	protected void onRetry() {

	}

	@Override
	public void onBottom() {
		// Reaching the bottom fetches another page unless an empty reply already ended paging.
		// loadMoreData ignores the call while a request is pending.
		if (!noMoreData) {
			loadMoreData();
		}
	}

	@Override
	public void onTop() {

	}

	@Override
	public void onScroll(MotionEvent ev) {

	}

	@Override
	public void onAutoScroll(int l, int t, int oldl, int oldt) {

	}

	@Override
	public void onSizeChanged() {

		// Asks the row container to lay out again after a size change.
		waterfallContainer.requestLayout();

	}

	/**
	 * Rows carry their AppInfo as the tag, set in createAppItemView. Children without one are
	 * skipped, and nothing happens before the views are bound.
	 */
	public void refreshAppStates() {
		if (waterfallContainer != null) {
			for (int i = 0; i < waterfallContainer.getChildCount(); i++) {
				View appview = waterfallContainer.getChildAt(i);
				Object tag = appview.getTag();
				if (tag != null && tag instanceof AppInfo) {
					AppInfo appInfo = (AppInfo) tag;
					appInfo.refreshState(getActivity());
					updateActionButton(appview, appInfo);
				}
			}
		}
	}

	/**
	 * Resets paging, then does a full load, banners included.
	 */
	public void reload() {
		resetList();
		loadData();
	}

	/**
	 * Clears the rows, the icon map, the counters and the end flag, and sets lastToken back to
	 * defaultDate, so the next reply counts as the first page. The banners stay as they are.
	 */
	public void resetList() {
		if (waterfallContainer != null) {
			waterfallContainer.removeAllViews();
		}
		pageLimit = 10;
		lastToken = defaultDate;
		contentHeight = 0;
		addedIconMap.clear();
		itemIndex = 0;
		noMoreData = false;
	}

	/**
	 * Maps the state to a label and style. 1 opens, 2 downloads, 3 updates, 4 shows a disabled
	 * downloading label, and 5 installs. Any other state leaves the button as it was.
	 */
	protected void updateActionButton(View appView, AppInfo appInfo) {
		Button button = (Button) appView.findViewById(R.id.btn_appstore_button);
		int state = getAppState(appInfo);
		if (state == 5) {
			button.setText(AppUtils.getString(R.string.install));
			button.setClickable(true);
			button.setEnabled(true);
			button.setBackgroundResource(R.drawable.common_btn_blue_selector);
		} else if (state == 4) {
			button.setText(AppUtils.getString(R.string.app_downloading));
			button.setClickable(false);
			button.setEnabled(false);
			button.setBackgroundResource(R.drawable.common_btn_gray);
		} else if (state == 3) {
			button.setText(AppUtils.getString(R.string.update));
			button.setClickable(true);
			button.setEnabled(true);
			button.setBackgroundResource(R.drawable.common_btn_red_selector);
		} else if (state == 1) {
			button.setText(AppUtils.getString(R.string.open));
			button.setClickable(true);
			button.setEnabled(true);
			button.setBackgroundResource(R.drawable.common_btn_blue_selector);
		} else if (state == 2) {
			button.setText(AppUtils.getString(R.string.download));
			button.setClickable(true);
			button.setEnabled(true);
			button.setBackgroundResource(R.drawable.common_btn_green_selector);
		}
	}

	/**
	 * Counts of 10000 or more are shown in whole ten-thousands with the unit character, so "23456"
	 * becomes 2 with the unit. A non-numeric count is logged and leaves the text unset, but the
	 * view is still made visible.
	 */
	protected void setDownloadCount(String count, TextView downNumView) {
		//假如字符串不为空，并且数值不小于10000，就显示单位为万
		if (!CommonUtils.isEmptyOrNull(count)) {
			try {
				int dwC = Integer.parseInt(count);
				if (dwC >= 10000) {
					dwC = dwC / 10000;
					if (downNumView != null) {
						downNumView.setText(dwC + "万" + getResources().getString(R.string.appstore_down_num));
					}
				} else if (downNumView != null) {
					downNumView.setText(count + getResources().getString(R.string.appstore_down_num));
				}
			} catch (Exception e) {
				Logger.log(TAG, e.getMessage());
			}
		}
		if (downNumView != null) {
			downNumView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Reads the selected tab's category from the selector activity's static instance. It falls
	 * back to 1 when that activity, its tabs or its tab list are missing or empty, or when the
	 * lookup throws.
	 */
	private int getCategoryId() {
		int categoryId = 1;
		try {
			if (AppStoreSelectorActivity.instance != null && AppStoreSelectorActivity.instance.mTabHost != null &&
			    AppStoreSelectorActivity.instance.mAppTabInfoList != null &&
			    !AppStoreSelectorActivity.instance.mAppTabInfoList.isEmpty()) {
				int currentTab = AppStoreSelectorActivity.instance.mTabHost.getCurrentTab();
				categoryId = AppStoreSelectorActivity.instance.mAppTabInfoList.get(currentTab).getCategoryid();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categoryId;
	}

	/**
	 * Acts on the button tap using the app's own state, not getAppState. A download or update
	 * starts only when the app id is absent from the engine's state map. The Button argument is
	 * not stored.
	 */
	private class AppButtonListener implements View.OnClickListener {
		private final AppInfo appInfo;

		public AppButtonListener(AppInfo appInfo, Button button) {
			this.appInfo = appInfo;
		}

		@Override
		public void onClick(View view) {
			if (AppUtils.allowClick()) {
				int state = appInfo.getSoftstate();
				if (state == 2) {
					if (!AppUtils.emojiResIds.containsKey(appInfo.getAppid())) {
						AppDownloadManager.getInstance(AppContext.getContext())
								.download(true, 0, 1,
								          appInfo.getLinkurl(), appInfo.getPkgName(), appInfo.getAppid(),
								          appInfo.getName(), categoryId, appInfo.getVersioncode(),
								          null,
								          1);
					}
				}
				//已安装，点击启动
				else if (state == 1) {
					String pkgName = appInfo.getPkgName();
					if (!CommonUtils.isEmptyOrNull(pkgName)) {
						AppUtils.launchApp(getActivity(), pkgName);
					}
				}
				//有新版本，点击下载更新
				else if (state == 3) {
					if (!AppUtils.emojiResIds.containsKey(appInfo.getAppid())) {
						AppDownloadManager.getInstance(AppContext.getContext())
								.download(true, 0, 1,
								          appInfo.getLinkurl(), appInfo.getPkgName(), appInfo.getAppid(),
								          appInfo.getName(), categoryId, appInfo.getVersioncode(), null,
								          1);
					}
				}
				//正在下载，点击提示下载中
				else if (state == 4) {
					Toast.makeText(getActivity(), R.string.rc_downloading, Toast.LENGTH_SHORT).show();
				}
				//已下载，未安装，点击提示安装
				else if (state == 5) {
					// The downloaded file name is the package name joined to the app id plus
					// ".apk". The install intent is sent only if that file is found.
					String name = appInfo.getPkgName() + appInfo.getAppid() + ".apk";
					if (name != null && AppUtils.hasDownloadedApk(getActivity(), name)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						FileUtils.setApkInstallIntent(intent, name);
						getActivity().startActivity(intent);
					}
				}
			}
		}
	}

	/**
	 * Builds one row: button state, AppInfo tag, name (numbered in displayMode 2), download count,
	 * description, size in MB and icon. A tap on the row opens the detail screen.
	 */
	public View createAppItemView(final AppInfo appInfo) {
		itemIndex++;
		RemoteImageView iconImg;
		Button actionButton;
		TextView appNameView;
		TextView downNumView;
		TextView descrView;
		TextView appSizeView;

		// Inflated without a parent. addAppItem supplies the layout params when it adds the row.
		View item = inflater.inflate(R.layout.item_appstroe_list, null);

		iconImg = (RemoteImageView) item.findViewById(R.id.riv_appstore_remote_image);

		updateActionButton(item, appInfo);
		item.setTag(appInfo);
		actionButton = (Button) item.findViewById(R.id.btn_appstore_button);
		actionButton.setOnClickListener(new AppButtonListener(appInfo, actionButton));

		appNameView = (TextView) item.findViewById(R.id.tv_app_name);
		appNameView.setMaxEms(6);
		if (displayMode == 2) {
			appNameView.setText(itemIndex + "." + appInfo.getName());
		} else {
			appNameView.setText(appInfo.getName());
		}

		downNumView = (TextView) item.findViewById(R.id.tv_appstore_down_num);
		setDownloadCount(appInfo.getDownload(), downNumView);

		descrView = (TextView) item.findViewById(R.id.tv_appstore_description);
		appSizeView = (TextView) item.findViewById(R.id.tv_appstore_app_size);

		descrView.setMaxEms(11);
		descrView.setText(appInfo.getDesc());

		if (!CommonUtils.isEmptyOrNull(appInfo.getSize())) {
			appSizeView.setVisibility(View.VISIBLE);
			appSizeView.setText(appInfo.getSize() + "M");
		}

		String url = appInfo.getIcon();
		// The icon view is tagged with its URL before Picasso loads into it.
		iconImg.setTag(url);
		Picasso.with(AppContext.getContext())
				.load(url)
				.into(iconImg);
		iconImg.setBorder(true);
		iconImg.setBkgFrameResID(R.drawable.skin_icon_bg);

		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppUtils.allowClick()) {
					Intent intent = new Intent(getActivity(), AppStoreDetailActivity.class);
					intent.putExtra("appid", appInfo.getAppid());
					intent.putExtra("appName", appInfo.getName());
					intent.putExtra("downLoadCategory", categoryId);
					intent.putExtra("formRelativeApp", false);
					// Started for a result with request code 2, so the result returns to this
					// fragment.
					startActivityForResult(intent, 2);
				}
			}
		});

		return item;
	}


	/**
	 * Reads the category once, when the views are created. Retry shows the loading view, resets
	 * and reloads, then calls the onRetry hook.
	 */
	private void setupViews() {
		categoryId = getCategoryId();
		statusLayout.showLoading();
		statusLayout.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.allowClick()) {
					statusLayout.showLoading();
					reload();
					onRetry();
				}
			}
		});
		scrollView.getView();
		scrollView.setOnScrollListener(this);
		initAnimations();
	}

	/**
	 * The adapter is built on headerDataList itself, so in-place changes in loadBanners show on
	 * notifyDataSetChanged.
	 */
	private void bindViews(View contentView) {
		scrollView = (LazyScrollView) contentView.findViewById(R.id.lsv_appsotre_scroll);
		waterfallContainer = (LinearLayout) contentView.findViewById(R.id.appstore_waterfall_container);
		bottomProgress = (LinearLayout) contentView.findViewById(R.id.appstore_bottom_progress);
		bannerContainer = (LinearLayout) contentView.findViewById(R.id.layout_banner_container);
		bannerContainer.setVisibility(View.VISIBLE);
		statusLayout = (MJMultipleStatusLayout) contentView.findViewById(R.id.status_layout);
		indexControl = (CityIndexControlView) contentView.findViewById(R.id.appstore_index_control);
		indexControl.setInterval((int) (DeviceUtil.getDensity() * 8));
		indexControl.setVisibility(View.VISIBLE);
		realviewEnterWrapper = (RelativeLayout) contentView.findViewById(R.id.realview_enter_wrapper);
		realviewEnterWrapper.setVisibility(View.VISIBLE);
		bannerPager = (CycleSlipViewPager) contentView.findViewById(R.id.banner_viewpager);
		bannerAdapter = new HeaderBannerAdapter(headerDataList, bannerPager, indexControl);
		bannerPager.setAdapter(bannerAdapter);
	}

	/**
	 * Returns false so touch events are never consumed here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
