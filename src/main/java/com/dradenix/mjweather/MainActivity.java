/*
 * Hosts the app's main screen: a splash fragment is shown first, and the main weather fragment is
 * attached once storage permission is held. When a PermissionEvent arrives on the bus,
 * processPermission decides what comes next: handling a stored intent, opening a city-adding
 * activity, attaching MainFragment or offering a location dialog. It then removes the splash right
 * away, or after a 500 ms delay when no city exists yet. Incoming intents are routed to a tab, a
 * deep link, a push handler and the shortcut manager. Lifecycle callbacks keep the widget city,
 * the ad SDK state, startup timing and daily statistics in step with the app. areaList,
 * screenFragment and the pending-intent fields are shared between these paths.
 */
package com.dradenix.mjweather;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.PermissionManager;
import com.dradenix.appupdate.UpdateChecker;
import com.dradenix.appupdate.UpdatePreferce;
import com.dradenix.appupdate.handler.UpdateCheckHandler;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.core.AppWidgetUpdater;
import com.dradenix.appwidget.daemon.starter.WidgetDaemonStarter;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.data.AreaChangedEvent;
import com.dradenix.areamanagement.data.CityChangedEvent;
import com.dradenix.areamanagement.database.LocalCityDatabase;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.base.AppForegroundListener;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.BusManager;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.ConfirmDialogBuilder.OnButtonClickListener;
import com.dradenix.dialog.content.CustomDialog.CustomDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.mjad.AdRequestManager;
import com.dradenix.mjad.AdSdkInitializer;
import com.dradenix.mjad.base.adsocket.AdSocketClient;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.service.MJAdService;
import com.dradenix.mjad.splash.AdMojiSplash;
import com.dradenix.mjad.splash.AdSplash;
import com.dradenix.mjad.splash.db.SplashDbManager;
import com.dradenix.mjad.splash.download.SplashAdCallback;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjnativepush.NativePushPrefer;
import com.dradenix.mjnativepush.UnusualWeatherShare;
import com.dradenix.mjnativepush.router.IntentRouter;
import com.dradenix.mjweather.location.LocationSelector;
import com.dradenix.mjweather.quicksetting.QuickSettingState;
import com.dradenix.mjweather.setting.fragment.SettingDevelopConsoleFragment;
import com.dradenix.mjweather.weather.avatar.AvatarUtils;
import com.dradenix.mjweather.weather.control.CacheViewControlManager;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.novice.data.NoviceConfig;
import com.dradenix.novice.result.TutorialEndEvent;
import com.dradenix.novice.guide.NoviceGuideManager;
import com.dradenix.novice.tutorial.TutorialManager;
import com.dradenix.open.QuerySchemeHandler;
import com.dradenix.push.PushClickTask;
import com.dradenix.push.PushInitializer;
import com.dradenix.push.info.ClientIdUploader;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.upload.EventUploader;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.MeizuNavBarUtils;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.permission.PermissionUtil;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.SettingNotificationPrefer;
import com.dradenix.tool.preferences.SettingPrefer;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadScheduler;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherbg.util.others.WeatherBGPrefer;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.webview.bridge.BridgeWebView;
import com.dradenix.zteweather.AppShortcutManager;
import com.dradenix.zteweather.ZtePlaceholder;
import com.garvenia.area.AddAreaActivity;
import com.garvenia.area.AddAreaFirstRunActivity;
import com.garvenia.area.AreaManagePrefer;
import com.garvenia.area.event.AreaAddedEvent;
import com.garvenia.area.event.AreaChangeEvent;
import com.garvenia.area.event.FragmentRemovedEvent;
import com.garvenia.area.event.PermissionEvent;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PermissionCallback's two methods are left empty because grant results arrive through
 * processPermission. AppForegroundListener supplies onBackToForeground and onForeToBackground.
 */
public class MainActivity extends MJActivity implements PermissionManager.PermissionCallback, AppForegroundListener {
    /**
     * Intent extra; when true, handleIntent and initMainFragment switch MainFragment to its live
     * tab.
     */
    public final static String KEY_SELECT_TAB_LIVE = "selectTabLive";
    /**
     * Intent extra; handleIntent checks it before KEY_SELECT_TAB_LIVE, so if both are set only the
     * me tab is selected.
     */
    public final static String KEY_SELECT_TAB_ME = "selectTabMe";
    /**
     * Tag of the splash fragment; onNewIntent looks it up to avoid stacking a second splash.
     */
    public final static String SCREEN_FRAGMENT = "screen_fragment";
    /**
     * Tag every MainFragment lookup uses; initMainFragment is the only place that adds a fragment
     * under it.
     */
    public final static String MAIN_FRAGMENT = "main_fragment";
    /**
     * Used both as a SplashFragment argument key and as an extra passed to
     * AddAreaFirstRunActivity.
     */
    public final static String KEY_IS_FIRST_RUN = "is_first_run";
    /**
     * Request code for AddAreaActivity; onActivityResult has no branch for it, so its results
     * reach the final nativePushHandler branch.
     */
    private static final int ADD_LOCATION_AREA = 113;
    /**
     * Set once in onCreate from DeviceUtil. It gates the first-run city flow, splash ads and the
     * low-resolution animation switch.
     */
    private boolean isFirstRun = false;
    /**
     * Holds only the storage-permission check, refreshed in onCreate, onNewIntent and onRestart.
     */
    private boolean hasAllPermission = false;
    /**
     * Replaced on every showTableScreenFragment call. removeTableFragment and the splash-ad
     * callbacks always act on the most recent instance.
     */
    private SplashFragment screenFragment;
    private FragmentManager fragmentManager;
    private PermissionManager permissionHelper;
    /**
     * In-memory copy of the saved areas, filled in onCreate; its size drives the city-count limits
     * and the splash removal path.
     */
    private List<AreaInfo> areaList = new ArrayList<AreaInfo>();
    private int pendingCityId;
    /**
     * Together with pendingIntent, records an intent that arrived without storage permission so
     * processPermission can handle it once access is granted.
     */
    private boolean hasPendingIntent = false;

    private boolean needsRefresh = false;
    private Intent pendingIntent = null;

    /**
     * Message.what value that MainHandler turns into removeTableFragment.
     */
    private static final int INITIALIZATION_COMPLETED = 99;
    /**
     * Created lazily by sendDelayedRemoveMessage; onDestroy drops its pending message.
     */
    private MainHandler handler;
    /**
     * Kept so onActivityResult can pass results back to the share flow started in
     * eventUnusualWeather.
     */
    private UnusualWeatherShare nativePushHandler;
    /**
     * Created lazily by whichever method needs it first; handleIntent, initMainFragment and the
     * shortcut subscribers all check for null before use.
     */
    private AppShortcutManager zteShortcutManager;

    /**
     * Lets onWindowFocusChanged replace the window background only on the first focus gain.
     */
    private boolean isFirstFocus = true;
    /**
     * Kept so the update-check handler can dismiss this dialog when it shows its own.
     */
    private MJDialog addAreaDialog = null;
    /**
     * Set at the start of onCreate; onWindowFocusChanged subtracts it to measure launch time.
     */
    public static long sOnCreateTime = 0;

    // 是否展示关心城市弹框
    private boolean concernDialogShown = false;

    /**
     * Reused result list; getCityIdFromDB clears and refills it, and showAddConcernedAreaDialog
     * scans it.
     */
    private List<CitySearchResultData> citySearchResults = new ArrayList<CitySearchResultData>();
    /**
     * Created on first use in getCityIdFromDB.
     */
    private LocalCityDatabase citySearchDao;
    private ProcessPrefer processPrefer = new ProcessPrefer();
    private String channel = processPrefer.getString(ProcessPrefer.KeyConstant.CHANNEL, "4999");

    private boolean isPressedBg = false;   //记录是否已通过返回键退到后台

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent.getIntExtra("widget_area_id", -1);
        // Permission can change while the activity sits in the back stack, so it is checked again
        // for each new intent.
        hasAllPermission = permissionHelper.hasStoragePermission(MainActivity.this);
        if (hasAllPermission) {
            handleIntent(intent);
        } else {
            Fragment screenFragment = null;
            if (fragmentManager != null) {
                screenFragment = fragmentManager.findFragmentByTag(SCREEN_FRAGMENT);
            }
            // If a splash is already visible, the intent is neither handled nor stored here.
            if (screenFragment == null || !screenFragment.isVisible()) {
                hasPendingIntent = true;
                pendingIntent = intent;
                // Storing the intent first lets processPermission replay it through handleIntent
                // once the user grants access.
                showTableScreenFragment(hasAllPermission, isFirstRun);
            }
        }
    }

    private void handleIntent(Intent intent) {
        // A language change rebuilds MainFragment with replace, so its views are created again
        // with the new resources.
        if (intent.getBooleanExtra("changeLanguage", false)) {
            initMainFragment(true);
        }
        if (intent.getBooleanExtra(KEY_SELECT_TAB_ME, false)) {
            MainFragment mainFragment = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            if (mainFragment != null) {
                mainFragment.selectMeTab();
            }
        } else if (intent.getBooleanExtra(KEY_SELECT_TAB_LIVE, false)) {
            MainFragment mainFragment = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            if (mainFragment != null) {
                mainFragment.selectLiveTab();
            }
        }

        // Any widget area id other than -1 brings the weather tab to the front.
        if (intent.getIntExtra("widget_area_id", -1) != -1) {
            MainFragment mainFragment = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            if (mainFragment != null) {
                mainFragment.selectWeatherTab();
            }
        }

        // Only this action is treated as a deep link; openCityFromUri then looks for "ids" in the
        // URI.
        if (intent.getAction() != null && intent.getAction().equals("action.daily.detail")) {
            handleDeepLink(intent);
        }
        // Runs for every intent: push extras are handled, then IntentRouter dispatches whatever
        // the intent carries.
        handlePushIntent(intent);
        if (null == zteShortcutManager) {
            zteShortcutManager = new AppShortcutManager(this);
        }

        // Passes false because this is not a language rebuild, unlike the call in
        // initMainFragment.
        zteShortcutManager.handleShortcutAction(false, intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        hasAllPermission = permissionHelper.hasStoragePermission(MainActivity.this);
        if (hasAllPermission) {
            // City data is refreshed only with storage access; without it, processPermission does
            // the work after a grant.
            updateCurCity();
        }
    }

    /**
     * Does nothing when MainFragment has not been added yet, for example while permission is still
     * missing.
     */
    private void updateCurCity() {
        MainFragment mainFragment = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
        if (mainFragment != null) {
            mainFragment.updateCurCity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base class already sees it during its own creation.
        appStarted = true;
        super.onCreate(savedInstanceState);
        sOnCreateTime = System.currentTimeMillis();
        setContentView(R.layout.activity_main);

        // Started before the fragments are set up; the work runs on a scheduler thread and does
        // not block the layout.
        startBackgroundServices();
        stateListener = this;
        fragmentManager = getSupportFragmentManager();
        permissionHelper = new PermissionManager(this);
        hasAllPermission = permissionHelper.hasStoragePermission(MainActivity.this);
        isFirstRun = DeviceUtil.isFirstRun();

        // Loaded before any fragment is added, because showAddLocationDialog, processPermission
        // and the shortcut setup all read it.
        areaList.addAll(loadAreaList());

        // With permission already held, MainFragment is added under the splash so it is ready when
        // the splash is removed.
        if (hasAllPermission) {
            initMainFragment(false);
        }
        // In develop mode with a configured startup page, that page opens instead of the splash,
        // so no splash fragment is created on this launch.
        if (FeatureFlags.primaryEnabled && SettingDevelopConsoleFragment.isDevelopMode(this) && SettingDevelopConsoleFragment.hasStartupActivity()) { //调试模式并且制定启动页
            NavigationManager.startActivityByJson(this, SettingDevelopConsoleFragment.getStartupActivity());
        } else {
            showTableScreenFragment(hasAllPermission, isFirstRun);
        }
        // Shortcuts are only built when at least one city exists.
        if (areaList.size() > 0) {
            updateDynamicShortcuts();
        }
    }

    /**
     * Bundles start-up work that need not block onCreate: hiding the navigation bar, the
     * resolution check and starting the ad, widget and daemon services.
     */
    private void startBackgroundServices() {
        ThreadScheduler.execute(new Runnable() {
            @Override
            public void run() {
                MeizuNavBarUtils.hideNavigationBar(getWindow().getDecorView());
                adjustForLowResolution();

                try {
                    // A SecurityException from startService is caught so that the widget and
                    // daemon starters after it still run.
                    startService(new Intent(MainActivity.this, MJAdService.class));
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                WidgetDaemonStarter.start(MainActivity.this);
                DaemonService.start(MainActivity.this);
                // JobScheduler exists from API 21 (Lollipop), so older devices skip scheduling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    JobSchedulerService.schedule(MainActivity.this);
                }
            }
        });
    }

    /**
     * On first run only, a screen narrower than 720 px turns off background animation; a 540
     * px-wide device on first launch gets it disabled, while a 1080 px device keeps the default.
     */
    private void adjustForLowResolution() {
        if (isFirstRun && DeviceUtil.getScreenWidth() < 720) { // 低分辨率设备首次运行时关闭背景动画
            WeatherBGPrefer prefer = new WeatherBGPrefer();
            prefer.setAnimationEnable(false);
        }
    }

    private void handleDeepLink(Intent intent) {
        openCityFromUri(intent);
    }

    /**
     * Any URI whose text contains "ids" has its query string handed to QuerySchemeHandler, which
     * opens the page. pendingCityId is then reset to 0.
     */
    private void openCityFromUri(Intent intent) {
        Uri uri = intent.getData();
        if (null != uri && uri.toString().contains("ids")) {
            String queryStr = uri.getQuery();
            QuerySchemeHandler handler = new QuerySchemeHandler(MJApplication.sContext);
            handler.openPageFromQuery(queryStr);
            pendingCityId = 0;
        }
    }

    //后台检测一次头像是否缺失，缺失时重新初始化头像
    private void checkAvatarInBackground() {
        ThreadScheduler.execute(new Runnable() {
            @Override
            public void run() {
                Logger.debug("--avatar", "AvatarCheckThread start");
                boolean currentAvatarMissing = AvatarUtils.isCurrentAvatarMissing();
                if (currentAvatarMissing) {
                    AvatarUtils.resetAvatarPrefs();
                    currentAvatarMissing = AvatarUtils.isCurrentAvatarMissing();
                    if (currentAvatarMissing) {
                        // prepareAvatar runs under AvatarUtils.lock so it is serialized with other
                        // code that synchronizes on the same lock.
                        synchronized (AvatarUtils.lock) {
                            AvatarUtils.prepareAvatar(AvatarUtils.getCurrentConfigPath());
                        }
                    }
                }
                Logger.debug("--avatar", "AvatarCheckThread done");
            }
        });
    }

    private void handlePushIntent(Intent intent) {
        if (null != intent) {
            String pushType = intent.getStringExtra("push_type");
            // Only intents carrying a non-empty push_type are treated as push clicks.
            if (!TextUtils.isEmpty(pushType)) {
                // 检查应用更新，上传统计信息
                if ("up_optional".equals(pushType) || "up_force".equals(pushType)) {
                    PushClickTask.checkUpdateAndReport(this, pushType);
                } else {
                    new PushClickTask().execute(ThreadType.CPU_THREAD, intent);
                }
            }

            // This local router is separate from the nativePushHandler field and runs even when
            // push_type is empty.
            IntentRouter nativePushHandler = new IntentRouter(intent);
            nativePushHandler.dispatchIntent();
        }
    }

    /**
     * The check time is saved before the request, so onBackToForeground sees today's date and does
     * not start a second check the same day.
     */
    private void checkAppUpdate() {
        UpdatePreferce updatePreference = new UpdatePreferce();
        updatePreference.setCheckUpdateTime(System.currentTimeMillis());
        UpdateChecker.newInstance().checkUpdate(new UpdateCheckHandler(this) {
            @Override
            public void markShown(boolean b) {
                // When the update dialog is shown, the location dialog is dismissed if one exists,
                // so the two are not on screen together.
                if (b && addAreaDialog != null) {
                    addAreaDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdSdkInitializer init = new AdSdkInitializer();
        // Tells the ad SDK the activity is now active; onPause sends the matching false.
        init.onActivityStateChanged(true, this);
        // With false, hideKeyboardForBack only calls the video player's static hook and ignores
        // the result.
        hideKeyboardForBack(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Avatar windows are cleared whenever the activity is no longer visible.
        AvatarWindowManager.getInstance().clearAll();

        //检测widget设置的cityId和APP当前城市ID是否一致
        int widgetCityId = new AWPrefer(AppContext.getContext()).getInt(AWPrefer.AWKey.WIDGET_CITY_ID, -1);
        // The widget city is read with -1 as default, so a widget that never saved one always
        // counts as different here.
        ProcessPrefer prefer = new ProcessPrefer();
        int curAreaId = prefer.getCurrentAreaId();

        //不一致时需要覆盖widget城市ID， 并刷新widget
        if (widgetCityId != curAreaId) {
            // The app's current area wins: it is written to the widget preference and the widgets
            // are redrawn.
            AWPrefer awMgr = new AWPrefer(AppContext.getContext());
            awMgr.setInt(AWPrefer.AWKey.WIDGET_CITY_ID, curAreaId);
            AppWidgetUpdater.getInstance().update(this);

            // The client id is uploaded again with the new current area only when the city
            // actually changed.
            new ClientIdUploader().upload(AreaManager.getCurrentArea(AppContext.getContext()));

            NotifyPreference pref = NotifyPreference.getInstance(this);
            // The weather notification is restarted only if its switch is on, so it shows the new
            // city.
            if (null != pref && pref.isWeatherSwitchOn()) {
                NotifyService.startNotify(this);
            }
        }
    }

    @Override
    public void onBackToForeground() {
        Logger.info("MainActivity", "main back to fore");
        MainFragment mainFragment = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
        // The visible tab is refreshed each time the app comes back to the foreground.
        if (mainFragment != null) {
            mainFragment.refreshCurrentTab();
        }

        UpdatePreferce updatePreference = new UpdatePreferce();
        // Compares the saved check time with today by calendar date, so a check saved at 23:50
        // yesterday allows a new one at 00:10 today.
        boolean hasCheck = isSameDay(new Date(updatePreference.getCheckUpdateTime()));
        if (!hasCheck) {
            Logger.info("MainActivity", "home to mainActivity");
            checkAppUpdate();
        }
    }

    @Override
    public void onForeToBackground() {
        // 切换到后台要执行的Task
        new Thread() {
            @Override
            public void run() {
                super.run();
                // failCount is assigned on the shared client before it disconnects.
                AdSocketClient.getInstance().failCount = 4;
                AdSocketClient.getInstance().disconnect();
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 111 shows the splash again with the current
        // storage-permission state and firstRun set to false.
        if (requestCode == 111) {
            showTableScreenFragment(permissionHelper.hasStoragePermission(MainActivity.this), false);
        } else if (requestCode == 112) {
            //城市列表发生变化
            areaList.addAll(loadAreaList());
            if (resultCode == 1001) {
                finish();
            }
        } else if (nativePushHandler != null) {
            nativePushHandler.handleActivityResult(requestCode, resultCode, data);
        }

        // 微博登录和分享的通过这里回调的，分享失败和取消不需要下面的逻辑
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("resultCode", resultCode);
        bundle.putParcelable("data", data);
        // Result code 0 is Activity.RESULT_CANCELED, so cancelled results are not posted to the
        // Weibo listeners.
        if (resultCode != 0) {
            BusManager.getInstance().postNamed("eventWeiboOnActivityForResult", bundle);
        }
    }

    /**
     * 在启动页消失时，主fragment 要加载出来
     */
    private void initMainFragment(boolean changeLanguage) {
        //先进行 view 缓存的初始化
        CacheViewControlManager.getInstance().preload(this);
        //初始化信用服务
        initCreditAndStats();
        // Always reads the launch intent from getIntent(), even when called from processPermission
        // for a later intent.
        Intent intent = getIntent();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        MainFragment mainFragment = new MainFragment();

        // replace removes every fragment in the container before adding, so a language or tutorial
        // rebuild leaves exactly one MainFragment; add keeps the splash on top of it.
        if (changeLanguage) {
            fragmentTransaction.replace(R.id.fragment_container, mainFragment, MAIN_FRAGMENT);
        } else {
            fragmentTransaction.add(R.id.fragment_container, mainFragment, MAIN_FRAGMENT);
        }
        // commitAllowingStateLoss avoids an exception if state has already been saved. Because the
        // commit runs later, the tag lookup just below may still find nothing.
        fragmentTransaction.commitAllowingStateLoss();
        // No-media files, the avatar check and URI-based page opening run each time the main
        // fragment is built.
        initFromIntent(intent);
        if (intent.getBooleanExtra(KEY_SELECT_TAB_LIVE, false)) {
            MainFragment mainFragmentT = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
            if (mainFragmentT != null) {
                mainFragmentT.selectLiveTab();
            }
        }
        if (null == zteShortcutManager) {
            zteShortcutManager = new AppShortcutManager(this);
        }

        // changeLanguage is passed on so the shortcut manager can tell a rebuild from a first
        // build.
        zteShortcutManager.handleShortcutAction(changeLanguage, intent);
    }

    private void initCreditAndStats() {
        ThreadScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // The IMEI is saved to preferences and set as the logger's device id before the
                // push SDK starts; all of this runs off the main thread.
                String imei = DeviceUtil.getIMEI();
                ProcessPrefer prefer = new ProcessPrefer();
                prefer.setString(ProcessPrefer.KeyConstant.IMEI, imei);
                Logger.setDeviceId(imei);
                PushInitializer.initPushSdk();
                initCredit();

                // Called last; reportSettingStats sends at most one report per day of month.
                reportSettingStats();
            }
        });
    }

    private void initFromIntent(Intent intent) {
        createNoMediaFiles();
        checkAvatarInBackground();
        openCityFromUri(intent);
    }

    private void showAddLocationDialog() {
        AreaManagePrefer areaManagePrefer = AreaManagePrefer.getInstance();
        // Despite its name, this holds the stored cancel flag, so the dialog appears while the
        // flag is false or after a version change.
        boolean shouldShowQuickAddLocation = areaManagePrefer.isCancelShowQuickAddLocation();
        int curVersion = DeviceUtil.getVersionCode();
        // 1 when the installed version code differs from the saved one, else 0.
        int hasUpgrade = curVersion != SettingPrefer.getInstance().getLastVersionCode() ? 1 : 0;
        // Needs an API above Lollipop, granted location permission and fewer than 9 cities; with 8
        // cities the dialog can appear, with 9 it cannot.
        if (isAboveLollipop() && (!shouldShowQuickAddLocation || hasUpgrade == 1) && permissionHelper.hasLocationPermission(this) && areaList.size() < 9) {
            // Saving the new version means the upgrade trigger fires once per version.
            if (hasUpgrade == 1) {
                SettingPrefer.getInstance().setLastVersionCode(curVersion);
            }
            String addareaMessage = getResources().getString(R.string.request_add_location_area_message);

            // Stored in addAreaDialog so checkAppUpdate's handler can close it.
            addAreaDialog = new ConfirmDialogBuilder.BasicBuilder(this)
                    .setTitle(R.string.request_add_location_area)
                    .setContent(addareaMessage)
                    .setPositiveText(R.string.add_now)
                    .setNegativeText(R.string.action_cancel)
                    .setPositiveListener(new OnButtonClickListener() {
                        @Override
                        public void onClick(MJDialog dialog, ETypeAction action) {
                            AreaManagePrefer areaManagePrefer = AreaManagePrefer.getInstance();
                            areaManagePrefer.setCancelShowQuickAddLocation(true);
                            //弹框添加定位，跟手动添加一样，清除移动定位标识
                            areaManagePrefer.setHasMovedLocation(false);
                            dialog.dismiss();
                            // Adds the location area, which uses city id -99, the same id
                            // hasLocationArea looks for.
                            addAreaByCityId(0, -99, "定位");
                            Toast.makeText(MainActivity.this, "您已成功添加定位城市", Toast.LENGTH_SHORT).show();
                            // The report value is 2 when the user accepts and 1 when they cancel.
                            reportAskLocation(2);
                        }
                    }).setNegativeListener(new OnButtonClickListener() {
                        @Override
                        public void onClick(MJDialog dialog, ETypeAction action) {
                            AreaManagePrefer areaManagePrefer = AreaManagePrefer.getInstance();
                            areaManagePrefer.setCancelShowQuickAddLocation(true);
                            dialog.dismiss();
                            reportAskLocation(1);
                        }
                    }).show();
            reportRequestShow();
        }
    }

    /**
     * Offers to add the city of the current location as a followed city. The name comes from
     * processPrefer, or else from the cached weather of area -99. It is then matched against the
     * local city database to find its id, and the dialog is shown if that city is not already in
     * the list.
     */
    public void showAddConcernedAreaDialog(Context context) {
        if (areaList.size() == 0) {
            // The list may still be empty if this runs before onCreate loaded it or after a
            // change, so it is reloaded.
            areaList.addAll(loadAreaList()); // 加载城市到内存里来
        }
        // Runs only with between 1 and 8 cities, if the stored shown-flag is false and this
        // activity has not shown it yet; concernDialogShown is set first so later calls return.
        if (areaList.size() > 0 && areaList.size() < 9 && !AreaManagePrefer.getInstance().isHasShownAddConcernedCity() && !concernDialogShown) {
            concernDialogShown = true;
            String curConcernCity = processPrefer.getCityNameOfLocation(); //管家选择的城市名字

            AreaInfo areaInfo = new AreaInfo();

            // Area -99 is the location area, so its cached weather holds the name of the city the
            // device is in.
            Weather weather = WeatherCache.getInstance().getWeather(-99);
            if (weather != null && weather.mDetail != null) {
                areaInfo.cityName = weather.mDetail.mCityName;
            } else {
                areaInfo.cityName = "";
            }
            if (TextUtils.isEmpty(curConcernCity) && !TextUtils.isEmpty(areaInfo.cityName)) {
                // Keeps the text up to and including the first "市". If that character is missing,
                // indexOf gives -1, so substring(0, 0) leaves an empty name.
                curConcernCity = areaInfo.cityName.substring(0, areaInfo.cityName.indexOf("市") + 1);
            }
            // Fills citySearchResults; only an exact name match copies the database id and name
            // into areaInfo.
            getCityIdFromDB(curConcernCity);

            for (CitySearchResultData cityInfo : citySearchResults) {
                if (cityInfo.name.equals(curConcernCity)) {
                    areaInfo.cityId = cityInfo.id;
                    areaInfo.cityName = cityInfo.name;
                    break;
                }
            }

            // With a single city the duplicate check is skipped and the dialog is offered
            // directly.
            if (areaList.size() == 1) {//一个城市的情况
                showAddAsConcernedDialog(context, areaInfo);
                return;
            }
            boolean find = false;
            // Duplicate check by city name only; an empty name is later rejected by
            // showAddAsConcernedDialog.
            for (AreaInfo area : areaList) {
                if (areaInfo.cityName.equals(area.cityName)) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                showAddAsConcernedDialog(context, areaInfo);
            }
        }
    }

    /**
     * Returns the shared citySearchResults list, cleared and refilled, not a new list, so the next
     * search replaces what callers saw.
     */
    public List<CitySearchResultData> getCityIdFromDB(String key) {
        if (citySearchDao == null) {
            citySearchDao = new LocalCityDatabase(getApplicationContext());
        }
        if (citySearchResults != null) {
            citySearchResults.clear();
            citySearchResults.addAll(citySearchDao.searchCities(key));
        }
        return citySearchResults;
    }

    /**
     * True unless some entry is -1; [-99, 5] gives true, [-99, -1] gives false, and an empty array
     * gives true.
     */
    private boolean isDualCityMode(int[] cityId) {
        boolean bRet = true;
        for (int i = 0; i < cityId.length; i++) {
            if (cityId[i] == -1) {
                bRet = false;
                break;
            }
        }
        return bRet;
    }

    private void showAddAsConcernedDialog(Context context, final AreaInfo areaInfo) {
        // An empty name means neither the preference nor the cached weather supplied a city, so no
        // dialog is shown.
        if (TextUtils.isEmpty(areaInfo.cityName)) {
            return;
        }

        // Read once here and captured by the confirm listener, which updates it with the new city.
        final int[] widgetAreaId = processPrefer.getWidgetAreaIds();
        boolean isDualCityMode = isDualCityMode(widgetAreaId);
        // If both widget slots already hold cities, the offer is not shown.
        if (isDualCityMode) {
            Logger.debug("TestDialogShow", "已经是双城市模式，不弹框 ");
        } else {
            Logger.debug("TestDialogShow", "非双城市模式，进入最终弹框流程");
            View v = LayoutInflater.from(context).inflate(R.layout.add_concerned_area_dialog, null, false);
            Button btnCancle = (Button) v.findViewById(R.id.btn_cancel);
            Button btnConfirm = (Button) v.findViewById(R.id.btn_confirm);
            TextView tvContent = (TextView) v.findViewById(R.id.tv_content);
            tvContent.setText(String.format(DeviceUtil.getStringById(R.string.add_as_concerned_city), areaInfo.cityName));

            // Neither back nor outside taps close it, so one of the two buttons must be used, and
            // each sets the shown-flag.
            final MJDialog addDialog = new CustomDialogBuilder(context)
                    .setCustomView(v)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();

            btnCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addDialog.dismiss();
                    AreaManagePrefer.getInstance().setHasShownAddConcernedCity(true);
                    // Logs "0" for cancel; the confirm button logs "1".
                    EventManager.getInstance().logEvent(EVENT_TAG.ALERT_CARINGCITY_CLICK, "0");// 取消
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The city is added and announced first; the widget slots are then updated,
                    // which posts AreaChangeEvent and so redraws the widget.
                    addAreaAndNotify(areaInfo.cityId, areaInfo.cityName, true);
                    AreaManagePrefer.getInstance().setHasShownAddConcernedCity(true);
                    saveDualCityIds(widgetAreaId, areaInfo.cityId);
                    EventManager.getInstance().logEvent(EVENT_TAG.ALERT_CARINGCITY_CLICK, "1");// 添加
                    ToastUtils.showShortToast(String.format(DeviceUtil.getStringById(R.string.add_as_concerned_city_successful), areaInfo.cityName));
                    addDialog.dismiss();
                }
            });
            // The gravity is set before show so the dialog opens centred.
            addDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            addDialog.show();
        }
    }

    // 把添加的城市 cityId加入到双城市id里面去，并更新 sp 的值
    private void saveDualCityIds(int[] widgetAreaId, int newCityId) {
        // Expects at least two slots: slot 0 becomes the location area -99 and slot 1 the new
        // city. The caller's array is changed in place before it is saved.
        if (widgetAreaId != null) {
            widgetAreaId[0] = -99;
            widgetAreaId[1] = newCityId;
            processPrefer.setWidgetAreaIds(widgetAreaId);
            //更新桌面组件和天气界面
            BusManager.getInstance().post(new AreaChangeEvent());
        }

    }

    protected void addAreaAndNotify(int cityId, String cityName, boolean needNotify) {
        // Saves the city through AreaManager and then posts AreaAddedEvent with the caller's
        // notify flag.
        AreaManager.addCity(getApplicationContext(), cityId, cityName);
        BusManager.getInstance().post(new AreaAddedEvent(0, cityId, cityName, needNotify));
    }

    private void reportAskLocation(int type) {
        EventManager.getInstance().logEvent(EVENT_TAG.CITY_ASK_LOCATION, "" + type);
    }

    private void reportRequestShow() {
        EventManager.getInstance().logEvent(EVENT_TAG.REQUEST_SHOWS);
    }

    /**
     * Strictly greater, so this holds only from API 22 upward.
     */
    private static boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Builds a bare Weather with only id and name so saveAreaFromWeather can choose how to store
     * it; the event is posted with needNotify false.
     */
    protected void addAreaByCityId(int areaType, final int cityId, final String cityName) {
        Weather weather = new Weather();
        weather.mDetail.mCityId = cityId;
        weather.mDetail.mCityName = cityName;
        saveAreaFromWeather(weather);
        BusManager.getInstance().post(new AreaAddedEvent(0, cityId, cityName, false));
    }

    private void saveAreaFromWeather(Weather weather) {
        // Location entries are saved from the street name, all others from the city id and name.
        if (weather.isLocation()) {
            AreaManager.addLocationArea(getApplicationContext(), weather.mDetail.mStreetName);
        } else {
            AreaManager.addCity(getApplicationContext(), (int) weather.mDetail.mCityId, weather.mDetail.mCityName);
        }
    }


    /**
     * Scans the in-memory list for id -99, the id the location dialog uses.
     */
    private boolean hasLocationArea() {
        boolean hasLocationArea = false;
        for (AreaInfo areaInfo : areaList) {
            if (areaInfo.cityId == -99) {
                hasLocationArea = true;
                break;
            }
        }
        return hasLocationArea;
    }

    /**
     * Each call creates a new SplashFragment and assigns it to screenFragment before showSplashAd,
     * so ad callbacks reach this instance.
     */
    public void showTableScreenFragment(boolean haveAllPermission, boolean isfirstRun) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        screenFragment = new SplashFragment();
        showSplashAd();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_FIRST_RUN, isfirstRun);
        bundle.putBoolean("haveAllPermission", haveAllPermission);
        screenFragment.setArguments(bundle);
        // Putting it on the back stack lets removeTableFragment pop it and lets onBackPressed tell
        // the splash from the home page.
        fragmentTransaction.addToBackStack("main");
        fragmentTransaction.add(R.id.fragment_container, screenFragment, SCREEN_FRAGMENT);
        fragmentTransaction.commitAllowingStateLoss();
    }

    //授权回来后的处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processPermission(PermissionEvent event) {
        // Runs on the main thread for each permission result posted on the bus.
        Logger.debug("dddddd", "processPermission event.isGranted:" + event.isGranted);
        try {
            if (event.isGranted) {
                // A stored intent takes priority: MainFragment is built if needed, then the intent
                // is replayed.
                if (hasPendingIntent && pendingIntent != null) {
                    if (fragmentManager.findFragmentByTag(MAIN_FRAGMENT) == null) {
                        initMainFragment(false);
                    }
                    handleIntent(pendingIntent);
                } else if (needsRefresh) {
                    updateCurCity();
                } else if (isFirstRun && areaList.isEmpty()) {
                    showAddAreaFirstRun();
                } else {
                    if (areaList.size() == 0) {
                        AreaManagePrefer areaManagePrefer = AreaManagePrefer.getInstance();
                        // With no cities, area mode 0 leads to the first-run screen and any other
                        // mode leads to AddAreaActivity.
                        int gAreaCount = areaManagePrefer.getAreaMode();
                        if (gAreaCount == 0) {
                            showAddAreaFirstRun();
                        } else {
                            showAddAreaActivity();
                        }
                    } else if (fragmentManager.findFragmentByTag(MAIN_FRAGMENT) == null) {
                        initMainFragment(false);
                    } else if (!hasLocationArea()) {
                        showAddLocationDialog();
                    }
                    // The launch intent's push extras and the update check are handled only on
                    // this general branch.
                    handlePushIntent(getIntent());

                    checkAppUpdate();
                    resetPendingState();
                }
            } else {
                // On denial the permission settings dialog is shown for the permissions listed in
                // the event.
                permissionHelper.showPermissionSettingDialog(event.permissions, this);
            }
        } catch (Exception e) {
            Logger.printException("MainActivity", e);
        }

        // Without cities, the splash is removed 500 ms later through MainHandler, giving the
        // add-city screen time to open.
        if (areaList.size() == 0) {
            sendDelayedRemoveMessage(500);
        } else if (TutorialManager.getInstance().shouldShowTutorial()) {//需要弹出教程界面
            // The tutorial opens with request code 114. The splash is removed at once only if
            // DefaultSwitch is enabled; otherwise eventTutorialEnd removes it later.
            TutorialManager.getInstance().showTutorial(this, 114, true);
            if (new DefaultSwitch().isEnabled()) {
                removeTableFragment();
            }
        } else {//移除启动界面，显示天气首页
            removeTableFragment();
        }

        // Permission status is reported after every permission event, denied ones included.
        reportPermissionStatus();
    }

    private void resetPendingState() {
    }

    private void sendDelayedRemoveMessage(int delay) {
        if (handler == null) {
            // Created here the first time it is needed.
            handler = new MainHandler(this);
        }
        // The delayed message holds only a weak reference to this activity, through MainHandler.
        handler.sendMessageDelayed(handler.obtainMessage(INITIALIZATION_COMPLETED), delay);
    }

    /**
     * true after back moved the task into the background in onBackPressed.
     */
    public boolean isPressedBG() {
        return isPressedBg;
    }

    public void setPressedBG(boolean isPressedBg) {
        this.isPressedBg = isPressedBg;
    }

    @Override
    public void onDoPermissionCallback(boolean isGranted) {
        //Bus 回调统一在 processPermission 处理了。这里不再实现
    }

    @Override
    public void onCheckPermission() {
        //Bus 回调统一在 processPermission 处理了。这里不再实现;
    }

    private void removeTableFragment() {
        // Removes the current splash and then pops the "main" entry added with it, so the back
        // stack count drops back for onBackPressed.
        Logger.debug("tonglei", "removeTableFragment: before " + fragmentManager.getBackStackEntryCount());
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(screenFragment);
        fragmentTransaction.commitAllowingStateLoss();
        try {
            // popBackStack can throw IllegalStateException once state is saved; it is caught so
            // FragmentRemovedEvent is still posted.
            if (fragmentManager.getBackStackEntryCount() != 0) {
                fragmentManager.popBackStack();
            }
        } catch (IllegalStateException e) {
            Logger.printException("MainActivity", e);
        }
        // Lets other components know the splash is gone.
        BusManager.getInstance().post(new FragmentRemovedEvent());
        Logger.debug("tonglei", "removeTableFragment: after " + fragmentManager.getBackStackEntryCount());
    }

    private void showAddAreaActivity() {
        Intent addAreaIntent = new Intent(this, AddAreaActivity.class);
        startActivityForResult(addAreaIntent, ADD_LOCATION_AREA);
        overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.anim_empty_instead);
        // The toast uses the application context, so it does not hold a reference to this
        // activity.
        Toast.makeText(this.getApplicationContext(), "请添加城市", Toast.LENGTH_SHORT).show();
    }

    private void showAddAreaFirstRun() {
        Intent addAreaIntent = new Intent(this, AddAreaFirstRunActivity.class);
        // The first-run flag goes along to the add screen, and the result returns under code 112.
        addAreaIntent.putExtra(KEY_IS_FIRST_RUN, isFirstRun);
        startActivityForResult(addAreaIntent, 112);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // BridgeWebView.init is called on every focus change.
        BridgeWebView.init(getApplicationContext());
        // The first focus gain swaps the window background for plain white.
        if (isFirstFocus) {
            isFirstFocus = false;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        // Reported once per process: the value is the time from onCreate to focus plus
        // MJApplication.sStartTime. With focus 800 ms after onCreate and sStartTime 300, 1100 is
        // logged, and sStartTime is then set to -1.
        if (MJApplication.sStartTime != -1) {
            long startTime = System.currentTimeMillis() - sOnCreateTime + MJApplication.sStartTime;
            EventManager.getInstance().logEvent(EVENT_TAG.APPLICATION_START_TIME, "", startTime, EventParams.getProperty(Build.MODEL));
            Logger.debug("MainActivity", "onWindowFocusChanged: start time is " + startTime + ", process start time is " + MJApplication.sStartTime);
            MJApplication.sStartTime = -1;
        }
    }

    /**
     * Never returns null: a null result from AreaManager becomes an empty list.
     */
    private List<AreaInfo> loadAreaList() {
        List<AreaInfo> areaList = AreaManager.getAllAreas(getApplicationContext());
        if (areaList == null) {
            areaList = new ArrayList<AreaInfo>();
        }
        return areaList;
    }

    @Subscribe
    public void eventUnusualWeather(String msg) {
        // String events are filtered by value, so only "eventUnusualWeather" starts sharing.
        if ("eventUnusualWeather".equals(msg)) {
            //处理异常天气
            nativePushHandler = new UnusualWeatherShare(WeatherCache.getInstance().getWeather(new ProcessPrefer().getCurrentAreaId()));
            nativePushHandler.share(MainActivity.this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventTutorialEnd(TutorialEndEvent tutorialEndEvent) {
        // Ends the tutorial path of processPermission: the splash is removed and MainFragment is
        // rebuilt with replace.
        if (null != tutorialEndEvent) {
            resetPendingState();
            NoviceConfig.guideShown = true;
            removeTableFragment();
            initMainFragment(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The base-class flag firstOpen is set back to true before super.onDestroy.
        firstOpen = true;

        super.onDestroy();
        if (handler != null) {
            // Stops a pending delayed splash removal from running on a destroyed activity.
            handler.removeMessages(INITIALIZATION_COMPLETED);
        }
        AvatarWindowManager.getInstance().clearAvatarWindows();
        NoviceGuideManager.getInstance().clear();
        AdStatistics.getInstance().clear();
        CacheViewControlManager.getInstance().destroyViewControl();
        NoviceGuideManager.getInstance().markAvatarGuideShown();
    }

    private void showSplashAd() {
        // Splash ads load only on later runs, with no pending tutorial and with storage permission
        // granted.
        if (!isFirstRun && !TutorialManager.getInstance().shouldShowTutorial() && PermissionUtil.hasPermissions(getApplicationContext(), PermissionManager.STORAGE_PERMISSIONS)) {
            AdRequestManager adRequestManager = new AdRequestManager(this);
            // Network result: on success the ad goes to the current splash fragment, and a failure
            // is logged and recorded with its trace id.
            adRequestManager.loadSplashAd(new SplashAdCallback() {
                @Override
                public void onSuccess(AdMojiSplash adMojiSplash, String from) {
                    if (screenFragment != null) {
                        screenFragment.setSplashAd(adMojiSplash, from);
                    }
                }

                @Override
                public void onError(ERROR_CODE errorCode, String traceId) {
                    if (errorCode != null) {
                        Logger.info("MainActivity", errorCode.name());
                    }
                    AdStatistics.getInstance().recordSplashFailure(traceId);
                }
            });

            // In parallel, a splash stored in the local database is wrapped with the self-priority
            // position stat and handed to the fragment as a local ad.
            new MJAsyncTask<Void, Void, AdMojiSplash>(ThreadPriority.NORMAL) {
                @Override
                protected AdMojiSplash doInBackground(Void... params) {
                    AdSplash splash = new SplashDbManager().pickSplash();
                    if (splash != null) {
                        AdMojiSplash adSplash = new AdMojiSplash();
                        adSplash.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
                        adSplash.mojiSpalsh = splash;
                        return adSplash;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(AdMojiSplash adMojiSplash) {
                    super.onPostExecute(adMojiSplash);
                    if (screenFragment != null) {
                        screenFragment.setLocalAd(adMojiSplash);
                    }
                }
            }.execute(ThreadType.NORMAL_THREAD);
        }
    }

    /**
     * 日期变化时上传设置页统计相关数据
     */
    private void reportSettingStats() {
        // Nothing is reported without a user id.
        if (TextUtils.isEmpty(new ProcessPrefer().getUserId())) {
            return;
        }
        SettingPrefer settingPrefer = SettingPrefer.getInstance();
        // Only the day of the month is stored and compared, so a second call on the same day
        // returns here.
        if (getDayOfMonth() == settingPrefer.getReportDay()) {
            return;
        }

        // 记录日期
        settingPrefer.setReportDay(getDayOfMonth());

        // 消息提醒统计
        SettingNotificationPrefer notifyPreference = SettingNotificationPrefer.getInstance();
        List<AreaInfo> areaInfoList = AreaManager.getAllAreas(this);
        // A null or empty area list counts as 0 cities.
        int cityNum = (areaInfoList == null || areaInfoList.isEmpty()) ? 0 : areaInfoList.size();

        NotifyPreference notifyPref = NotifyPreference.getInstance(this);
        boolean isNotiOpen = false;
        if (null != notifyPref && notifyPref.isWeatherSwitchOn()) {
            isNotiOpen = true;
        }
        // 头像统计
        boolean isAvatarOpen = new DefaultPrefer().isAvatarSwitchOn();
        EventManager.getInstance().logEvent(EVENT_TAG.SET_PUSH_TOTAL, boolToStat(notifyPreference.isNewMessageNotify()));
        EventManager.getInstance().logEvent(EVENT_TAG.SET_MESSAGE_ALERT, boolToStat(notifyPreference.isDisasterRemind()));
        EventManager.getInstance().logEvent(EVENT_TAG.SET_MESSAGE_COMMENT, boolToStat(notifyPreference.isCommentNotify()));
        EventManager.getInstance().logEvent(EVENT_TAG.SET_MESSAGE_DND, boolToStat(notifyPreference.isNotDisturb()));
        EventManager.getInstance().logEvent(EVENT_TAG.SET_ARTICLE, boolToStat(notifyPreference.isInformationNotify()));
        EventManager.getInstance().logEvent(EVENT_TAG.SETTINGS_ANIMATION, boolToStat(new WeatherBGPrefer().isAnimationEnable()));
        EventManager.getInstance().logEvent(EVENT_TAG.SET_SUBSCRIBE_PUSH, boolToStat(new NativePushPrefer().isWeatherAlert()));
        EventManager.getInstance().logEvent(EVENT_TAG.SET_NOTIFY, boolToStat(isNotiOpen));
        // When the avatar is on, its id goes along as property1 in the event's JSON.
        if (isAvatarOpen) {
            int avatarId = new DefaultPrefer().getAvatarId();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("property1", avatarId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_USE_SCALE, boolToStat(isAvatarOpen), jsonObject);
        } else {
            EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_USE_SCALE, boolToStat(isAvatarOpen));
        }

        // 添加城市统计
        EventManager.getInstance().logEvent(EVENT_TAG.CITY_NUM_USE_SCALE, "" + cityNum);
        // Quick setting icon states are reported last in the same daily run.
        QuickSettingState quickSettingState = new QuickSettingState(this);
        quickSettingState.reportIconState();
    }

    /**
     * 获取当前日期，返回 dd 表示某个月的第几天
     */
    private int getDayOfMonth() {
        long currentTimeInMillis = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTimeInMillis);
        int day = c.get(Calendar.DAY_OF_MONTH);
        return day;
    }


    private String boolToStat(boolean isOpen) {
        // Maps booleans to the "1"/"0" strings the statistics events use.
        return isOpen ? "1" : "0";
    }

    /**
     * Called from the worker in initCreditAndStats; starts the sign-in credit task check.
     */
    public void initCredit() {
        CreditTaskHelper.startServiceTaskCheck(this, CreditTaskType.SIGN_IN);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The event log is uploaded on every pause, and the ad SDK is then told the activity is
        // inactive.
        EventUploader.uploadEventLog();
        AdSdkInitializer init = new AdSdkInitializer();
        init.onActivityStateChanged(false, this);
        // This video-player hook is called only on API 14 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            JCVideoPlayer.u();
        }
    }

    private void createNoMediaFiles() {
        // Runs on the IO pool at high priority; a .nomedia file tells Android's media scanner to
        // skip that folder.
        ThreadScheduler.execute(new Runnable() {
            @Override
            public void run() {
                File root = FileUtils.getExternalRootDir(MainActivity.this);
                // Continues only if the external root exists or can be created; a failed file
                // creation is logged and the next directory is still tried.
                if (null != root && (root.exists() || root.mkdirs())) {
                    try {
                        File nc = new File(root, ".nomedia");
                        if (!nc.exists()) {
                            if (!nc.createNewFile()) {
                                Logger.error("MainActivity", "crate .nomedia file failed");
                            }
                        }
                        // A second .nomedia goes into the app files directory when there is one.
                        File noMedia = FileUtils.getAppFilesDir(MainActivity.this, null);
                        if (null != noMedia) {
                            File mediaNc = new File(noMedia, ".nomedia");
                            if (!mediaNc.exists()) {
                                if (!mediaNc.createNewFile()) {
                                    Logger.error("MainActivity", "crate .nomedia file failed");
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.printException("MainActivity", e);
                    }
                }
            }
        }, ThreadType.IO_THREAD, ThreadPriority.HIGH);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The add-area action is cleared from the launch intent so later reads of getIntent() no
        // longer see it.
        clearAddAreaAction();

        Logger.debug("MainActivity", "onSaveInstanceState");
    }

    private void clearAddAreaAction() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only this action is cleared; other actions stay unchanged.
        if (null != action && action.equals("action.add.area")) {
            intent.setAction("");
        }
    }

    private void reportPermissionStatus() {
        ThreadScheduler.execute(new Runnable() {
            @Override
            public void run() {
                DefaultPrefer pref = new DefaultPrefer();
                // The stored value is the next report time, and 0 means never reported.
                long oldTime = pref.getLong(DefaultPrefer.KeyConstant.PERMISSION_REPORT_TIME, 0L);
                long now = System.currentTimeMillis();

                // 以自然天为单位（00:00-24:00），汇报一次授权状态
                boolean needReport = false;
                // The stored time moves to the next multiple of 86400000 ms since the epoch; at
                // now = 1.5 days, n = 2 and the next report waits until 2 days. Those boundaries
                // fall at UTC midnight.
                if (now > oldTime) {
                    long n = (now / 86400000L) + 1;
                    pref.setValue(DefaultPrefer.KeyConstant.PERMISSION_REPORT_TIME, Long.valueOf(n * 86400000L));
                    needReport = true;
                }

                String mac = DeviceUtil.getMacAddress();
                boolean hasMac = true;
                // An empty address and the all-zero placeholder both count as having no MAC.
                if (TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac)) {
                    hasMac = false;
                }

                boolean hasStorage = PermissionUtil.hasPermissions(getApplicationContext(), PermissionManager.STORAGE_PERMISSIONS);
                boolean hasPhone = PermissionUtil.hasPermissions(getApplicationContext(), PermissionManager.PHONE_PERMISSIONS);
                boolean hasLocation = PermissionUtil.hasPermissions(getApplicationContext(), PermissionManager.LOCATION_PERMISSIONS);

                // Each stored flag defaults to its current value, so a missing preference alone
                // never counts as a change.
                boolean prefHasMac = pref.getBoolean(DefaultPrefer.KeyConstant.PERMISSION_MAC, hasMac);
                boolean prefHasStorage = pref.getBoolean(DefaultPrefer.KeyConstant.PERMISSION_STORAGE, hasStorage);
                boolean prefHasPhone = pref.getBoolean(DefaultPrefer.KeyConstant.PERMISSION_PHONE, hasPhone);
                boolean prefHasLocation = pref.getBoolean(DefaultPrefer.KeyConstant.PERMISSION_LOCATION, hasLocation);

                // 如果到了新的天、或者授权状态发生变化，上传授权数据
                if (needReport || hasMac != prefHasMac || hasStorage != prefHasStorage || hasPhone != prefHasPhone || hasLocation != prefHasLocation) {
                    EventManager.getInstance().logEvent(EVENT_TAG.SET_GPS, boolToStat(hasLocation));
                    EventManager.getInstance().logEvent(EVENT_TAG.SET_IMEI, boolToStat(hasPhone));
                    EventManager.getInstance().logEvent(EVENT_TAG.SET_FILE, boolToStat(hasStorage));
                    EventManager.getInstance().logEvent(EVENT_TAG.SET_MAC, boolToStat(hasMac));

                    pref.setValue(DefaultPrefer.KeyConstant.PERMISSION_MAC, Boolean.valueOf(hasMac));
                    pref.setValue(DefaultPrefer.KeyConstant.PERMISSION_STORAGE, Boolean.valueOf(hasStorage));
                    pref.setValue(DefaultPrefer.KeyConstant.PERMISSION_PHONE, Boolean.valueOf(hasPhone));
                    pref.setValue(DefaultPrefer.KeyConstant.PERMISSION_LOCATION, Boolean.valueOf(hasLocation));
                }
            }
        });
    }

    /**
     * True when both dates match on year, month and day in the default calendar and time zone.
     */
    private boolean isSameDay(Date date) {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar lastCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date());
        lastCalendar.setTime(date);
        return ((nowCalendar.get(Calendar.YEAR) == lastCalendar.get(Calendar.YEAR)) && (nowCalendar.get(Calendar.MONTH) == lastCalendar.get(Calendar.MONTH)) && (nowCalendar.get(Calendar.DAY_OF_MONTH) == lastCalendar.get(Calendar.DAY_OF_MONTH)));
    }

    @Override
    public void onBackPressed() {
        EventManager.getInstance().logEvent(EVENT_TAG.RETURN_KEY_CLICK);
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
        // While the splash is the top fragment in the container, back does nothing.
        if (fragment instanceof SplashFragment) { //启动闪屏界面屏蔽按钮
            return;
        }

        // With an empty back stack, back first goes to the video player check; if it returns
        // false, the task moves to the background instead of the activity finishing.
        if (fragmentManager.getBackStackEntryCount() == 0) {//首页tab页面，没有其他弹出fragment
            if (hideKeyboardForBack(true)) {
                return;
            }
            moveTaskToBack(true);
            // Recorded so other code can ask isPressedBG whether back sent the app away.
            isPressedBg = true;
        } else {
            // With entries on the back stack, the default handling pops the top one.
            super.onBackPressed();
        }
    }

    private boolean hideKeyboardForBack(boolean checkOnly) {
        // Returns the player's static result only when checkOnly is true on API 14 and above;
        // every other path returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (checkOnly) {
                return JCVideoPlayer.p();
            } else {
                JCVideoPlayer.v();
            }
        }
        return false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateZTECurrentAreaId(CityChangedEvent cityChangedEvent) {
        LocationSelector locationSelector = new LocationSelector();
        // The index from the event selects which location toggleCurrentLocation switches to.
        locationSelector.toggleCurrentLocation(cityChangedEvent.index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateZteShortcut(AreaChangedEvent areaChangedEvent) {
        if (null == zteShortcutManager) {
            zteShortcutManager = new AppShortcutManager(this);
        }

        // A location change removes the shortcuts and rebuilds them only if the followed cities
        // changed too; any other change rebuilds them directly.
        if (areaChangedEvent.locationChanged) {
            zteShortcutManager.removeShortcuts();
            if (areaChangedEvent.concernedChanged) {
                zteShortcutManager.setupShortcuts(this);
            }

        } else {
            zteShortcutManager.setupShortcuts(this);
        }
    }

    /**
     * Rebuilds shortcuts from current data; onCreate calls it only when at least one city exists.
     */
    public void updateDynamicShortcuts() {
        if (null == zteShortcutManager) {
            zteShortcutManager = new AppShortcutManager(this);
        }
        zteShortcutManager.setupShortcuts(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setLiveTabByShortcut(ZtePlaceholder liveTabShortcutEvent) {
        MainFragment mainFragmentT = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
        // If MainFragment is not attached yet, for example just after a commit, the live tab is
        // selected again after 500 ms; if it is still missing then, nothing happens.
        if (mainFragmentT != null) {
            mainFragmentT.selectLiveTab();
        } else {
            // This handler is created on the main thread, where ThreadMode.MAIN delivers the
            // event.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainFragment mainFragmentT = (MainFragment) fragmentManager.findFragmentByTag(MAIN_FRAGMENT);
                    if (mainFragmentT != null) {
                        mainFragmentT.selectLiveTab();
                    }
                }
            }, 500);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWidget(AreaChangeEvent areaChangeEvent) {
        Logger.debug("AreaEditAdapter", " EventBus事件被接收，更新Widget");
        //更新桌面widget
        AppWidgetUpdater.getInstance().update(MainActivity.this);
    }

    //防内存泄露
    private static class MainHandler extends Handler {
        /**
         * A weak reference, so a delayed message does not keep a finished activity alive.
         */
        private WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity was already collected, the message is dropped.
            if (activityRef.get() != null) {
                MainActivity activity = activityRef.get();
                switch (msg.what) {
                    // The only message handled here removes the splash fragment.
                    case INITIALIZATION_COMPLETED:
                        activity.removeTableFragment();
                        break;
                }
            }
        }


    }
}
