/*
 * Hosts the weather tab: a pager of per-city WeatherPageFragment pages over an animated scene
 * background, with a title bar that shows the current city and its update status, plus screenshot
 * sharing. The area list is loaded from AreaManager into areaList, which the pager adapter shares;
 * currentAreaIndex and currentArea track the selected page and are derived again whenever the list
 * or the selection changes. EventBus events, pager callbacks and a ContentObserver on the weather
 * provider all feed two soft-referenced handlers. These handlers debounce background, notification
 * and sun-mask refreshes with delayed numbered messages. onCreate must run before onCreateView,
 * because view setup uses the screenshot helper and the city-update handler created there.
 */
package com.dradenix.mjweather;

import android.Manifest;
import android.animation.LayoutTransition;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.appwidget.core.AppWidgetUpdater;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.bus.BusManager;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.background.event.WeatherBackgroundEvent;
import com.dradenix.mjad.background.view.BgAdView;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.tab.model.UrlHolder;
import com.dradenix.mjnativepush.NativePushStub;
import com.dradenix.mjnativepush.UnusualDialogActivity;
import com.dradenix.mjnativepush.WeatherWarnPushService;
import com.dradenix.mjweather.assshop.suit.AssistDataManager;
import com.dradenix.mjweather.feed.cache.ViewCache;
import com.dradenix.mjweather.titlebar.TitleBarHelper;
import com.dradenix.mjweather.weather.WeatherPageFragment;
import com.dradenix.mjweather.weather.banner.BannerManager;
import com.dradenix.mjweather.weather.index.WeatherPagerAdapter;
import com.dradenix.mjweather.weather.state.StateEvent;
import com.dradenix.mjweather.weather.state.StateFlagMarker;
import com.dradenix.mjweather.weather.state.StateMarker;
import com.dradenix.mjweather.weather.view.HomeTitleBarLayout;
import com.dradenix.mjweather.weather.view.TouchRelativeLayout;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.novice.result.TutorialWidgetEvent;
import com.dradenix.novice.guide.NoviceGuideManager;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils.ImageSlice;
import com.dradenix.sharemanager.ShareUtils.ShareRecordStore;
import com.dradenix.sharemanager.callback.AuthListener;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.model.BoolHolder;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.permission.PermissionUtil;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.units.ELanguage;
import com.dradenix.tool.preferences.units.UNIT_SPEED;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.tool.preferences.units.UnitPreferences;
import com.dradenix.tool.screenshot.ScreenshotHelper;
import com.dradenix.tool.screenshot.callback.ScreenshotCallback;
import com.dradenix.tool.thread.ThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadScheduler;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.prioritized.PrioritizedRunnable;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.viewpager.ScrollEnableViewPager;
import com.dradenix.viewpagerindicator.CirclePageIndicator;
import com.dradenix.weatherbg.SceneSurfaceView;
import com.dradenix.weatherbg.download.WeatherBgManager;
import com.dradenix.weatherbg.util.others.WeatherBGPrefer;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.weatherprovider.provider.WeatherDataProvider;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.garvenia.area.AreaManageActivity;
import com.garvenia.area.AreaManagePrefer;
import com.garvenia.area.event.AreaAddedEvent;
import com.garvenia.area.event.AreaOrderEvent;
import com.garvenia.area.event.AreaSelectEvent;
import com.garvenia.searchweather.CityRemoveEvent;
import com.garvenia.searchweather.model.TextRange;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the BgAdView callback: refreshCurrentArea, refreshBgAd and changeBgAd hand this
 * instance to the background ad view.
 */
public class TabWeatherFragment extends VisibilityAwareFragment implements View.OnClickListener,
        BgAdView.AdViewCallback {

    /**
     * Fine and coarse location, checked together before the located city (id -99) may take the
     * fake-update path in refreshCityWeather.
     */
    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    //临时变量，记录当前显示的是第几个城市
    private int currentAreaIndex;

    /**
     * The same list instance is handed to each WeatherPagerAdapter. It is therefore changed in
     * place with clear, addAll and add, followed by notifyDataSetChanged, and is never replaced.
     */
    private List<AreaInfo> areaList = new ArrayList<>();

    //天气背景模块
    private SceneSurfaceView sceneSurfaceView;
    private ImageView blurBackground;

    //触屏模块
    private TouchRelativeLayout touchLayout;
    //标题模块
    private HomeTitleBarLayout titleBarLayout;
    private RelativeLayout cityNameLayout;//mainTitleBar单行（城市名称）
    private LinearLayout streetNameLayout;//mainTitleBar双行（城市信息）
    private RelativeLayout contentLayout;
    private LinearLayout outerCityLayout;
    private TextView areaNameView;
    private TextView addressNameView;
    private ImageView statusIcon;
    private ImageView addCityIcon;
    private ImageView shareIcon;
    private CommonAdView titleAdView;

    private View backgroundAlphaView;

    //城市切换模块
    private ScrollEnableViewPager weatherPager;
    private CirclePageIndicator pageIndicator;
    private WeatherPagerAdapter weatherPagerAdapter;

    /**
     * mainHandler runs the background, ad, notification and sun-mask messages; handler runs the
     * add-city dialog and the end of a fake update. Both reach the fragment through a
     * SoftReference.
     */
    private Handler mainHandler;
    private CityUpdateHandler handler;

    private long lastAdRefreshTime;

    private BgAdView bgAdView;

    private Animation updatingAnimation;

    /**
     * Set in onCreateView when a current area id other than -1 is stored, right after that city is
     * marked for a forced update.
     */
    public boolean hasPendingCityChange;

    private WeatherUriObserver weatherObserver;

    /**
     * Mirrors onVisible and onInvisible; onResume and onPause only start or end a city-page visit
     * while it is true.
     */
    public boolean isVisibleToUser = true;

    /**
     * The stub is inflated on the first failure and the resulting view is cached in
     * updateFailView, since a ViewStub can be inflated only once.
     */
    private ViewStub updateFailStub;
    private TextView updateFailView;
    private boolean hasJellyBeanSdk;

    private ShareManager shareManager;

    /**
     * Start of a timed feed visit in milliseconds; 0 means no visit is being timed.
     */
    private long enterTime;

    private ImageView shortCurveSunMask;

    private boolean isResumed;

    private WeatherBGPrefer weatherBgPrefer;

    private AreaInfo currentArea;

    /**
     * Static, so the 500 ms share throttle is shared by every instance of this fragment.
     */
    private static long lastThrottleTime;

    /**
     * Set when a city is added, so the next idle pager settle skips clearing the avatar popups;
     * that settle resets it.
     */
    private boolean cityJustAdded;

    private ScreenshotHelper weatherLifecycleHelper;

    private ProcessPrefer processPrefer;

    /**
     * Serialises the reading of the primary page's share items in ShareImageTask.onPreExecute.
     */
    private static final Object SHARE_LOCK = new Object();

    private boolean hasShownFirstWeather;
    private float titleBgAlpha;
    private AuthListener shareDialogHandle;
    public ImageView titleBgImage;
    /**
     * True only after Picasso loaded a remote title background; false for the default drawable or
     * after a load error.
     */
    private boolean titleBgLoaded;

    /**
     * Builds the view tree, binds the pager to areaList and then loads the areas. initTitleViews
     * must come before refreshCurrentArea, which writes into the title views, and both need
     * handler and weatherLifecycleHelper from onCreate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProcessPrefer processPrefer = new ProcessPrefer();
        // A stored current area id other than -1 marks that city's cached weather for a forced
        // update, so it refreshes when first shown.
        if (processPrefer.getCurrentAreaId() != -1) {
            WeatherCache.getInstance().markForceUpdate(processPrefer.getCurrentAreaId());
            hasPendingCityChange = true;
        }

        mainHandler = new WeatherHandler(this);
        touchLayout = (TouchRelativeLayout) inflater.inflate(R.layout.fragment_tab_weather, container, false);
        touchLayout.setTouchListener(new TouchRelativeLayout.TouchListener() {

            @Override
            public void onTouch() {
                hideUpdateFailView();
            }
        });
        titleAdView = (CommonAdView) touchLayout.findViewById(R.id.title_ad_iv);
        bgAdView = (BgAdView) touchLayout.findViewById(R.id.bav_background);

        titleBgImage = (ImageView) touchLayout.findViewById(R.id.iv_title_bar_background);
        // The title image alpha is 1 - radio, so 1.0 starts the title background fully
        // transparent.
        setTitleBgAlpha(1.0f);

        titleBarLayout = (HomeTitleBarLayout) touchLayout.findViewById(R.id.main_title_bar);

        this.processPrefer = new ProcessPrefer();
        weatherPager = (ScrollEnableViewPager) touchLayout.findViewById(R.id.area_weather_pager);
        pageIndicator = (CirclePageIndicator) touchLayout.findViewById(R.id.vpi_indicator);
        statusIcon = (ImageView) touchLayout.findViewById(R.id.iv_status_icon);
        sceneSurfaceView = (SceneSurfaceView) touchLayout.findViewById(R.id.weather_bg_scene);
        blurBackground = (ImageView) touchLayout.findViewById(R.id.iv_weather_blur_bg);
        backgroundAlphaView = touchLayout.findViewById(R.id.view_background_alpha);
        weatherPagerAdapter = new WeatherPagerAdapter(getChildFragmentManager(), areaList);
        weatherPager.setAdapter(weatherPagerAdapter);
        weatherPager.addOnPageChangeListener(new PageChangeListener());
        // Keeps up to 8 pages on each side alive, so findPageById can still reach off-screen
        // cities for visibility and state calls.
        weatherPager.setOffscreenPageLimit(8);
        pageIndicator.setViewPager(weatherPager);
        pageIndicator.setCentered(false);
        contentLayout = (RelativeLayout) touchLayout.findViewById(R.id.content_layout);
        shortCurveSunMask = (ImageView) touchLayout.findViewById(R.id.short_curve_sun_mask);
        // Posted so the layout params exist by then; pushes the sun mask below the status bar.
        shortCurveSunMask.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams shortCurveSunmaskParam = (RelativeLayout.LayoutParams) shortCurveSunMask
                        .getLayoutParams();
                shortCurveSunmaskParam.topMargin = DeviceUtil.getStatusBarHeight();
                shortCurveSunMask.setLayoutParams(shortCurveSunmaskParam);
            }
        });
        weatherBgPrefer = new WeatherBGPrefer();
        initTitleViews(touchLayout);
        refreshCurrentArea();
        resetBlurAndAlpha();
        changeCityBackground(true);
        return touchLayout;
    }

    public void setPagerScrollEnabled(boolean enabled) {
        if (weatherPager != null) {
            weatherPager.setCanScroll(enabled);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: registerWeatherObserver creates handler, and the screenshot helper must
        // exist before onCreateView calls initTitleViews.
        BusManager.getInstance().register(this);
        registerWeatherObserver();
        weatherLifecycleHelper = new ScreenshotHelper(getActivity());
        weatherLifecycleHelper.startListen();
        startShareDataLoad();
    }

    /**
     * Initialises the feed view cache on an IO thread at normal priority, so onCreate does not
     * wait for it.
     */
    private void startShareDataLoad() {
        ThreadManager.getInstance().execute(new PrioritizedRunnable(ThreadPriority.NORMAL) {

            @Override
            public void run() {
                ViewCache.getInstance().init(getActivity());
            }
        }, ThreadType.IO_THREAD);
    }

    /**
     * Reads the deleted-location and moved-location flags from AreaManagePrefer and lets
     * AreaManager build the list. A null result becomes an empty list, so callers never see null.
     */
    private List<AreaInfo> loadAreaList() {
        boolean hasDeletedLocation = AreaManagePrefer.getInstance().isHasDeletedLocation();
        boolean hasMovedLocation = AreaManagePrefer.getInstance().isHasMovedLocation();
        Logger.debug("Teeeesss", "hasDeletedLocation = " + hasDeletedLocation + " hasMovedLocation = " + hasMovedLocation);
        List<AreaInfo> result = AreaManager.getAreaList(getContext().getApplicationContext(), hasMovedLocation, hasDeletedLocation);
        if (result == null) {
            return new ArrayList<AreaInfo>();
        }
        return result;
    }

    /**
     * Reloads the areas, selects the stored current city and syncs the title, indicator and sun
     * mask.
     */
    private void refreshCurrentArea() {
        bgAdView.setViewCallback(this);
        bgAdView.setBgAlpha(1f);
        //判断版本
        hasJellyBeanSdk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        //获取当前地区
        areaList.clear();
        areaList.addAll(loadAreaList());
        currentAreaIndex = findCurrentAreaIndex();
        currentArea = areaAt(currentAreaIndex);
        weatherPager.setCurrentItem(currentAreaIndex);
        updateTitleBar();
        weatherPagerAdapter.notifyDataSetChanged();
        updateIndicatorVisibility();
        if (currentArea != null) {
            updateSunMask(WeatherCache.getInstance().getWeather(currentArea.cityId));
        }
        // sendMessageDelayed retargets the message to handler, whose case 88 offers to add a
        // resident city 4000 ms later, and only after some novice guide was shown.
        if (NoviceGuideManager.getInstance().hasShownAnyGuide()) {
            Message msg = mainHandler.obtainMessage();
            // 88: 提示添加常驻城市
            msg.what = 88;
            handler.sendMessageDelayed(msg, 4000);
        }
    }

    /**
     * Hides the short-curve sun mask first, then shows it only when every condition holds:
     * location weather, mHasShort == 1, CN language, short data with a percent, rain == 1 and
     * condition icon 0. The default-background preference must also be on, or no background-ad
     * blur URL may be stored. A null weather leaves the mask hidden.
     */
    public void updateSunMask(Weather weather) {
        shortCurveSunMask.setVisibility(View.INVISIBLE);
        if (weather == null) {
            return;
        }
        boolean isChina = UnitPreferences.getInstance().getLanguage() == ELanguage.CN;
        if (weather.isLocation() && weather.mDetail != null &&
                weather.mDetail.mHasShort == 1
                && isChina
                && weather.mDetail.mShortData != null
                && weather.mDetail.mShortData.percent != null
                && weather.mDetail.mShortData.rain == 1
                && weather.mDetail.mCondition != null
                && weather.mDetail.mCondition.mIcon == 0) {
            boolean showSunMask = isWeatherBgPreferenceOn(getActivity());
            if (showSunMask || !hasAdPreference()) {
                shortCurveSunMask.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the default-background switch from the default shared preferences; false when it is
     * unset.
     */
    private boolean isWeatherBgPreferenceOn(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("setting_personality_function_weather_background_default", false);
    }


    /**
     * True when a background-ad blur URL is stored.
     */
    private boolean hasAdPreference() {
        return !TextUtils.isEmpty(new MojiAdPreference().getWeatherBgAdBlurUrl());
    }

    /**
     * Linear search for the stored current area id. It falls back to index 0 when the id is
     * absent, such as after that city was removed, and also when the list is empty.
     */
    private int findCurrentAreaIndex() {
        int currentAreaId = processPrefer.getCurrentAreaId();
        for (int i = 0; i < areaList.size(); i++) {
            if (areaList.get(i).cityId == currentAreaId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Binds the title views and click targets, pushes the right icon group below the status bar on
     * notched devices, and installs the screenshot callbacks.
     */
    private void initTitleViews(final View view) {

        cityNameLayout = (RelativeLayout) view.findViewById(R.id.rl_city_name);
        streetNameLayout = (LinearLayout) view.findViewById(R.id.ll_street_name);
        outerCityLayout = (LinearLayout) view.findViewById(R.id.ll_out_city_and_street_name);
        setupLayoutTransition();
        outerCityLayout.setOnClickListener(this);
        areaNameView = (TextView) view.findViewById(R.id.area_name_tv);
        addCityIcon = (ImageView) view.findViewById(R.id.iv_add_city);
        addressNameView = (TextView) view.findViewById(R.id.address_name_tv);
        shareIcon = (ImageView) view.findViewById(R.id.share_iv);
        shareIcon.setOnClickListener(this);
        titleAdView.setOnClickListener(this);
        updateFailStub = (ViewStub) view.findViewById(R.id.vs_weather_update_fail);
        LinearLayout rightIcon = (LinearLayout) view.findViewById(R.id.ll_right_icon);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightIcon.getLayoutParams();
        if (DeviceUtil.hasNotch()) {
            lp.topMargin = DeviceUtil.getStatusBarHeight();
        }
        weatherLifecycleHelper.setListener(new ScreenshotCallback() {
            @Override
            public void clickShareBtn() {
                shareWeather(ShareFromType.WeatherScreen);
            }

            // The screenshot prompt is offered only while the app is in the foreground,
            // MainActivity is on top and the weather tab is flagged active; in assist change mode
            // it is always suppressed.
            @Override
            public boolean isShowTakeScreenshotView() {
                boolean isMainActivityOnTop = isMainActivityOnTop();
                boolean isTabWeather = new WeatherBGPrefer().isTabWeather();
                //APP在前端 && MainActivity位于栈顶 && 天气页在最上面
                boolean result = WeatherWarnPushService.isAppForeground(getActivity().getApplicationContext()) && isMainActivityOnTop && isTabWeather;
                return AssistDataManager.getInstance().isInChangeMode() ? false : result;
            }
        });
    }

    /**
     * Children of the city name row appear and disappear at once, while their siblings slide for
     * 200 ms with no start delay.
     */
    private void setupLayoutTransition() {
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(LayoutTransition.APPEARING, 0);
        transition.setDuration(LayoutTransition.DISAPPEARING, 0);
        transition.setDuration(LayoutTransition.CHANGE_APPEARING, 200);
        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200);
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        transition.setStartDelay(LayoutTransition.APPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        cityNameLayout.setLayoutTransition(transition);
    }

    /**
     * is the MainActivity on the top of the current stack
     *
     * @return true if yes ,otherwise false
     */
    private boolean isMainActivityOnTop() {
        final ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (runningTasks == null || runningTasks.isEmpty()) {
            return false;
        }
        final ActivityManager.RunningTaskInfo topTaskInfo = runningTasks.get(0);
        if (topTaskInfo != null) {
            // Matches by substring of the short class name, so any top activity whose name
            // contains MainActivity's simple name also counts.
            final String shortClassName = topTaskInfo.topActivity.getShortClassName();
            return !TextUtils.isEmpty(shortClassName) && shortClassName.contains(MainActivity.class.getSimpleName());
        }
        return false;
    }

    /**
     * This and the next two methods forward page scroll and selection events to the adapter, which
     * passes them on to the city pages.
     */
    public void dispatchCityScroll(WeatherPageFragment weatherPageFragment, int firstVisibleItem, int firstVisibleTop) {
        weatherPagerAdapter.dispatchScroll(weatherPageFragment, firstVisibleItem, firstVisibleTop);
    }

    public void dispatchCityState(WeatherPageFragment weatherPageFragment, boolean changed) {
        weatherPagerAdapter.dispatchPageSelected(weatherPageFragment, changed);
    }

    public void setCityFlag(WeatherPageFragment weatherPageFragment, boolean updateAll) {
        weatherPagerAdapter.dispatchPageUnselected(weatherPageFragment, updateAll);
    }

    public void refreshCurrentWeather() {
        requestCityUpdate(getCurrentCityWeatherView(), null);
    }

    public void updateCurrentCity(WeatherUpdater.UPDATE_TYPE type) {
        requestCityUpdate(getCurrentCityWeatherView(), type);
    }

    /**
     * Skips a page already in UPDATE or RETRY, so a city never gets two requests at once.
     * Otherwise it requests weather without forcing it, with the given type (null for a plain
     * refresh), and refreshes the banners.
     */
    private void requestCityUpdate(WeatherPageFragment weatherPageFragment, WeatherUpdater.UPDATE_TYPE type) {
        if (weatherPageFragment != null
                && weatherPageFragment.getCityState() != CITY_STATE.UPDATE
                && weatherPageFragment.getCityState() != CITY_STATE.RETRY) {
            Logger.debug("CityUpdate", "updateCurCity: " + weatherPageFragment.getCityId());
            weatherPageFragment.requestWeather(false, type);
            BannerManager.getInstance().requestBanners(null, null, true);
        }
    }

    /**
     * Null when there is no current area or its page is not among the adapter's live pages.
     */
    public WeatherPageFragment getCurrentCityWeatherView() {
        if (currentArea == null) {
            return null;
        } else {
            return getCityPageById(currentArea.cityId);
        }
    }

    private WeatherPageFragment getCityPageById(int cityId) {
        if (weatherPagerAdapter == null) {
            return null;
        }
        return weatherPagerAdapter.findPageById(cityId);
    }

    /**
     * For the located city without location permission, the fake-update spinner is skipped and a
     * plain update is requested; every other case goes through updateCityWeather.
     */
    public void refreshCityWeather(boolean isTabUpdate, WeatherUpdater.UPDATE_TYPE type) {
        WeatherPageFragment weatherPageFragment = getCurrentCityWeatherView();
        if (weatherPageFragment != null) {
            // -99 为定位城市
            if (currentArea.cityId == -99) {
                if (PermissionUtil.hasPermissions(getContext(),
                        LOCATION_PERMISSIONS)) {
                    updateCityWeather(isTabUpdate, weatherPageFragment, type);
                } else {
                    //定位但是权限不够
                    weatherPageFragment.scrollToTop(isTabUpdate);
                    requestCityUpdate(weatherPageFragment, type);
                }
            } else {
                updateCityWeather(isTabUpdate, weatherPageFragment, type);
            }
        }
    }

    /**
     * Shows a one-second fake update on an idle page. Unless a 998 message is pending or the state
     * is UPDATE, SUCCESS or RETRY, the state becomes FAKE_UPDATE, and 998 sets SUCCESS after 1000
     * ms if nothing changed it. Example: a page in FAIL becomes FAKE_UPDATE, then SUCCESS at 1 s,
     * unless a real update replaced the state first.
     */
    private void updateCityWeather(boolean isTabUpdate, WeatherPageFragment weatherPageFragment, WeatherUpdater.UPDATE_TYPE type) {
        if (weatherPageFragment != null) {
            // 998: 假刷新结束后置为成功
            if (!handler.hasMessages(998) &&
                    weatherPageFragment.getCityState() != CITY_STATE.UPDATE &&
                    weatherPageFragment.getCityState() != CITY_STATE.SUCCESS
                    && weatherPageFragment.getCityState() != CITY_STATE.RETRY) {
                Message msg = handler.obtainMessage(998);
                msg.arg1 = currentArea.cityId;
                handler.sendMessageDelayed(msg, 1000);
                weatherPageFragment.setCityState(CITY_STATE.FAKE_UPDATE);
            }
            weatherPageFragment.scrollToTop(isTabUpdate);
            requestCityUpdate(weatherPageFragment, type);
        }
    }

    /**
     * Refreshes the current city 500 ms later on handler; does nothing before onCreate has created
     * handler.
     */
    public void scheduleRefresh() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshCurrentWeather();
                }
            }, 500);
        }
    }

    /**
     * Stops the scene render thread.
     */
    @Override
    public void onShown() {
        if (sceneSurfaceView != null) {
            sceneSurfaceView.quitRenderThread();
        }
    }

    /**
     * Restarts the scene if it stopped and applies the city background again as a tab update. That
     * update is skipped while a real update runs without detail data.
     */
    @Override
    public void onHidden() {
        if (sceneSurfaceView != null && sceneSurfaceView.isStopped()) {
            sceneSurfaceView.start(true);
        }
        changeCityBackgroundWithState(false, true);
    }

    /**
     * Needs a MainActivity host; does nothing once the fragment is detached.
     */
    private void showAddConcernedAreaDialog() {
        Logger.debug("TestDialogShow", "已经展示完新手引导-->showAddConcernedAreaDialog --> MJAreaManager.getAreaCurrentId() == MJAreaManager.LOCATION_ID");
        // 尝试弹出一个对话框提示用户添加常驻城市
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.showAddConcernedAreaDialog(getContext());
        }
    }

    /**
     * Clears the blur and the dim overlay so the sharp scene shows; changeBgAlpha(1) gives the
     * same result.
     */
    public void resetBlurAndAlpha() {
        blurBackground.setAlpha(0f);
        backgroundAlphaView.setAlpha(0f);
    }

    public void refreshBgAd() {
        if (bgAdView != null) {
            bgAdView.setViewCallback(this);
        }
    }

    /**
     * The variant without tab update, so the bail-out in changeCityBackgroundWithState never
     * applies.
     */
    public void changeCityBackground(Boolean isShowAd) {
        changeCityBackgroundWithState(isShowAd, false);
    }

    /**
     * Bails out only when three things hold together: no cached detail for the current city, a tab
     * update, and a real update in progress. In that case the old scene stays until data arrives.
     * Otherwise the scene swap goes to ThreadScheduler, and message 44 then copies the new blur
     * image into blurBackground through mainHandler.
     */
    private void changeCityBackgroundWithState(final Boolean isShowAd, boolean isTabUpdate) {
        if (sceneSurfaceView != null) {
            Weather weather = null;
            if (currentArea != null) {
                weather = WeatherCache.getInstance().getWeather(currentArea.cityId);
            }
            CITY_STATE state = CITY_STATE.NORMAL;
            WeatherPageFragment weatherPageFragment = getCurrentCityWeatherView();
            if (weatherPageFragment != null) {
                state = weatherPageFragment.getCityState();
            }
            Logger.debug("TabWeatherFragment", "changeCityBg: " + isShowAd + ", " + isTabUpdate + ", weather = " + weather + ", state = " + state + ", isrealupdate = " + state.isRealUpdate());
            if ((weather == null || weather.mDetail == null) && isTabUpdate && state.isRealUpdate()) {
                Logger.debug("TabWeatherFragment", "changeCityBg: return");
                return;
            }
            ThreadScheduler.execute(new Runnable() {

                @Override
                public void run() {
                    sceneSurfaceView.changeCityBg(isShowAd);
                    // 44: 刷新模糊背景
                    mainHandler.sendEmptyMessage(44);
                }
            });

        }
    }

    /**
     * Cross-fades the blur and the dim overlay against radio in [0,1]; values outside that range
     * are ignored. Example: radio 0.2 gives blur alpha 0.8 and overlay alpha 0.45 * 0.8 = 0.36;
     * radio 1 clears both.
     */
    public void changeBgAlpha(float radio) {

        if (blurBackground == null || radio < 0 || radio > 1) {
            return;
        }

        blurBackground.setAlpha(1 - radio);
        backgroundAlphaView.setAlpha(0.45f * (1f - radio));
    }

    /**
     * 从0-1.0	模糊增加(模糊从透明到myColor)	背景不透明	透明→有色
     */
    public void setWeatherBgAlpha(float radio) {
        // The overlay alpha runs from 0.45 to 1.0, the gray from 0 to 39 and the color alpha from
        // 115 to 255. Example: radio 0.5 gives view alpha 0.725, gray (int) 19.5 = 19 and color
        // alpha 70 + 115 = 185.
        if (backgroundAlphaView == null || radio < 0 || radio > 1) {
            return;
        }
        backgroundAlphaView.setAlpha((float) (0.45 + 0.55 * radio));
        int gray = (int) (39 * radio);
        backgroundAlphaView.setBackgroundColor(Color.argb((int) (140 * radio) + 115, gray, gray, gray));
    }

    /**
     * Visibility callbacks from the parent start and end the timing of the current page visit.
     */
    @Override
    protected void onVisible() {
        isVisibleToUser = true;
        onCityPageEnter();
    }

    @Override
    protected void onInvisible() {
        isVisibleToUser = false;
        onCityPageExit();
    }


    /**
     * Returns null when the index is past the end, such as index 0 of an empty list.
     */
    private AreaInfo areaAt(int index) {
        if (areaList.size() > index) {
            return areaList.get(index);
        }
        return null;
    }

    /**
     * First entry with the location id -99, or null when there is none.
     */
    private AreaInfo findLocationArea() {
        for (int i = 0; i < areaList.size(); i++) {
            if (areaList.get(i).cityId == -99) {
                return areaList.get(i);
            }
        }
        return null;
    }

    /**
     * Clicks pass through the CommonUtils click gate first. All four title ids open area
     * management with request code 200.
     */
    @Override
    public void onClick(View v) {
        if (!CommonUtils.shouldAllowClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_out_city_and_street_name:
            case R.id.rl_city_name:
            case R.id.iv_add_city:
            case R.id.area_name_tv:
                AreaManageActivity.startMe(getActivity(), AreaManageActivity.CALLER.MAIN_TITLE.ordinal(),
                        200);
                break;
            case R.id.title_ad_iv:
                titleAdView.onClick(v);
                break;
            case R.id.share_iv:
                shareWeather(ShareFromType.WeatherMainAct);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAreaManagementChange(AreaSelectEvent event) {
        weatherPager.setCurrentItem(event.index);
    }

    /**
     * Takes one of three paths. The location city (-99) rebuilds the whole pager. Otherwise, when
     * switchToNew is false, the new city becomes current and the pager jumps to it as the last
     * page; when it is true, the city is only appended. In every case the other pages are marked
     * hidden and the shortcuts are refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddAreaWeather(AreaAddedEvent event) {
        cityJustAdded = true;

        AreaInfo newArea = new AreaInfo();
        newArea.cityId = event.cityId;
        newArea.cityName = event.cityName;

        if (event.cityId == -99) {
            reloadCityPager();
        } else if (!event.switchToNew) {
            currentArea = newArea;
            areaList.add(newArea);
            weatherPagerAdapter.notifyDataSetChanged();
            pageIndicator.notifyDataSetChanged();
            weatherPager.setCurrentItem(areaList.size() - 1);
            updateTitleBar();
            updateIndicatorVisibility();
        } else {
            areaList.add(newArea);
            weatherPagerAdapter.notifyDataSetChanged();
            pageIndicator.notifyDataSetChanged();
            updateTitleBar();
            updateIndicatorVisibility();
        }
        refreshOtherCities();

        updateShortcuts();
    }

    //更新ShortCuts
    private void updateShortcuts() {
        // Runs only with at least one city and an attached MainActivity.
        if (areaList.size() > 0 && getActivity() != null) {
            ((MainActivity) getActivity()).updateDynamicShortcuts();
        }
    }

    /**
     * Adds a city from a TextRange, with start as the city id and text as the name, appends it and
     * jumps to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddAreaWeather(TextRange cityRange) {
        cityJustAdded = true;
        AreaInfo newArea = new AreaInfo();
        newArea.cityId = cityRange.start;
        newArea.cityName = cityRange.text;
        areaList.add(newArea);
        weatherPagerAdapter.notifyDataSetChanged();
        pageIndicator.notifyDataSetChanged();
        weatherPager.setCurrentItem(areaList.size() - 1);
        updateIndicatorVisibility();
        refreshOtherCities();
    }

    /**
     * Marks every live page except the current one as not visible; does nothing when no current
     * area is set.
     */
    private void refreshOtherCities() {
        if (areaList != null && areaList.size() > 0) {
            for (AreaInfo area : areaList) {
                if (currentArea != null && area.cityId != currentArea.cityId) {
                    WeatherPageFragment page = getCityPageById(area.cityId);
                    if (page != null) {
                        page.notifyVisibilityChanged(false);
                    }
                }
            }
        }
    }

    /**
     * Moves to the index carried by a city-removal event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSwitchArea(CityRemoveEvent event) {
        if (weatherPager != null) {
            weatherPager.setCurrentItem(event.index);
        }
    }

    /**
     * Runs the share-credit task here on a true result, only for WX_FRIEND and WX_FRIEND_CIRCLE;
     * the result listener in shareWeather leaves those two types out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hadleShareEvent(BoolHolder holder) {
        if (holder.getFlag()) {
            int sharePlatformId = new ShareRecordStore(getActivity()).getShareType();
            if (sharePlatformId == ShareManager.ShareType.WX_FRIEND.ordinal() ||
                    sharePlatformId == ShareManager.ShareType.WX_FRIEND_CIRCLE.ordinal()) {
                CreditTaskHelper.executeTask(getActivity(), CreditTaskType.SHARE_WEATHER, new ToastUtils.ShowCallback() {
                    @Override
                    public void onShow(View view, WindowManager.LayoutParams layoutParams) {
                        getActivity().getWindow().addContentView(view, layoutParams);
                    }
                });
            }
        }
    }

    /**
     * The indicator is hidden for exactly one city and shown for zero or several.
     */
    private void updateIndicatorVisibility() {
        if (areaList.size() == 1) {
            pageIndicator.setVisibility(View.INVISIBLE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A reorder or delete rebuilds the pager and redraws every widget.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventDeleteAreaWeather(AreaOrderEvent event) {
        reloadCityPager();
        AppWidgetUpdater.getInstance().updateAllWidgets(getActivity());
    }

    /**
     * Retries the current city after a connectivity marker, and only when its page is in FAIL,
     * NO_NET or LOCATION_FAIL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectivityChange(StateFlagMarker marker) {
        WeatherPageFragment weatherPageFragment = getCurrentCityWeatherView();
        Logger.debug("TabWeatherFragment", "connectivityChange");
        if (weatherPageFragment != null && (weatherPageFragment.getCityState() == CITY_STATE.FAIL ||
                weatherPageFragment.getCityState() == CITY_STATE.NO_NET ||
                weatherPageFragment.getCityState() == CITY_STATE.LOCATION_FAIL ||
                weatherPageFragment.getCityState() == CITY_STATE.LOCATION_FAIL)) {
            refreshCityWeather(false, null);
        }
    }

    /**
     * Like refreshCurrentArea, but without moving the pager or touching the ads; reloadCityPager
     * selects the page afterwards.
     */
    private void reloadAreas() {
        areaList.clear();
        areaList.addAll(loadAreaList());
        currentAreaIndex = findCurrentAreaIndex();
        currentArea = areaAt(currentAreaIndex);
        updateTitleBar();
        updateIndicatorVisibility();
    }

    /**
     * The old pages must be destroyed before the list reloads. A fresh adapter then rebinds the
     * pager, so the page limit is set again and the indicator is told the count changed.
     */
    public void reloadCityPager() {
        weatherPagerAdapter.destroyAll();

        reloadAreas();

        weatherPagerAdapter = new WeatherPagerAdapter(getChildFragmentManager(), areaList);
        weatherPager.setAdapter(weatherPagerAdapter);
        weatherPager.setCurrentItem(currentAreaIndex);
        weatherPager.setOffscreenPageLimit(8);
        pageIndicator.notifyDataSetChanged();
    }

    /**
     * Starts the visit timer only when the page is scrolled deeper than 1000 dp, then marks the
     * page visible.
     */
    private void onCityPageEnter() {
        WeatherPageFragment page = getCurrentCityWeatherView();
        if (page != null) {
            if (page.getScrollY() > DeviceUtil.dpToPx(1000f)) {
                enterTime = System.currentTimeMillis();
            }
            page.notifyVisibilityChanged(true);
        }
    }

    public void setEnterTime(long time) {
        enterTime = time;
    }

    public long getLastEnterTime() {
        return enterTime;
    }

    private void onCityPageExit() {
        reportIndexDuration();
        WeatherPageFragment page = getCurrentCityWeatherView();
        if (page != null) {
            page.notifyVisibilityChanged(false);
        }
    }

    /**
     * Logs the milliseconds elapsed since enterTime and resets it, so each visit is reported at
     * most once. Example: enterTime 10000 and an exit at 25000 logs 15000.
     */
    public void reportIndexDuration() {
        if (enterTime == 0) {
            return;
        }
        long exitTime = System.currentTimeMillis();
        EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_INDEX_DURATION, "", exitTime - enterTime);
        enterTime = 0;
    }

    /**
     * True when a running process with this package name has foreground importance.
     */
    private boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getActivity().getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l != null) {
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : l) {
                if (appProcessInfo.processName.equals(packageName) &&
                        appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * On devices that need a delay, the tab is flagged inactive and message 11 flags it active 500
     * ms later. Removing 11 first keeps only one copy pending.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser) {
            onCityPageEnter();
            if (!hasShownFirstWeather) {
                //前台显示一次天气
                hasShownFirstWeather = true;
            }
        }
        Logger.debug("TabWeatherFragment", "onResume");
        isResumed = true;
        boolean needDelay = DeviceUtil.needDelayOnResume();
        if (needDelay) {
            weatherBgPrefer.setTabWeather(false);
            mainHandler.removeMessages(11);
            mainHandler.sendMessageDelayed(mainHandler.obtainMessage(11), 500);
        } else {
            weatherBgPrefer.setTabWeather(true);
        }
        if (bgAdView != null) {
            bgAdView.resumeAd();
        }
    }

    /**
     * Ends the visit, pauses the background ad and dismisses any screenshot prompt.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isVisibleToUser) {
            onCityPageExit();
        }
        if (bgAdView != null) {
            bgAdView.pauseAd();
        }
        weatherLifecycleHelper.dismiss();
    }

    /**
     * hasShownFirstWeather resets only when the whole app has left the foreground, not when
     * another activity of the app covers this one.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("TabWeatherFragment", "onStop");
        isResumed = false;
        if (!isAppInForeground()) {
            hasShownFirstWeather = false;
        }
    }

    public void pauseShareLoader() {
        if (weatherLifecycleHelper != null) {
            weatherLifecycleHelper.dismiss();
        }
    }

    /**
     * Stops screenshot listening, unregisters the bus and the content observer, quits the render
     * thread, then detaches the blur drawable's callback and drops the view reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        weatherLifecycleHelper.stopListen();
        BusManager.getInstance().unregister(this);
        unregisterWeatherObserver();
        if (sceneSurfaceView != null) {
            sceneSurfaceView.quitRenderThread();
        }
        if (blurBackground != null && blurBackground.getDrawable() != null) {
            blurBackground.getDrawable().setCallback(null);
            blurBackground.setImageDrawable(null);
            blurBackground = null;
        }
    }

    /**
     * Forwards an activity result packed in a Bundle (requestCode, resultCode, data) to the last
     * ShareManager; ignored before any share has started.
     */
    @Subscribe
    public void eventWeiboOnActivityForResult(Bundle result) {
        if (result == null || shareManager == null)
            return;

        int requestCode = result.getInt("requestCode");
        int resultCode = result.getInt("resultCode");
        Intent data = result.getParcelable("data");

        shareManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true and restarts the window when more than interval ms have passed since the last
     * accepted call; abs also lets a backward clock jump through. Example with last 10000 and
     * interval 500: a call at 10300 is refused, and one at 10600 is accepted and stores the new
     * time.
     */
    public static boolean isOverInterval(long interval) {
        long time = System.currentTimeMillis();
        long timeD = time - lastThrottleTime;

        boolean over = false;
        if (Math.abs(timeD) > interval) {
            lastThrottleTime = System.currentTimeMillis();
            over = true;
        }
        return over;
    }

    /**
     * Throttled to one share per 500 ms. shareDialogHandle is stored from setDeferred before
     * buildShareData starts ShareImageTask, whose onPostExecute releases the dialog once the image
     * is written.
     */
    private void shareWeather(ShareFromType type) {
        if (isOverInterval(500)) {
            shareManager = new ShareManager(getActivity(), new ShareResultListener() {
                @Override
                public void onShareResult(boolean result, String msg) {
                    int actId = new ShareRecordStore(getActivity()).getShareType();
                    if (!result && !(actId == ShareManager.ShareType.QQ_FRIEND.ordinal()) && !("cancel".equals(msg))) {
                        Toast.makeText(getActivity(), getResources().getText(R.string.share_content_failed), Toast.LENGTH_SHORT).show();
                    } else if (!(actId == ShareManager.ShareType.QQ_FRIEND.ordinal()) && "cancel".equals(msg)) {
                        Toast.makeText(getActivity(), getResources().getText(R.string.share_content_cancel), Toast.LENGTH_SHORT).show();
                    } else if (actId == ShareManager.ShareType.WX_FRIEND.ordinal() ||
                            actId == ShareManager.ShareType.WX_FRIEND_CIRCLE.ordinal()) {
                    } else {
                        CreditTaskHelper.executeTask(getActivity(), CreditTaskType.SHARE_WEATHER, new ToastUtils.ShowCallback() {
                            @Override
                            public void onShow(View view, WindowManager.LayoutParams layoutParams) {
                                getActivity().getWindow().addContentView(view, layoutParams);
                            }
                        });
                    }
                }

                @Override
                public void onShareResultWithType(boolean b, String s, ShareManager.ShareType shareType) {
                }
            });

            shareDialogHandle = shareManager.setDeferred();
            if (currentArea == null) {
                Toast.makeText(getActivity(), getResources().getText(R.string.share_content_error), Toast.LENGTH_SHORT).show();
            } else {

                Weather weather = WeatherCache.getInstance().getWeather(currentArea.cityId);

                if (weather != null) {
                    ShareData data = buildShareData(weather, type);
                    shareManager.share(data);
                } else {
                    Toast.makeText(getActivity(), getResources().getText(R.string.share_content_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Fills the QQ, WX and blog share fields from forecast days 1 and 2, and starts rendering the
     * share image to a per-city PNG. Any exception is logged and the data filled so far is
     * returned. Without a positive city id, the link uses id 33.
     */
    private ShareData buildShareData(Weather weather, ShareFromType type) {
        ShareData data = new ShareData();
        try {
            if (weather != null) {
                String content = buildPublishText(weather);
                long cityId = weather.mDetail.mCityId;
                // The title is the city name plus the current temperature in the current unit.
                String title = weather.mDetail.mCityName + "  " + UNIT_TEMP.getValueStringByCurrentUnitTemp(weather.mDetail.mCondition.mTemperature, true);
                String detail = "";
                ForecastDayList.ForecastDay day = weather.mDetail.mForecastDayList.mForecastDay.get(1);
                // At night the first line gives tonight's condition and the low. By day it gives
                // today's day condition, adds the night condition when it differs, and shows the
                // low~high range.
                if (!weather.mDetail.isDay()) {
                    detail = getString(R.string.share_tonight)
                            + day.mConditionNight
                            + "，" + UNIT_TEMP.getValueStringByCurrentUnitTemp(day.mTemperatureLow, true)
                            + "；\n";
                } else {
                    detail = getString(R.string.share_tody);
                    if (day.mConditionDay.equals(day.mConditionNight)) {
                        detail += day.mConditionDay;
                    } else {
                        detail += (day.mConditionDay + getString(R.string.share_to) + day.mConditionNight);
                    }
                    detail += "，" + UNIT_TEMP.getValueStringByCurrentUnitTemp(day.mTemperatureLow, false)
                            + "~" + UNIT_TEMP.getValueStringByCurrentUnitTemp(day.mTemperatureHigh, true)
                            + "；\n";
                }

                detail += getString(R.string.share_tomorrow);
                day = weather.mDetail.mForecastDayList.mForecastDay.get(2);
                if (day.mConditionDay.equals(day.mConditionNight)) {
                    detail += day.mConditionDay;
                } else {
                    detail += (day.mConditionDay + getString(R.string.share_to) + day.mConditionNight);
                }

                detail += "，" + UNIT_TEMP.getValueStringByCurrentUnitTemp(day.mTemperatureLow, false)
                        + "~" + UNIT_TEMP.getValueStringByCurrentUnitTemp(day.mTemperatureHigh, true) + "；";

                String url = "http://m.weather.example/param?internal_id=" + (cityId > 0 ? cityId : 33L) + "&from=moji";
                data.setActionBarTitle(getString(R.string.share_weather));
                data.setContent(content);
                data.setQq_title(title);
                data.setQq_summary(detail);
                data.setQq_targetUrl(url);

                // 生成二维码图片
                File parentDir = FileUtils.getAppFilesDir(getContext(), "share");
                // The path depends only on the city id, so repeated shares of one city reuse the
                // same file.
                String shareImgPath = parentDir.getAbsolutePath() + File.separator + "MJSharePic" + weather.mDetail.mCityId + ".png";

                data.setWx_image_url(shareImgPath);
                data.setWx_title(title);
                data.setWx_content(detail);
                data.setWx_link_url(url);
                data.setWx_timeline_only_pic(1);
                data.setBlog_content(content);
                data.setBlog_pic_url(shareImgPath);
                data.setQq_imageUrl(shareImgPath);
                // Runs alongside the share dialog; the PNG path above is set on the data before
                // the file may exist.
                ShareImageTask shareImgTask = new ShareImageTask(shareImgPath, data.getActionBarTitle());
                shareImgTask.execute(ThreadType.CPU_THREAD);
                data.setHaveQRCode(true);
                data.setBlog_content(content);
                data.setShare_act_type(type.ordinal());
                data.setBlog_link_url(url);
                data.setBlog_need_share_pic(true);
                data.setBlog_is_remote_url(1);
                data.setBlog_is_url_to_short(1);
            }
        } catch (Exception e) {
            Logger.error("TabWeatherFragment", e);
        }
        return data;
    }

    /**
     * 分享文本
     */
    private String buildPublishText(Weather sendCity) {
        // Returns empty text when there is no detail or fewer than two forecast days, and null
        // when building fails.
        String publishText;
        if (sendCity == null) {
            publishText = "";
        } else if (sendCity.mDetail == null
                || sendCity.mDetail.mForecastDayList == null
                || sendCity.mDetail.mForecastDayList.mForecastDay.size() <= 1) {
            publishText = "";
        } else {
            String mojiTalkHead = getString(R.string.mojitalk) + " " + sendCity.mDetail.mCityName + "，";
            try {
                Logger.debug("TabWeatherFragment", " sendCity.mWeatherDayDetailInfoList.size() " + sendCity.mDetail.mForecastDayList.mForecastDay.size());
                // Uses up to three days after index 0: a size of 5 gives 3, a size of 3 gives 2, a
                // size of 2 gives 1.
                int daysCount = sendCity.mDetail.mForecastDayList.mForecastDay.size() > 3 ? 3 : sendCity.mDetail.mForecastDayList.mForecastDay.size() - 1;
                Logger.debug("TabWeatherFragment", "daysCount = " + daysCount);

                for (int i = 1; i <= daysCount; i++) {
                    Logger.debug("TabWeatherFragment", " i == " + i);

                    ForecastDayList.ForecastDay forecast = sendCity.mDetail.mForecastDayList.mForecastDay.get(i);
                    // Night text shows only the low and day text shows low~high; both add the day
                    // condition and the day wind.
                    if (!sendCity.mDetail.isDay()) {
                        mojiTalkHead += NotifyService.getWeekdayName(getActivity(), forecast, sendCity)
                                + getString(R.string.weather_info_low_temperature)
                                + UNIT_TEMP.getValueStringByCurrentUnitTemp(forecast.mTemperatureLow, true)
                                + "，"
                                + forecast.mConditionDay
                                + "，"
                                + forecast.mWindDirDay
                                + UNIT_SPEED.getValueStringByCurrentUnitSpeed(forecast.mWindSpeedDay, true)
                                + "；";
                    } else {
                        mojiTalkHead += NotifyService.getWeekdayName(getActivity(), forecast, sendCity)
                                + UNIT_TEMP.getValueStringByCurrentUnitTemp(forecast.mTemperatureLow, false)
                                + "~" + UNIT_TEMP.getValueStringByCurrentUnitTemp(forecast.mTemperatureHigh, true) + "，"
                                + forecast.mConditionDay
                                + "，"
                                + forecast.mWindDirDay
                                + UNIT_SPEED.getValueStringByCurrentUnitSpeed(forecast.mWindSpeedDay, true)
                                + "；";
                    }
                }

                Date date = new Date();
                // Appends the publish date from the detail timestamp, formatted in the app locale.
                date.setTime(sendCity.mDetail.mTimeStamp);
                String format = "M\u6708d\u65e5";
                SimpleDateFormat formatter = new SimpleDateFormat(format, getResources().getConfiguration().locale);
                mojiTalkHead += formatter.format(date) + getString(R.string.publish) + "。";
                publishText = mojiTalkHead;
            } catch (Exception e) {
                Logger.error("TabWeatherFragment", e);
                publishText = null;
            }
        }
        return publishText;
    }

    /**
     * An empty URL resets the default title drawable. Otherwise Picasso loads the image, using the
     * same drawable on error, and titleBgLoaded records the outcome.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateTopTitleBg(UrlHolder event) {
        if (event != null) {
            if (TextUtils.isEmpty(event.url)) {
                titleBgLoaded = false;
                titleBgImage.setImageResource(R.drawable.weather_title_color);
            } else {
                Picasso.with(getContext()).load(event.url).error(R.drawable.weather_title_color)
                        .into(titleBgImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                titleBgLoaded = true;
                            }

                            @Override
                            public void onError() {
                                titleBgLoaded = false;
                            }
                        });
            }
        }
    }

    /**
     * For a location city id, copies the name and street from cached weather into the location
     * area before redrawing the title. When the current city has no detail and its page state is a
     * failure, the background is redrawn without an ad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTitleBarEvent(StateEvent event) {
        if (AreaManager.isLocationCityId(event.code)) {
            AreaInfo locationArea = findLocationArea();
            if (locationArea != null) {
                locationArea.isLocation = true;
                Weather locationWeather = WeatherCache.getInstance().getWeather(event.code);
                if (locationWeather != null && locationWeather.mDetail != null) {
                    locationArea.cityName = locationWeather.mDetail.mCityName;
                    locationArea.streetName = locationWeather.mDetail.mStreetName;
                }
            }
        }
        updateTitleBar();
        CITY_STATE state = CITY_STATE.NORMAL;
        WeatherPageFragment weatherPageFragment = getCurrentCityWeatherView();
        if (weatherPageFragment != null) {
            state = weatherPageFragment.getCityState();
        }
        Weather weather = null;
        if (currentArea != null) {
            weather = WeatherCache.getInstance().getWeather(currentArea.cityId);
        }
        if ((weather == null || weather.mDetail == null) && state.isFail()) {
            changeCityBackground(false);
        }
    }

    /**
     * Renders the share image: collects the primary page's share slices on the main thread, merges
     * them under a title bitmap in the background, and releases the deferred share dialog when
     * done.
     */
    private class ShareImageTask extends MJAsyncTask<Void, Void, Void> {

        /**
         * Filled in onPreExecute and trimmed in doInBackground.
         */
        List<ImageSlice> slices;

        String filePath;
        String title;

        public ShareImageTask(String filePath, String title) {
            super(ThreadPriority.REAL_TIME);
            this.filePath = filePath;
            this.title = title;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without a primary page, slices stays null and only the title image is saved.
            synchronized (SHARE_LOCK) {
                WeatherPageFragment page = weatherPagerAdapter.getPrimaryFragment();
                if (page != null) {
                    slices = page.getShareItems();
                } else {
                    return;
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            List<ImageSlice> merges = new ArrayList<>();
            List<ImageSlice> footers = new ArrayList<>();
            Bitmap titleBitmap = captureTitleBitmap();
            if (titleBitmap != null && !titleBitmap.isRecycled()) {
                merges.add(ImageSlice.of(titleBitmap, DeviceUtil.getScreenHeight() / 2, 0));
            }
            // The last slice becomes the footer and the rest follow the title. Example: slices [a,
            // b, c] give top = title, a, b and bottom = c. This changes the list returned by the
            // page.
            if (slices != null && !slices.isEmpty()) {
                footers.add(slices.get(slices.size() - 1));
                slices.remove(slices.size() - 1);
                if (!slices.isEmpty()) {
                    merges.addAll(slices);
                }
            }

            Bitmap top = ShareImageUtils.mergeBitmaps(merges);
            Bitmap bottom = ShareImageUtils.mergeBitmaps(footers);
            ShareImageUtils.saveTwoImageShare(getActivity(), top, bottom, filePath);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Releases the share dialog deferred in shareWeather, then frees the title bar's
            // drawing cache and the page's share adapter.
            if (shareDialogHandle != null) {
                shareDialogHandle.onResult(true);
            }
            titleBarLayout.destroyDrawingCache();
            WeatherPageFragment page = weatherPagerAdapter.getPrimaryFragment();
            if (page != null) {
                page.clearAdapter();
            }
        }

        /**
         * Inflates a separate title layout with the on-screen city text, or the area name when
         * that is empty, adds the location tag for location ids, and captures it at screen width
         * minus 92 dp by 45 dp. Any error yields null, and the image is then saved without a
         * title.
         */
        private Bitmap captureTitleBitmap() {
            Bitmap headBitmap = null;
            try {
                View titleView = View.inflate(getActivity(), R.layout.share_title_layout, null);
                TextView titleAddressName = (TextView) titleView.findViewById(R.id.address_name_tv);
                TextView AreaName = (TextView) titleView.findViewById(R.id.area_name_tv);

                if (currentArea != null) {

                    String content = null;
                    if (areaNameView != null) {
                        content = areaNameView.getText().toString();
                    }

                    if (TextUtils.isEmpty(content)) {
                        content = currentArea.cityName;
                    }

                    titleAddressName.setVisibility(View.GONE);
                    AreaName.setText(content);
                    if (AreaManager.isLocationCityId(currentArea.cityId)) {
                        AreaName.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._6dp));
                        AreaName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_tag, 0);
                    }

                    headBitmap = ShareManager.captureView(titleView, DeviceUtil.getScreenWidth() - DeviceUtil.dpToPx(92f),
                            (int) DeviceUtil.dimenToPx(R.dimen._45dp), false);

                }

            } catch (Throwable e) {
                Logger.error("TabWeatherFragment", e);
            }
            return headBitmap;
        }
    }

    /**
     * The SoftReference lets the fragment be collected while messages are queued; each message
     * checks that it still exists.
     */
    private static class WeatherHandler extends Handler {
        private SoftReference<TabWeatherFragment> owner;

        public WeatherHandler(TabWeatherFragment context) {
            owner = new SoftReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final TabWeatherFragment fragment = owner.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 44:
                        if (fragment.blurBackground != null) {
                            fragment.blurBackground.setImageBitmap(fragment.sceneSurfaceView.getBlurImage());
                        }
                        break;
                    // Ends the onResume delay by flagging the weather tab active for the
                    // screenshot check.
                    case 11:
                        fragment.weatherBgPrefer.setTabWeather(true);
                        break;
                    // The pager settled on a new city. Pending work is replaced by an immediate
                    // background change as a tab update (arg1 1) and a notification refresh 1500
                    // ms later.
                    case 33:
                        Logger.debug("TabWeatherFragment", "handleMessage: HANDLER_CITY_CHANGE");
                        removeMessages(55);
                        removeMessages(77);
                        Message message = obtainMessage(77);
                        message.arg1 = 1;
                        sendMessage(message);
                        sendEmptyMessageDelayed(55, 1500);
                        break;
                    // arg1 1 marks a tab update, which changeCityBackgroundWithState may skip
                    // during a real update.
                    case 77:
                        fragment.changeCityBackgroundWithState(false, msg.arg1 == 1);
                        fragment.refreshBgAd();
                        break;
                    case 22:
                        fragment.shareWeather(ShareFromType.WeatherMainAct);
                        break;
                    // Restarts the notification only when the weather notification switch is on.
                    case 55:
                        NotifyPreference notifyPreference = NotifyPreference.getInstance(fragment.getContext());
                        if (notifyPreference != null && notifyPreference.isWeatherSwitchOn()) {
                            Logger.debug("TabWeatherFragment", "handleMessage: startNotify");
                            NotifyService.startNotify(fragment.getContext());
                        }
                        break;
                    // Path segment 1 of the changed URI is the city id. For the current city, the
                    // background refreshes 1000 ms later as a non-tab update (arg1 0) and the
                    // notification at 1500 ms. For any city with cached weather, the sun mask
                    // updates now and the background manager runs 5000 ms later.
                    case 66:
                        Uri uri = (Uri) msg.obj;
                        int cityId = Integer.parseInt(uri.getPathSegments().get(1));
                        ProcessPrefer processPrefer = new ProcessPrefer();
                        boolean currentCityChange = cityId == processPrefer.getCurrentAreaId();
                        if (currentCityChange) {
                            //当前城市更新数据
                            removeMessages(77);
                            removeMessages(55);
                            Message updatePageMessage = obtainMessage(77);
                            updatePageMessage.arg1 = 0;
                            sendMessageDelayed(updatePageMessage, 1000);
                            sendEmptyMessageDelayed(55, 1500);
                        }
                        Weather weather = WeatherCache.getInstance().getWeather(cityId);
                        if (weather != null) {
                            final Weather finalWeather = weather;
                            fragment.updateSunMask(weather);
                            fragment.bgAdView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new WeatherBgManager().updateBackground(finalWeather);
                                }
                            }, 5000);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Each change cancels pending 77, 55 and 66 and schedules 66 again after 1500 ms, so a burst
     * of provider updates is handled once, for the last URI.
     */
    private class WeatherUriObserver extends ContentObserver {

        /**
         * Creates a content observer.
         *
         * @param handler The handler to run {@link #onChange} on, or null if none.
         */
        public WeatherUriObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(final boolean selfChange, final Uri uri) {
            super.onChange(selfChange, uri);
            mainHandler.removeMessages(77);
            mainHandler.removeMessages(55);
            mainHandler.removeMessages(66);
            Message sunMessage = mainHandler.obtainMessage(66);
            sunMessage.obj = uri;
            //延迟1.5s执行
            mainHandler.sendMessageDelayed(sunMessage, 1500);
        }
    }

    /**
     * Handles 88, the add-resident-city dialog, and 998, the end of a fake update.
     */
    private static class CityUpdateHandler extends Handler {

        private SoftReference<TabWeatherFragment> owner;

        public CityUpdateHandler(TabWeatherFragment fragment) {
            owner = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TabWeatherFragment fragment = owner.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 88:
                        fragment.showAddConcernedAreaDialog();
                        break;
                    // Only a page still in FAKE_UPDATE is set to SUCCESS, so a real update started
                    // in the meantime keeps its state.
                    case 998:
                        WeatherPageFragment weatherPageFragment = fragment.getCityPageById(msg.arg1);
                        if (weatherPageFragment != null && weatherPageFragment.getCityState() == CITY_STATE.FAKE_UPDATE) {
                            weatherPageFragment.setCityState(CITY_STATE.SUCCESS);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Keeps currentAreaIndex and currentArea in step with the selected page, and runs the
     * city-change work once scrolling settles.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Set in onPageSelected, which also fires for programmatic setCurrentItem moves; cleared
         * at idle.
         */
        private boolean userSwiped;

        @Override
        public void onPageScrolled(int index, float offsetValue, int scrollPixel) {
            WeatherPageFragment page = getCurrentCityWeatherView();
            if (page != null) {
                if (currentAreaIndex == index) {
                    page.scaleHeaderAlpha(1 - offsetValue);
                } else {
                    page.scaleHeaderAlpha(offsetValue);
                }
            }
        }

        @Override
        public void onPageSelected(int index) {
            userSwiped = true;
            if (currentAreaIndex != index) {
                EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_SLIDE, index > currentAreaIndex ? "1" : "2");
            }
            currentAreaIndex = index;
            currentArea = areaAt(currentAreaIndex);
            AreaManager.setCurrentCityId(areaAt(currentAreaIndex).cityId);
            AvatarWindowManager.getInstance().cancelPopup();
            updateTitleBar();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING: {
                    WeatherPageFragment weatherPageFragment = getCurrentCityWeatherView();
                    if (weatherPageFragment != null) {
                        weatherPageFragment.onDragStart();
                    }
                    break;
                }
                // After a selection, clears the avatar windows unless a city was just added, and
                // replaces pending background work with message 33 in 1000 ms. It then posts
                // StateMarker, requests a CHANGE_CITY update and loads the game-gate ad. The
                // header alpha is reset to 1 in every case.
                case ViewPager.SCROLL_STATE_IDLE: {
                    if (userSwiped) {
                        if (!cityJustAdded) {
                            AvatarWindowManager.getInstance().clearAll();
                        }
                        cityJustAdded = false;
                        mainHandler.removeMessages(33);
                        mainHandler.removeMessages(55);
                        mainHandler.removeMessages(77);
                        mainHandler.sendMessageDelayed(mainHandler.obtainMessage(33), 1000);
                        EventBus.getDefault().post(new StateMarker());
                        updateCurrentCity(WeatherUpdater.UPDATE_TYPE.CHANGE_CITY);
                        showGameGateAd();
                    }

                    WeatherPageFragment weatherPageFragment = getCurrentCityWeatherView();
                    if (weatherPageFragment != null) {
                        if (userSwiped) {
                            weatherPageFragment.setCardsVisible(false);
                        }
                        weatherPageFragment.scaleHeaderAlpha(1f);
                    }
                    userSwiped = false;
                    break;
                }
                case ViewPager.SCROLL_STATE_SETTLING:
                default:
                    break;
            }
        }
    }

    /**
     * Draws the title from currentArea and its page state, and does nothing until a named current
     * area exists. NORMAL hides the second row and clears its text; every other state shows the
     * row.
     */
    private void updateTitleBar() {
        if (currentArea == null || currentArea.cityName == null) {
            return;
        }

        CITY_STATE state = CITY_STATE.NORMAL;
        WeatherPageFragment weatherPageFragment = getCurrentCityWeatherView();
        if (weatherPageFragment != null) {
            state = weatherPageFragment.getCityState();
        }

        // The street line for the location city is used only when the language is CN and a street
        // name exists; otherwise the plain city name is shown.
        boolean isLanguageNotChina = UnitPreferences.getInstance().getLanguage() != ELanguage.CN;
        if (AreaManager.isLocationCityId(currentArea.cityId) && !isLanguageNotChina && !TextUtils.isEmpty(currentArea.streetName)) {
            showStreetName();
        } else {
            areaNameView.setText(currentArea.cityName);
        }

        if (state == CITY_STATE.NORMAL) {
            streetNameLayout.setVisibility(View.GONE);
            addressNameView.setText("");
        } else {
            streetNameLayout.setVisibility(View.VISIBLE);
        }

        switch (state) {
            case UPDATE: {
                hideUpdateFailView();
                addressNameView.setTextColor(0xCCFFFFFF);
                statusIcon.setImageResource(R.drawable.weather_updating);
                if (updatingAnimation == null) {
                    updatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.weather_updating);
                }
                statusIcon.startAnimation(updatingAnimation);
                addressNameView.setText(R.string.activity_refresh_title_text);
                if (AreaManager.isLocationCityId(currentArea.cityId) && !TextUtils.isEmpty(currentArea.streetName)) {
                    showStreetName();
                    showLocationTag();
                } else {
                    hideLocationTag();
                }
                break;
            }
            // When the device is in fact connected, the page is reset to NORMAL and the text is
            // left as it is; only a real outage shows the no-internet warning.
            case NO_NET: {
                hideUpdateFailView();
                boolean isNetworkConnected = DeviceUtil.isNetworkConnected();
                if (isNetworkConnected) {
                    if (weatherPageFragment != null) {
                        weatherPageFragment.setCityState(CITY_STATE.NORMAL);
                    }
                } else {
                    addressNameView.setTextColor(0xFFF1B948);
                    addressNameView.setText(R.string.no_internet);
                    statusIcon.setImageResource(R.drawable.weather_update_fail);
                    statusIcon.clearAnimation();
                    if (AreaManager.isLocationCityId(currentArea.cityId)) {
                        showLocationTag();
                    } else {
                        hideLocationTag();
                    }
                }
                break;
            }
            case FAIL: {
                addressNameView.setTextColor(0xCCF1B948);
                addressNameView.setText(R.string.weather_update_fail);
                statusIcon.setImageResource(R.drawable.weather_update_fail);
                statusIcon.clearAnimation();
                showUpdateFailView();
                break;
            }
            case LOCATION_FAIL: {
                addressNameView.setTextColor(0xCCF1B948);
                addressNameView.setText(R.string.weather_update_location_fail);
                statusIcon.setImageResource(R.drawable.weather_update_fail);
                statusIcon.clearAnimation();
                showUpdateFailView();
                break;
            }
            case PERMISSION_FAIL: {
                addressNameView.setTextColor(0xCCF1B948);
                addressNameView.setText(R.string.weather_update_location_fail);
                statusIcon.setImageResource(R.drawable.weather_update_fail);
                statusIcon.clearAnimation();
                showUpdateFailView();
                break;
            }
            case SUCCESS: {
                hideUpdateFailView();
                addressNameView.setTextColor(0xCCFFFFFF);
                Weather weather = WeatherCache.getInstance().getWeather(currentArea.cityId);
                // The time comes first from the short-data timestamp of location weather with a
                // short percent, then from the condition update time, then from the weather's own
                // update time. With no cached weather, the current time is shown.
                Date date = new Date();
                if (weather != null) {
                    if (weather.isLocation() && weather.mDetail != null && weather.mDetail.mShortData != null
                            && weather.mDetail.mShortData.percent != null) {
                        date.setTime(weather.mDetail.mShortData.timestamp);
                    } else if (weather.mDetail != null && weather.mDetail.mCondition != null) {
                        date.setTime(weather.mDetail.mCondition.mUpdatetime);
                    } else {
                        date.setTime(weather.mUpdatetime);
                    }
                }
                addressNameView
                        .setText(getString(R.string.update_success) + " " + DateUtil.formatPublishTime(date)
                                + getString(R.string.publish));
                statusIcon.setImageResource(R.drawable.weather_update_success);
                statusIcon.clearAnimation();
                break;
            }
            case NORMAL: {
                hideUpdateFailView();
                if (AreaManager.isLocationCityId(currentArea.cityId)) {
                    if (!TextUtils.isEmpty(currentArea.streetName)) {
                        showStreetName();
                    }
                    showLocationTag();
                } else {
                    hideLocationTag();
                }
                addressNameView.setTextColor(0xCCFFFFFF);
                statusIcon.clearAnimation();
                break;
            }
            case FAKE_UPDATE: {
                hideUpdateFailView();
                addressNameView.setTextColor(0xCCFFFFFF);
                statusIcon.setImageResource(R.drawable.weather_updating);
                if (updatingAnimation == null) {
                    updatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.weather_updating);
                }
                statusIcon.startAnimation(updatingAnimation);
                addressNameView.setText(R.string.activity_refresh_title_text);
                if (AreaManager.isLocationCityId(currentArea.cityId) && !TextUtils.isEmpty(currentArea.streetName)) {
                    showStreetName();
                    showLocationTag();
                } else {
                    hideLocationTag();
                }
                break;
            }
            case RETRY: {
                addressNameView.setText(R.string.weather_update_retry);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Puts the location tag drawable right of the city name, with 4 dp padding.
     */
    private void showLocationTag() {
        areaNameView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._4dp));
        areaNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_tag, 0);
    }

    private void hideLocationTag() {
        areaNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void showStreetName() {
        areaNameView.setText(TitleBarHelper.getLocationTitle(getActivity()));

        areaNameView.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = areaNameView.getLayout();
                if (layout != null) {
                    int ellipsisCount = layout.getEllipsisCount(0);
                    if (ellipsisCount > 0) {
                        Logger.debug("TabWeatherFragment", "Text is ellipsized");
                        EventManager.getInstance().logEvent(EVENT_TAG.EXCEED_TITLE_SHOW, "0");
                    } else {
                        Logger.debug("TabWeatherFragment", "Text is not ellipsized");
                        EventManager.getInstance().logEvent(EVENT_TAG.EXCEED_TITLE_SHOW, "1");
                    }
                }

            }
        });
    }

    /**
     * Does nothing before the stub has been inflated.
     */
    private void hideUpdateFailView() {
        if (updateFailView != null) {
            updateFailView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the stub on first use and keeps the view.
     */
    private void showUpdateFailView() {
        if (updateFailView == null) {
            updateFailView = (TextView) updateFailStub.inflate();
        }
        if (updateFailView != null) {
            updateFailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates handler before the observer so that onChange is delivered on it. Observing
     * descendants lets the per-city child URIs reach case 66.
     */
    private void registerWeatherObserver() {
        handler = new CityUpdateHandler(this);
        weatherObserver = new WeatherUriObserver(handler);
        getContext().getContentResolver().
                registerContentObserver(WeatherDataProvider.buildWeatherUri(this.getContext().getPackageName()),
                        true, weatherObserver);
    }

    private void unregisterWeatherObserver() {
        getContext().getContentResolver().unregisterContentObserver(weatherObserver);
    }

    /**
     * Stores radio and applies it inverted.
     */
    public void setTitleBgAlpha(float radio) {
        titleBgAlpha = radio;
        applyTitleBgAlpha(radio);
    }

    /**
     * radio 1 hides the title background, radio 0 shows it fully, and 0.25 gives alpha 0.75.
     */
    private void applyTitleBgAlpha(float radio) {
        float realRadio = 1 - radio;
        if (titleBgImage != null) {
            titleBgImage.setAlpha(realRadio);
        }
    }

    public void setBgAdAlpha(float radio) {
        if (bgAdView != null) {
            bgAdView.setBgAlpha(radio);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeBgAd(WeatherBackgroundEvent event) {
        if (event != null && bgAdView != null) {
            bgAdView.setViewCallback(this);
        }
    }

    /**
     * Loads the title ad slot at the game-gate position.
     */
    private void showGameGateAd() {
        if (titleAdView != null) {
            titleAdView.setPositionAndLoad(null, AdCommonInterface.AdPosition.POS_GAME_GATE);
        }
    }

    /**
     * Opens the unusual-weather dialog activity unless three things hold together: this fragment
     * is resumed, the main fragment is on tab 0, and the current page is at its top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unusualWeathersEvent(NativePushStub event) {
        MainFragment main = getMainFragment();
        if (!isResumed || main == null
                || main.getCurrentTabIndex() != 0
                || getCurrentCityWeatherView() == null
                || !getCurrentCityWeatherView().isAtTop()) {
            startActivity(new Intent(getActivity(), UnusualDialogActivity.class));
        }
    }

    /**
     * Null when detached; otherwise looks up the fragment tagged main_fragment in the host
     * MainActivity.
     */
    public MainFragment getMainFragment() {
        return getActivity() != null ? (MainFragment) (((MainActivity) getActivity()).getSupportFragmentManager()
                .findFragmentByTag("main_fragment")) : null;
    }

    /**
     * The ads refresh at most once a minute. With the last refresh at 0, a return at 50000 ms
     * skips it, and one at 70000 ms refreshes and stores the time. The cards on the current page
     * are hidden either way.
     */
    public void refreshOnReturn() {
        if (System.currentTimeMillis() - lastAdRefreshTime > 1 * 60 * 1000) {
            lastAdRefreshTime = System.currentTimeMillis();
            showGameGateAd();
            refreshBgAd();
        }
        WeatherPageFragment page = getCurrentCityWeatherView();
        if (page != null) {
            page.setCardsVisible(false);
        }
    }

    /**
     * Always refreshes the ads and restarts the one-minute window used by refreshOnReturn.
     */
    public void refreshOnEnter() {
        lastAdRefreshTime = System.currentTimeMillis();
        showGameGateAd();
        refreshBgAd();
    }

    /**
     * Selects the page for the stored current area id again, without reloading the list.
     */
    public void refreshCurrentCityView() {
        currentAreaIndex = findCurrentAreaIndex();
        currentArea = areaAt(currentAreaIndex);
        weatherPager.setCurrentItem(currentAreaIndex);
        updateTitleBar();
    }

    /**
     * A tutorial-widget event also offers the add-resident-city dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWidget(TutorialWidgetEvent event) {
        Logger.debug("TestDialogShow", " EventBus事件被接收，判断是否弹框显示添加常驻城市流程");
        showAddConcernedAreaDialog();
    }
}
