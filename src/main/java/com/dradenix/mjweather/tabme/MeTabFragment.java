/*
 * Drives the "me" tab. It shows a header, an action bar and five content sections inside a
 * pull-to-refresh scroll view. MePresenter loads data for the current cityId and calls back
 * through the MeView methods, which hand each region to its section helper. The city state
 * (cityId, cityName, isLocated) is first read from the saved areas. It is then changed by the area
 * picker result or by a location request, and every refreshData call redraws the city label and
 * location icon. The fragment also shows a full-screen blocking ad dialog whose close animation
 * moves the ad into a grid icon.
 */
package com.dradenix.mjweather.tabme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.location.LocationCallback;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.tab.BlockingDialogFactory;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.tab.db.BlockingDao;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.base.BasePresenterFragment;
import com.dradenix.mjweather.me.header.MeHeaderCnView;
import com.dradenix.mjweather.me.header.MeTabHeaderCn;
import com.dradenix.mjweather.tabme.service.AdServicePage;
import com.dradenix.mjweather.tabme.service.MeBottomPage;
import com.dradenix.mjweather.tabme.service.ServicePage;
import com.dradenix.mjweather.tabme.service.ToolPage;
import com.dradenix.mjweather.tabme.service.WelfarePage;
import com.dradenix.mjweather.tabme.widget.RefreshContainer;
import com.dradenix.mjweather.tabme.widget.ScrollViewMonitor;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.EmotionTextUtils;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.prioritized.PrioritizedRunnable;
import com.garvenia.area.AddAreaActivity;

import java.util.ArrayList;
import java.util.List;

public class MeTabFragment extends BasePresenterFragment implements View.OnClickListener, MeView {

    private View rootView;
    private MePresenter mePresenter;
    private LinearLayout headContainer, actionContainer;
    private View locationIcon;
    private MainActivity mainActivity;
    private TextView cityText;
    /**
     * Text placed before the located address parts when the located city's name is built, both in
     * loadSavedArea and after a successful location.
     */
    private String defaultCityName;
    private AccountProvider accountManager;
    /**
     * Half of actionHeight. A stopped scroll below this offset snaps back to 0, and one between it
     * and actionHeight snaps to actionHeight.
     */
    private int halfActionHeight;
    private ScrollViewMonitor scrollView;
    private int actionHeight;
    private int scrollY;
    private View contentView;
    private RefreshContainer refreshContainer;
    /**
     * True while a location request is pending. The pull-to-refresh listener skips its own load
     * while it is set, and showDataError reads it to decide whether to report a location failure.
     */
    private boolean locating;
    /**
     * Chooses whether refreshData shows the location icon. It is true only when the city came from
     * a location fix or from the saved located entry.
     */
    private boolean isLocated;
    private int tabHeight;
    private int screenHeight;
    /**
     * Root view of the bottom section. The layout listener resizes its height so the scrollable
     * content fills the screen.
     */
    private View blockView;

    private LinearLayout contentContainer;
    private MeHeaderCnView actionHelper;
    private MeTabHeaderCn headerHelper;
    private WelfarePage regionHelper;
    private AdServicePage cardAdHelper;
    private MeBottomPage footerHelper;
    private ServicePage bannerHelper;
    private ToolPage gridHelper;
    private int statusBarHeight;
    /**
     * Starts at -100, so it differs from any id the area picker returns. It keeps that value and
     * is sent to the presenter as "-100" if no saved area exists. In this class, -99 selects the
     * located city and positive values are saved cities.
     */
    private int cityId = -100;
    private String cityName = "";


    /**
     * Delegates to the protected newPresenter, so a subclass can return a different presenter
     * without overriding this lifecycle method.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        headerHelper.onStop();
        RedPointManager.getInstance().refreshBadges();
    }

    /**
     * Caches the activity, presenter and pixel sizes used later by the layout and scroll
     * listeners. refreshData does nothing until mePresenter is set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        mePresenter = (MePresenter) getPresenter();
        defaultCityName = getString(R.string.me_location_city);
        accountManager = AccountProvider.getInstance();
        actionHeight = (int) mainActivity.getResources().getDimension(R.dimen.me_action_height);
        screenHeight = DeviceUtil.getScreenHeight();
        statusBarHeight = DeviceUtil.getStatusBarHeight();
        tabHeight = (int) mainActivity.getResources().getDimension(R.dimen.main_fragment_tab_height);
        // Shifting right by one halves the height and drops any remainder, for example 151 becomes
        // 75.
        halfActionHeight = actionHeight >> 1;
        rootView = inflater.inflate(R.layout.fragment_tab_me, container, false);
        return rootView;
    }

    protected MePresenter newPresenter() {
        return new MePresenter(this);
    }

    /**
     * The order matters. loadSavedArea runs before initViews so the label shows the saved city.
     * The helpers must exist before setViewController and before initViews inflates them.
     * restoreState runs once the views are attached. The closing refreshData(false) loads data for
     * the saved cityId.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadSavedArea();
        headerHelper = new MeTabHeaderCn(getActivity());
        actionHelper = new MeHeaderCnView(getActivity());
        cardAdHelper = new AdServicePage(getActivity());
        regionHelper = new WelfarePage(getActivity());
        gridHelper = new ToolPage(getActivity());
        bannerHelper = new ServicePage(getActivity());
        footerHelper = new MeBottomPage(getActivity());
        headerHelper.setViewController(actionHelper);
        initViews(rootView);
        headerHelper.restoreState(savedInstanceState);
        actionHelper.restoreState(savedInstanceState);
        refreshData(false);
    }


    /**
     * Handles the area picker opened with request code 17. A result with the same cityId as the
     * current one is ignored. -99 starts a location request, and a positive id becomes the new
     * city with isLocated cleared. A missing extra yields -1, which falls through both branches,
     * as does 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17 && data != null) {
            int cityId = data.getIntExtra("city_id", -1);
            String cityName = data.getStringExtra("city_name");
            if (this.cityId != cityId) {
                Logger.d("lijf", "onActivityResult: " + cityId);
                if (cityId == -99) {
                    requestLocation();
                } else if (cityId > 0) {
                    isLocated = false;
                    // A missing name from the picker becomes an empty label rather than null.
                    this.cityName = TextUtils.isEmpty(cityName) ? "" : cityName;
                    this.cityId = cityId;
                    refreshContainer.startRefresh();
                }
            }
        }
    }

    /**
     * locating is set before startRefresh. That way, if the container's refresh listener fires,
     * its check on the flag stops it from loading data for the old city. The location callback
     * does the load instead.
     */
    private void requestLocation() {
        locating = true;
        refreshContainer.startRefresh();
        MJLocationManager locationManager = new MJLocationManager();
        locationManager.locate(getContext(), MJLocationSource.MOJI_LOCATION, new LocationCallback() {
            @Override
            public void onLocateSuccess(MJLocation moJiLocation) {
                // A null view means the fragment's view is gone, so the UI is not touched. The
                // flag is still cleared so later pull-to-refresh loads are not blocked.
                if (getView() == null) {
                    locating = false;
                    return;
                }
                if (moJiLocation != null) {//显示下位置
                    // Builds the label from the default prefix plus city, district and street,
                    // then takes the numeric city id from the same fix.
                    cityName = EmotionTextUtils.join(defaultCityName, moJiLocation.getCity(), moJiLocation.getDistrict(), moJiLocation.getStreet()).toString();
                    cityId = moJiLocation.getMJCityID();
                    cityText.setText(cityName);
                    isLocated = true;
                    Logger.d("lijf", "onLocateSuccess: " + cityName);
                    refreshData(false);
                } else {
                    // A null location is handled like a failed one. That path clears locating as
                    // well, and it is cleared again just below.
                    onLocateFailed(moJiLocation);
                }
                locating = false;
            }

            @Override
            public void onLocateFailed(MJLocation moJiLocation) {
                if (getView() == null) {
                    locating = false;
                    return;
                }
                refreshContainer.onRefreshComplete();
                // locating is still true at this point, so showDataError passes its check and
                // shows the network toast even though getIpFailed is true.
                showDataError(true);
                locating = false;
            }
        });
    }

    /**
     * Only the first saved area decides the mode. If its id is -99, it is the located entry: the
     * real id comes from getWeatherLocationCityId and the label is the prefix, city and street.
     * Otherwise the current area's id and name are used when present. An empty name leaves
     * cityName unchanged (initially ""). An empty list only shows a toast and leaves cityId at
     * -100.
     */
    private void loadSavedArea() {
        List<AreaInfo> areas = AreaManager.getAllAreas(mainActivity);
        if (areas == null || areas.isEmpty()) {
            ToastUtils.showShortToast("城市列表为空");
        } else {
            AreaInfo areaInfo = areas.get(0);
            int saveCityId = areaInfo.cityId;
            if (saveCityId == -99) {//显示定位
                saveCityId = AreaManager.getWeatherLocationCityId(mainActivity);
                cityName = EmotionTextUtils.join(defaultCityName, areaInfo.cityName, areaInfo.streetName).toString();
                isLocated = true;
            } else {//显示保存的城市
                AreaInfo currentArea = AreaManager.getCurrentArea(mainActivity);
                if (currentArea != null) {
                    saveCityId = currentArea.cityId;
                    if (!TextUtils.isEmpty(currentArea.cityName)) {
                        cityName = currentArea.cityName;
                    }
                }
                isLocated = false;
            }
            cityId = saveCityId;
        }
    }


    /**
     * Does nothing until onCreateView has set mePresenter. A non-server load resets the pressed
     * background. A server load reports block exposure first, but only once adsLoaded is set.
     */
    public void refreshData(boolean fromServer) {
        if (mePresenter != null) {
            if (!fromServer) {
                mainActivity.setPressedBG(false);
            } else if (adsLoaded) {
                loadBlocksInBackground();
            }
            // The city id is sent as a string, for example 101 becomes "101".
            mePresenter.loadMeData(String.valueOf(cityId), fromServer);
            if (isLocated) {
                locationIcon.setVisibility(View.VISIBLE);
            } else {
                locationIcon.setVisibility(View.GONE);
            }
            // The label and icon are redrawn on every call, so any change made to the city fields
            // before a refresh becomes visible here.
            cityText.setText(cityName);
        }
    }

    /**
     * The inflate order below sets the on-screen order: tool grid, welfare, ad service, service,
     * bottom. loadBlocksInBackground reports sections 0 to 3 in the same order.
     */
    private void initViews(View rootView) {
        headContainer = (LinearLayout) rootView.findViewById(R.id.ll_container_head);
        actionContainer = (LinearLayout) rootView.findViewById(R.id.ll_container_action);
        contentContainer = (LinearLayout) rootView.findViewById(R.id.ll_container_content);
        rootView.findViewById(R.id.area_container).setOnClickListener(this);
        cityText = (TextView) rootView.findViewById(R.id.city);
        locationIcon = rootView.findViewById(R.id.location_icon);
        cityText.setText(cityName);
        addHeadView();
        addActionView();
        contentContainer.addView(gridHelper.inflate(contentContainer, false));
        contentContainer.addView(regionHelper.inflate(contentContainer, false));
        contentContainer.addView(cardAdHelper.inflate(contentContainer, false));
        contentContainer.addView(bannerHelper.inflate(contentContainer, false));
        contentContainer.addView(footerHelper.inflate(contentContainer, false));
        blockView = footerHelper.getRootView();

        contentView = rootView.findViewById(R.id.content);
        refreshContainer = (RefreshContainer) rootView.findViewById(R.id.pull_refresh);
        refreshContainer.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While locating, the location callback calls refreshData itself after cityId is
                // updated, so a load here would use the old city.
                if (!locating) {
                    refreshData(false);
                }
            }

            @Override
            public void onPullReset() {

            }
        });
        // Keeps the content at least one screen tall by sizing the bottom section. For a logged-in
        // user, contentHeight = content height − actionHeight + status bar + 50dp. For example,
        // with 1800 − 200 + 60 + 150 = 1810 on a 1920 screen and tabHeight 150, 1811 < 1920, so
        // the footer becomes 1920 − 1810 + 150 = 260. Content taller than the screen shrinks a
        // footer taller than tabHeight back to tabHeight. Within one pixel of the screen height
        // nothing changes. A logged-out user only gets the shrink.
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (accountManager.isLogin()) {
                    int contentHeight = v.getHeight() - actionHeight + statusBarHeight + DeviceUtil.dp2px(50.0F);
                    Logger.d("lijf", "onLayoutChange: LEF = " + contentHeight + "; ActionH = " + actionHeight + " statbar = " + statusBarHeight + "   " + screenHeight);
                    if (contentHeight > screenHeight && blockView.getHeight() > tabHeight) {
                        Logger.d("lijf", "onLayoutChange: ---------------------");
                        setHeaderHeight(tabHeight);
                    } else if (contentHeight + 1 < screenHeight) {
                        Logger.d("lijf", "onLayoutChange: <<<<<<<");
                        setHeaderHeight(screenHeight - contentHeight + tabHeight);
                    }
                } else {
                    Logger.d("lijf", "onLayoutChange: ********" + blockView.getHeight());
                    if (blockView.getHeight() > tabHeight) {
                        Logger.d("lijf", "onLayoutChange: HHHHH");
                        setHeaderHeight(tabHeight);
                    }

                }
            }
        });
        scrollView = (ScrollViewMonitor) rootView.findViewById(R.id.scrollview);
        // Scroll offsets go straight to the header. When scrolling stops, a logged-in user is
        // snapped so the action bar is either fully shown or fully scrolled away. For example,
        // with actionHeight 200, 80 goes to 0, 130 goes to 200, and 250 stays as it is. Exposure
        // is reported after every stop, logged in or not.
        scrollView.setOnScrollListener(new ScrollViewMonitor.ScrollChangeListener() {
            @Override
            public void onScrolled(int scrollY) {
                headerHelper.applyScrollOffset(scrollY);
            }

            @Override
            public void onScrollStopped() {
                if (accountManager.isLogin()) {
                    scrollY = scrollView.getScrollY();
                    if (scrollY < halfActionHeight) {
                        scrollView.smoothScrollTo(0, 0);
                    } else if (scrollY < actionHeight) {
                        scrollView.smoothScrollTo(0, actionHeight);
                    }
                }
                loadBlocksInBackground();
            }
        });
        // Starts scroll monitoring when the finger lifts. Returning false leaves the touch
        // unconsumed, so the ScrollView still scrolls and flings normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.startMonitoring();
                }
                return false;
            }
        });
    }

    /**
     * Mirrors the fromCache flag of the last showRegionAds call. refreshData(true) reports
     * exposure only while it is true.
     */
    private boolean adsLoaded;

    /**
     * Reports exposure for the first four sections with indices 0 to 3 on a background thread. The
     * bottom section is not reported.
     */
    private void loadBlocksInBackground() {
        ThreadManager.getInstance().execute(new PrioritizedRunnable(ThreadPriority.BACKGROUND) {
            @Override
            public void run() {
                gridHelper.reportExposure(0);
                regionHelper.reportExposure(1);
                cardAdHelper.reportExposure(2);
                bannerHelper.reportExposure(3);
            }
        }, ThreadType.NORMAL_THREAD);

    }


    /**
     * Sets blockView's layout height in pixels. setLayoutParams requests a new layout, so the
     * layout-change listener runs again with the new size.
     */
    private void setHeaderHeight(int h) {
        ViewGroup.LayoutParams layoutParams = blockView.getLayoutParams();
        layoutParams.height = h;
        blockView.setLayoutParams(layoutParams);

    }

    private void addHeadView() {
        View headView = headerHelper.getView();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headContainer.addView(headView, layoutParams);
    }

    private void addActionView() {
        View view = actionHelper.getView();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionContainer.addView(view, layoutParams);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        headerHelper.onRefresh();
        actionHelper.onRefresh();
    }


    /**
     * The single-ad region goes to the ad service section, with its ad control set before its
     * data.
     */
    @Override
    public void showRegionAd(MeServiceEntity.EntranceRegionResListBean mAdResListBean,
                             CommonAdControl control) {
        cardAdHelper.setAdControl(control);
        cardAdHelper.setData(mAdResListBean);
    }

    @Override
    public void showGridRegion(MeServiceEntity.EntranceRegionResListBean mEntranceRegionResListBean) {
        // The grid region goes to the service section (bannerHelper), not to the tool grid.
        bannerHelper.setData(mEntranceRegionResListBean);
    }

    @Override
    public void showLoadComplete() {
        refreshContainer.onRefreshComplete();
        // Brings back the container that showLoadFailed hid.
        if (refreshContainer.getVisibility() == View.GONE) {
            refreshContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadFailed() {
        refreshContainer.onRefreshComplete();
        refreshContainer.setVisibility(View.GONE);
        // Passing false makes showDataError always show the toast, whether or not a location is
        // pending.
        showDataError(false);
    }

    /**
     * Shows the toast and logs stats when the load failed, or when the location failed while a
     * request was pending. If the presenter holds an entity, it logs ME_CONTENT_SHOW once per
     * entrance in the third region (index 2) and then a single ME_AREA_SHOW with "0".
     */
    private void showDataError(boolean getIpFailed) {
        Logger.d("lijf", "onDataException: ");
        if (!getIpFailed || locating) {
            ToastUtils.showShortToastRes(R.string.network_exception);
            MeServiceEntity meServiceEntity = mePresenter.getServiceEntity();
            if (meServiceEntity != null) {
                ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> localErrorDataList = meServiceEntity.entrance_region_res_list.get(2).entrance_res_list;
                for (int i = 0; i < localErrorDataList.size(); i++) {
                    Logger.d("lijf", "statContent: " + localErrorDataList.get(i).entrance_name);
                    EventManager.getInstance().logEvent(EVENT_TAG.ME_CONTENT_SHOW,
                            String.valueOf(localErrorDataList.get(i).entrance_id));
                }

                Logger.d("lijf", "statArea: ************** ");
                EventManager.getInstance().logEvent(EVENT_TAG.ME_AREA_SHOW, String.valueOf(0));
            }
        }
    }


    @Override
    public void showEntranceRegion(MeServiceEntity.EntranceRegionResListBean mEntranceRegionResListBean) {
        regionHelper.setData(mEntranceRegionResListBean);
    }

    /**
     * The tool grid gets its ad controls before its data. For fresh, non-cached ads, exposure is
     * reported one second later. The Runnable is posted through cityText, so it runs on the main
     * thread, and loadBlocksInBackground then moves the work to a background thread.
     */
    @Override
    public void showRegionAds(MeServiceEntity.EntranceRegionResListBean mAdResListBean,
                              List<CommonAdControl> controls, boolean fromCache) {
        adsLoaded = fromCache;
        gridHelper.refreshAdControls(controls, fromCache);
        gridHelper.setData(mAdResListBean);
        if (!fromCache) {
            cityText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBlocksInBackground();
                }
            }, 1000);
        }

    }


    /**
     * Sends 17 both as the "request_from" extra and, through onClick, as the request code that
     * onActivityResult checks.
     */
    private void openAddArea(int requestCode) {
        Intent mIntent = new Intent(mainActivity, AddAreaActivity.class);
        mIntent.putExtra("request_from", 17);
        startActivityForResult(mIntent, requestCode);
        mainActivity.overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.anim_empty_instead);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.area_container:
                openAddArea(17);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing once the fragment has no context. The dialog fills the screen with no decor
     * padding, ignores taps outside, and records a show on both the blocking and icon controls as
     * soon as it appears. The ad id is stored through BlockingDao. The grid also receives the ad
     * so the icon is in place for the close animation.
     */
    public void showBlockingAd(final AdBlocking adBlocking) {
        if (getContext() != null) {
            final BlockingDialogFactory.BlockingViews view = BlockingDialogFactory.createBlockingView(getContext(), adBlocking);

            final Dialog dialog = new Dialog(getContext(), R.style.Theme_alarm_alert);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT; //高度
            dialogWindow.setAttributes(lp);
            dialog.setContentView(view.container);
            //点击屏幕周边区域不退出
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            adBlocking.mBlockingControl.recordShow();
            adBlocking.mBlockingIconControl.recordShow();

            BlockingDao blockingDao = new BlockingDao(getContext());
            blockingDao.setMe(adBlocking.adId);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean back = false;
                    // The back release is always consumed, so the dialog never closes on its own.
                    // Once the close button is hidden by a running close animation, back does
                    // nothing more, so a second animation cannot start. Without a close animation
                    // the image shrinks into the icon; with one, the container moves there.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        back = true;
                        if (view.closeButton.getVisibility() != View.VISIBLE) {
                            return back;
                        }
                        if (adBlocking.closeAnimation == null) {
                            animateDismiss(adBlocking, view, (Dialog) dialog);
                        } else {
                            animateToIcon(adBlocking, view, (Dialog) dialog);
                        }
                    }
                    return back;
                }
            });
            view.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    if (adBlocking.closeAnimation == null) {
                        animateDismiss(adBlocking, view, dialog);
                    } else {
                        animateToIcon(adBlocking, view, dialog);
                    }
                }
            });

            // Tapping the image records a click and marks the control clicked, then dismisses at
            // once with no animation and no close record.
            view.blockingImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adBlocking.mBlockingControl.recordClick();
                    adBlocking.mBlockingControl.setClick();
                    dialog.dismiss();
                }
            });

            gridHelper.setBlockingAd(adBlocking);
        }
    }


    /**
     * Puts the ad only on the grid icon, with no dialog, and records a show only on the icon
     * control.
     */
    public void showIconAd(final AdBlocking adBlocking) {
        gridHelper.setBlockingAd(adBlocking);
        adBlocking.mBlockingIconControl.recordShow();
    }


    /**
     * Finds the grid cell whose tv_tool text equals iconTitle; if several match, the last one
     * wins. Cells without that TextView throw inside the try and are skipped. The container first
     * scales to the item height, for example 150 / 600 = 0.25 for a 600px-wide image. It then
     * reads the image position again after scaling and moves by the remaining offset. With no
     * matching cell, the dialog closes at once and the close is recorded.
     */
    private void animateToIcon(final AdBlocking adBlocking, final BlockingDialogFactory.BlockingViews views, final Dialog dialog) {
        View targetView = null;

        //Find icon
        final int[] iconLocation = new int[2];
        GridView gridView = gridHelper.getGridView();
        for (int i = 0; i < gridView.getChildCount(); i++) {
            try {
                View child = gridView.getChildAt(i);
                if (((TextView) (child.findViewById(R.id.tv_tool))).getText().equals(adBlocking.iconTitle)) {
                    targetView = child;
                    targetView.getLocationOnScreen(iconLocation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Get Blocking Image posision
        final int[] location = new int[2];
        views.blockingImage.getLocationOnScreen(location);


        if (targetView != null) {
            int height = getResources().getDimensionPixelSize(R.dimen.me_item_height);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, height / (float) views.blockingImage.getWidth());
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, height / (float) views.blockingImage.getHeight());

            ObjectAnimator resetAnimator = ObjectAnimator.ofPropertyValuesHolder(views.container, scaleY, scaleX);
            resetAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    views.blockingImage.getLocationOnScreen(location);
                    PropertyValuesHolder translateX = PropertyValuesHolder.ofFloat("translationX", 0f,
                            iconLocation[0] - location[0]);
                    PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", 0f,
                            iconLocation[1] - location[1]);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(views.container, translateX, translateY);
                    // A quadratic path through control point (0,1), so the move starts fast and
                    // slows near the icon.
                    objectAnimator.setInterpolator(PathInterpolatorCompat.create(0.0f, 1.0f));
                    objectAnimator.setDuration(400L);
                    if (adBlocking.closeAnimation != null) {
                        // Swaps in the close drawable and waits 300ms before moving, so the
                        // drawable starts playing in place first.
                        views.blockingImage.setImageDrawable(adBlocking.closeAnimation);
                        objectAnimator.setStartDelay(300);
                    }
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            dialog.dismiss();
                            adBlocking.mBlockingControl.recordClose();
                        }
                    });
                    objectAnimator.start();

                }
            });

            // Hiding the close button before starting also turns off the back-key path in
            // showBlockingAd.
            views.closeButton.setVisibility(View.GONE);

            resetAnimator.start();
        } else {
            dialog.dismiss();
            adBlocking.mBlockingControl.recordClose();
        }


    }

    /**
     * Animates only the image, scaling and moving in one animator, then dismisses and records a
     * close. The icon search and the fallback when no cell matches are the same as in
     * animateToIcon.
     */
    private void animateDismiss(final AdBlocking adBlocking, final BlockingDialogFactory.BlockingViews views, final Dialog dialog) {
        View targetView = null;
        //Find icon
        final int[] iconLocation = new int[2];
        GridView gridView = gridHelper.getGridView();
        for (int i = 0; i < gridView.getChildCount(); i++) {
            try {
                View child = gridView.getChildAt(i);
                if (((TextView) (child.findViewById(R.id.tv_tool))).getText().equals(adBlocking.iconTitle)) {
                    targetView = child;
                    targetView.getLocationOnScreen(iconLocation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        //Get Blocking Image posision
        final int[] location = new int[2];
        views.blockingImage.getLocationOnScreen(location);


        if (targetView != null) {

            views.blockingImage.getLocationOnScreen(location);

            //Scale based on size comparison between icon and blocking image
            float scaleX2 = (float) getResources().getDimensionPixelSize(R.dimen.me_item_height) / (float) views.blockingImage.getWidth();
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, scaleX2);
            float scaleY2 = (float) getResources().getDimensionPixelSize(R.dimen.me_item_height) / (float) views.blockingImage.getHeight();
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, scaleY2);


            //Calculate translation compensating for the scale above
            //In other words, center icon precisely on the point it needs to be, after accounting for scale animation above
            float translationX = iconLocation[0] - (location[0] + ((1 - scaleX2) * (float) views.blockingImage.getWidth() / 2));
            float translationY = iconLocation[1] - (location[1] + ((1 - scaleY2) * (float) views.blockingImage.getHeight() / 2));
            // animateY drives translationX and animateX drives translationY, so the names do not
            // match the properties.
            PropertyValuesHolder animateY = PropertyValuesHolder.ofFloat("translationX", 0f, translationX);
            PropertyValuesHolder animateX = PropertyValuesHolder.ofFloat("translationY", 0f, translationY);
            final ObjectAnimator resetAnimator = ObjectAnimator.ofPropertyValuesHolder(views.blockingImage, animateY, animateX, scaleX, scaleY);

            views.closeButton.setVisibility(View.GONE);
            resetAnimator.start();
            resetAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    dialog.dismiss();
                    adBlocking.mBlockingControl.recordClose();
                }
            });
        } else {
            dialog.dismiss();
            adBlocking.mBlockingControl.recordClose();
        }

    }


}
