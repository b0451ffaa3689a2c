package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.localserver.LocalServer;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.credit.EarnCreditActivity;
import com.dradenix.mjliewview.activity.SearchActivity;
import com.dradenix.mjnativepush.NativePushStub;
import com.dradenix.mjnativepush.UnusualDialogActivity;
import com.dradenix.mjweather.alert.WeatherAlertActivity;
import com.dradenix.mjweather.aqi.AQIActivity;
import com.dradenix.mjweather.dailydetail.DailyDetailActivity;
import com.dradenix.mjweather.shorttime.model.ShortTimePoint;
import com.dradenix.mjweather.shorttime.view.ShortTimeCurveView;
import com.dradenix.mjweather.shorttimedetail.ShortTimeCastActivity;
import com.dradenix.mjweather.voice.VoiceManager;
import com.dradenix.mjweather.voice.WeatherVoiceManager;
import com.dradenix.mjweather.wxapi.WXEntryActivity;
import com.dradenix.notify.TestWeather;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.novice.tutorial.TutorialActivity;
import com.dradenix.novice.tutorial.TutorialManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.ZTEPrefer;
import com.dradenix.webview.BrowserActivity;
import com.dradenix.weatherprovider.data.IndexList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.zteweather.CSplashScreen;
import com.garvenia.area.AreaManagePrefer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen as the app shows it: the launcher's first run, the weather of the user's cities, a swipe, a refresh, a
 * shortcut, the network coming back, links and pushes, the update check, a warning, sharing and the voice broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private Application app;
    /** The activities a test opened: they close at its end, as the app's do, and leave the app's singletons and EventBus. */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestWeather.startServer();
        freshInstall();
    }

    /** The first-run flag and the tutorial's preferences are kept in statics once read; each test is a fresh install. */
    public static void freshInstall() throws Exception {
        Field firstRun = DeviceUtil.class.getDeclaredField("firstRun");
        firstRun.setAccessible(true);
        firstRun.set(null, null);
        Field tutorialPrefs = TutorialManager.class.getDeclaredField("prefs");
        tutorialPrefs.setAccessible(true);
        tutorialPrefs.set(TutorialManager.getInstance(), null);
        // AreaManagePrefer keeps the preferences of the first application it met: an earlier first run's hidden prompt
        for (String name : new String[]{"instance", "context"}) {
            Field field = AreaManagePrefer.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("context") ? RuntimeEnvironment.getApplication() : null);
        }
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<? extends Activity> controller : opened) controller.pause().stop().destroy();
        TestWeather.stopServer();
        // the main thread's animations outlive the test (the weather page's rain drops repeat for ever): none goes on into the next
        Object animations = Class.forName("android.animation.AnimationHandler").getMethod("getInstance").invoke(null);
        Field callbacks = animations.getClass().getDeclaredField("mAnimationCallbacks");
        callbacks.setAccessible(true);
        ((List<?>) callbacks.get(animations)).clear();
    }

    @Test
    public void launcherFirstRunAgreesGrantsAndReachesTheWeatherTab() throws Exception {
        MainActivity activity = firstRunToThePermissionPrompt();
        assertTrue(Arrays.asList(answer(activity, true)).containsAll(Arrays.asList(PERMISSIONS)));
        settle(3000);
        tutorialThenTheWeatherTab(activity);
    }

    /** Deny on the first prompt: storage is asked for alone, and Allow there goes on as Allow on the first one does. */
    @Test
    public void launcherFirstRunDeniedThenStorageAllowedReachesTheWeatherTab() throws Exception {
        MainActivity activity = firstRunToThePermissionPrompt();
        answer(activity, false);
        settle(1000);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(answer(activity, true)));
        settle(3000);
        tutorialThenTheWeatherTab(activity);
    }

    /** Deny on the first prompt and on storage's own: the dialog that names storage and leads to the app's settings. */
    @Test
    public void launcherFirstRunDeniedTwiceShowsThePermissionSettingsDialog() throws Exception {
        MainActivity activity = firstRunToThePermissionPrompt();
        answer(activity, false);
        settle(1000);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(answer(activity, false)));
        settle(1000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(com.dradenix.widget.R.id.rational_text_content)).getText().toString();
        assertTrue(text, text.contains(app.getString(com.dradenix.widget.R.string.first_permission_storage)));
        assertTrue(onScreen(app.getString(R.string.permission_go_setting)).isShown());
    }

    /** A returning user whose storage permission was taken back refuses it on the splash: the settings dialog, no splash. */
    private ActivityController<MainActivity> storageRefused() throws Exception {
        returningUser();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AreaManager.addCity(app, 101, "Beijing");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        open(main);
        settle(2000);
        answer(main.get(), false);
        settle(1000);
        assertTrue(onScreen(app.getString(R.string.permission_go_setting)).isShown());
        return main;
    }

    /** Then the app is started again from its icon: its new splash asks for storage, and Allow there shows the weather tab. */
    @Test
    public void storageAllowedOnTheSplashOfAStartHandedToTheRunningAppShowsTheWeatherTab() throws Exception {
        ActivityController<MainActivity> main = storageRefused();
        main.newIntent(new Intent(app, MainActivity.class));
        settle(1000);
        answer(main.get(), true);
        settle(3000);
        assertEquals("Beijing", this.<TextView>shown(main.get(), R.id.area_name_tv).getText().toString());
    }

    /** Or the dialog opens the app's settings and storage is allowed there: back in the app, the weather tab. */
    @Test
    public void storageAllowedInTheSettingsTheDialogOpensShowsTheWeatherTabOnReturn() throws Exception {
        ActivityController<MainActivity> main = storageRefused();
        tap(app.getString(R.string.permission_go_setting));
        Intent settings = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        main.pause().stop();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.restart();
        shadowOf(main.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        main.resume();
        settle(3000);
        assertEquals("Beijing", this.<TextView>shown(main.get(), R.id.area_name_tv).getText().toString());
    }

    /** A first run from the launcher with Beijing as the user's city, agreed up to the system's permission prompt. */
    private MainActivity firstRunToThePermissionPrompt() throws Exception {
        AreaManager.addCity(app, 101, "Beijing");
        CSplashScreen launcher = open(Robolectric.buildActivity(CSplashScreen.class));
        Intent main = shadowOf(launcher).getNextStartedActivity();
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class, main));
        settle(2000);
        tap("OK");                         // the usage agreement
        tap("Got it");                     // what the permissions are for
        return activity;
    }

    /**
     * The user's answer on the system's prompt, handed back through the activity's dispatch as the system does (that clears
     * Android's one-prompt-at-a-time mark, so a prompt the app asks for from within the answer is shown); what it asked for.
     */
    private String[] answer(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(app).grantPermissions(asked.requestedPermissions);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return asked.requestedPermissions;
    }

    /** The first-run tutorial (after the system's permission prompt); back leaves it for the main tabs and Beijing's weather. */
    private void tutorialThenTheWeatherTab(MainActivity activity) throws Exception {
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        while (tutorial.getComponent() == null) tutorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        Activity tutorialActivity = open(Robolectric.buildActivity(TutorialActivity.class, tutorial));
        tutorialActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(3000);

        assertTrue(new ZTEPrefer().isUsageGranted());
        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertEquals(0, tabs.getCurrentTab());
        assertEquals("Beijing", this.<TextView>shown(activity, R.id.area_name_tv).getText().toString());
        assertNotNull(WeatherCache.getInstance().getWeather(101));
    }

    @Test
    public void weatherPageShowsTheServersWeatherOfEachCityAndASwipeChangesTheCity() throws Exception {
        returningUser();
        AreaManager.addCity(app, 101, "Beijing");
        AreaManager.addCity(app, 102, "Shanghai");
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class));
        settle(5000);
        // the city added last is current: its page shows its weather as the server gave it
        assertEquals("Shanghai", this.<TextView>shown(activity, R.id.area_name_tv).getText().toString());
        assertPageShows(activity, 102);

        // the user drags the page to the right: the first city comes, and its weather is fetched
        swipeRight(activity.findViewById(R.id.area_weather_pager));
        settle(5000);
        assertEquals(0, this.<ViewPager>shown(activity, R.id.area_weather_pager).getCurrentItem());
        assertEquals(101, new ProcessPrefer().getCurrentAreaId());
        assertEquals("Beijing", this.<TextView>shown(activity, R.id.area_name_tv).getText().toString());
        assertPageShows(activity, 101);
    }

    @Test
    public void refreshFailsWhileTheServerIsDownTellsWhenOfflineAndSucceedsWhenItAnswers() throws Exception {
        returningUser();
        AreaManager.addCity(app, 102, "Shanghai");
        LocalServer.stop();
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class));
        settle(3000);
        TextView state = activity.findViewById(R.id.address_name_tv);
        View weatherTab = ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(0);

        // the server is down: a touch on the current weather tab refreshes, and fails
        touch(weatherTab);
        settle(3000);
        assertEquals(app.getString(R.string.weather_update_fail), state.getText().toString());
        assertTrue(state.isShown());
        assertEquals(null, WeatherCache.getInstance().getWeather(102));

        // without a network the title says so
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo connected = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        touch(weatherTab);
        settle(1000);
        assertEquals(app.getString(R.string.no_internet), state.getText().toString());
        network.setActiveNetworkInfo(connected);

        // it answers again: the next touch brings the weather
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
        touch(weatherTab);
        settle(2000);
        assertTrue(state.getText().toString(), state.getText().toString().startsWith(app.getString(R.string.update_success)));
        settle(2000);
        assertPageShows(activity, 102);
    }

    @Test
    public void aqiShortcutOpensTheAirQualityOfTheCurrentCity() throws Exception {
        returningUser();
        AreaManager.addCity(app, 101, "Beijing");
        open(Robolectric.buildActivity(MainActivity.class));      // the app publishes its shortcuts
        settle(1000);
        Intent aqi = null;
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            if ("action.aqi.detail".equals(info.getIntent().getAction())) aqi = info.getIntent();
        }
        assertNotNull(aqi);

        // the launcher starts the shortcut's intent: MainActivity opens the city's air quality
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class, aqi));
        settle(1000);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        while (opened != null && opened.getComponent() == null) opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AQIActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(101, opened.getIntExtra("CITY_ID", 0));
    }

    @Test
    public void theNetworkComingBackRefreshesAPageThatFailed() throws Exception {
        returningUser();
        AreaManager.addCity(app, 102, "Shanghai");
        LocalServer.stop();
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class));
        settle(3000);
        assertEquals(null, WeatherCache.getInstance().getWeather(102));

        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        settle(3000);
        assertPageShows(activity, 102);
    }

    @Test
    public void theSplashEndsAtOnceAfterAnUnclickedLocalAdAndWaitsForTheClickedAdsPage() throws Exception {
        returningUser();
        AreaManager.addCity(app, 101, "Beijing");
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class));
        // the splash ad view reports (isClick, isLocalAd): a local ad that ran out unclicked ends the splash at once
        SplashFragment splash = showSplash(activity);
        splash.onSplashFinish(false, true);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(splash.isAdded());

        // a clicked ad: the splash waits 100 ms for the ad's page to open
        SplashFragment clicked = showSplash(activity);
        clicked.onSplashFinish(true, false);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(clicked.isAdded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(clicked.isAdded());
    }

    /** A new splash over the main screen, as MainActivity adds it. */
    private static SplashFragment showSplash(MainActivity activity) {
        activity.showTableScreenFragment(true, false);
        activity.getSupportFragmentManager().executePendingTransactions();
        return (SplashFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.SCREEN_FRAGMENT);
    }

    @Test
    public void aLinkAndAPushHandedToTheRunningAppOpenTheirPages() throws Exception {
        returningUser();
        AreaManager.addCity(app, 101, "Beijing");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        open(main);
        settle(1000);
        main.newIntent(new Intent("action.daily.detail", Uri.parse("mjweather://open?ids=m9")));
        started(EarnCreditActivity.class);

        Bundle push = new Bundle();
        push.putString("target_url", "http://weatherapp.example/h5/today");
        main.newIntent(new Intent().putExtra("push_type", "life_h5").putExtra("bundle", push));
        assertEquals("http://weatherapp.example/h5/today", started(BrowserActivity.class).getStringExtra("target_url"));
    }

    @Test
    public void theDailyUpdateCheckOffersTheServersNewVersion() throws Exception {
        returningUser();
        AreaManager.addCity(app, 101, "Beijing");
        // on Wi-Fi (Robolectric's default network is a 2G one, on which the app does not check)
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open(Robolectric.buildActivity(MainActivity.class));
        TestDetail.await(() -> onScreen("Version 2.0 is here") != null);
        assertNotNull(onScreen("Version 2.0 is here"));
    }

    @Test
    public void aWarningWhileTheLiveViewTabIsShownOpensTheWarningPopup() throws Exception {
        returningUser();
        AreaManager.addCity(app, 101, "Beijing");
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class));
        settle(2000);
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        settle(500);
        EventBus.getDefault().post(new NativePushStub());
        started(UnusualDialogActivity.class);
    }

    @Test
    public void theLiveViewTabsHotTabAndSearchAreOnTheScreenAndAFingerOpensThem() throws Exception {
        returningUser();
        AreaManager.addCity(app, 101, "Beijing");
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class));
        settle(2000);
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        settle(1000);
        // the title bar's Hot tab shows the hot page, its tab checked in the group
        TestWeather.fingerOn(activity.findViewById(R.id.rb_hot));
        settle(1000);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_main_liveview)).getCurrentItem());
        assertEquals(R.id.rb_hot, ((RadioGroup) activity.findViewById(R.id.rg_tab_group)).getCheckedRadioButtonId());
        // its search opens the live view's search
        Thread.sleep(600);   // the tab takes no second tap within half a second (CommonUtils.isClickAllowed)
        TestWeather.fingerOn(activity.findViewById(R.id.iv_go_search));
        started(SearchActivity.class);
    }

    @Test
    public void sharingTheWeatherToWeChatComesBackThroughWXEntryAndEarnsTheSharePoints() throws Exception {
        com.dradenix.mjweather.me.TestAccounts.freshCreditTasks();
        returningUser();
        AreaManager.addCity(app, 101, "Beijing");
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class));
        settle(5000);
        // the credit tasks' list that the app loads at its start (initCredit) is in before the user shares
        TestDetail.await(() -> CreditTaskHelper.isTaskAvailable(app, CreditTaskType.SHARE_WEATHER));
        activity.findViewById(R.id.share_iv).performClick();
        settle(3000);
        GridView platforms = ShadowDialog.getLatestDialog().findViewById(com.dradenix.sharemanager.R.id.gv_share);
        platforms.getAdapter().getView(0, null, platforms).performClick();

        // WeChat answers through the app's WXEntryActivity
        Intent answer = started(WXEntryActivity.class);
        WXEntryActivity entry = open(Robolectric.buildActivity(WXEntryActivity.class, answer));
        assertTrue(entry.isFinishing());
        // the share is a credit task: a user who is not logged in is told to log in for its points
        String task = app.getString(CreditTaskType.SHARE_WEATHER.taskNameRes);
        TestDetail.await(() -> ShadowToast.getLatestToast() != null && TestDetail.find(ShadowToast.getLatestToast().getView(), task) != null);
        assertNotNull(TestDetail.find(ShadowToast.getLatestToast().getView(), task));
    }

    @Test
    public void sharingThePageLeavesItsBannerAreaAsItWas() throws Exception {
        returningUser();
        AreaManager.addCity(app, 101, "Beijing");
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class));
        settle(5000);
        // with no banner (the ad server has none) the banner area above the weather is scrolled away
        View bannerArea = shown(activity, R.id.rl_search_parent);
        int before = bannerArea.getScrollY();
        assertTrue(before > 0);
        activity.findViewById(R.id.share_iv).performClick();
        settle(3000);
        assertEquals(before, bannerArea.getScrollY());
    }

    @Test
    public void theVoiceButtonPlaysTheForecastAndShowsItIsBroadcasting() throws Exception {
        Field instance = WeatherVoiceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        VoiceManager.setPlaying(false);  // a fresh app plays nothing
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        returningUser();
        AreaManager.addCity(app, 101, "Beijing");
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class));
        settle(5000);
        try {
            ImageView voice = shown(activity, R.id.iv_voice);
            voice.performClick();
            TestDetail.await(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
            assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
            assertTrue(((AnimationDrawable) voice.getDrawable()).isRunning());
        } finally {
            VoiceManager.releaseVoice();
            VoiceManager.setPlaying(false);
        }
    }

    @Test
    public void theWeatherPagesChipsAndCardsOpenTheirDetails() throws Exception {
        returningUser();
        AreaManager.addCity(app, 102, "Shanghai");              // a city with a warning
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class));
        settle(5000);
        shown(activity, R.id.ll_aqi).performClick();
        Intent aqi = nextStarted(activity);
        assertEquals(AQIActivity.class.getName(), aqi.getComponent().getClassName());
        assertEquals(102, aqi.getIntExtra("CITY_ID", 0));
        shown(activity, R.id.ll_alarm_other).performClick();
        assertEquals(WeatherAlertActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        View shortTime = activity.findViewById(R.id.rl_short_time);
        (shortTime.isShown() ? shortTime : shown(activity, R.id.short_time_entry_norain)).performClick();
        assertEquals(ShortTimeCastActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // a tap on the 15-day curve's first column opens that day's detail
        View curve = activity.findViewById(R.id.curve_15_days);
        touch(curve);
        settle(1000);
        Intent day = nextStarted(activity);
        assertEquals(DailyDetailActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(102, day.getIntExtra("city_id", 0));
        assertEquals(0, day.getIntExtra("forecast_index", -1));
    }

    /** A page without the minute forecast hides its rain curve: the start the splash posts leaves it still (no rain drops run on). */
    @Test
    public void theSplashsStartLeavesAHiddenRainCurveStill() throws Exception {
        Activity activity = open(Robolectric.buildActivity(Activity.class));
        activity.setContentView(R.layout.homepage_weather_item_short_and_weather);
        ShortTimeCurveView curve = activity.findViewById(R.id.short_time_view);
        assertFalse(curve.isShown());
        curve.stopAnimation();   // no timer of an earlier test's page counts as running
        List<String> heard = new ArrayList<>();
        curve.addListener(new ShortTimeCurveView.AnimationListener() {
            public void onAnimationReset() { heard.add("reset"); }
            public void onAnimationFinished(boolean isDemo) { heard.add("finished"); }
            public void onAnimationStart() { heard.add("start"); }
            public void onRainDropStart() { heard.add("rain drops"); }
        });
        ShortTimeCurveView.sAnimationEnabled.set(true);
        EventBus.getDefault().post(ShortTimeCurveView.AnimationEvent.create(false));
        settle(4000);
        assertEquals(new ArrayList<>(), heard);
    }

    /** A minute forecast of 55 points (the label list reaches point 58) plays its curve and draws it with its labels. */
    @Test
    public void aRainCurveOfFewerPointsThanItsLastLabelDraws() throws Exception {
        Activity activity = open(Robolectric.buildActivity(Activity.class));
        ShortTimeCurveView curve = new ShortTimeCurveView(activity);
        activity.setContentView(curve);
        curve.layout(0, 0, 1080, 300);
        curve.stopAnimation();
        ShortTimeCurveView.sAnimationEnabled.set(true);
        Vector<ShortTimePoint> points = new Vector<>();
        for (int i = 0; i < 55; i++) {
            points.add(new ShortTimePoint(i, 0.5f));
        }
        curve.setData(points, false);
        settle(4000);
        curve.draw(new Canvas(Bitmap.createBitmap(1080, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theWeatherPageShowsTheServersIndicesAndATapOpensTheIndexsPage() throws Exception {
        returningUser();
        AreaManager.addCity(app, 101, "Beijing");
        MainActivity activity = open(Robolectric.buildActivity(MainActivity.class));
        settle(5000);
        // the user scrolls down to the index card: each index of the server shows its title and level (the car
        // limit its plates, or no limit)
        ListView cards = shown(activity, R.id.lv_homepage);
        cards.setSelection(cards.getCount() - 1);
        settle(2000);
        View indices = shown(activity, R.id.rv_index);
        IndexList.Index uv = null;
        for (IndexList.Index index : WeatherCache.getInstance().getWeather(101).mDetail.mIndexList.mIndex) {
            if (index.mCode == 1) {
                assertNotNull(withText(indices, index.mRecommend.isEmpty() ? app.getString(R.string.no_limit_number) : index.mRecommend));
            } else {
                assertNotNull(index.mTitle, withText(indices, index.mTitle));
                assertNotNull(index.mDescription, withText(indices, index.mDescription));
            }
            if (index.mCode == 3) uv = index;
        }
        assertNotNull(uv);
        // a tap on the UV index opens its page in the browser, the placeholders filled with the city's weather
        View item = withText(indices, uv.mTitle);
        while (item.getParent() != indices) item = (View) item.getParent();
        item.performClick();
        Intent page = started(BrowserActivity.class);
        assertEquals(3, page.getIntExtra("index_code", 0));
        String url = page.getStringExtra("target_url");
        assertTrue(url, url.startsWith("http://weatherapp.example/h5/uv?city=101&temp="
                + WeatherCache.getInstance().getWeather(101).mDetail.mCondition.mTemperature + "&lang="));
    }

    private static Intent nextStarted(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        while (started != null && started.getComponent() == null) started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private <A extends Activity> A open(ActivityController<A> controller) {
        opened.add(0, controller);
        return controller.setup().visible().get();
    }

    /** Waits for the app to start this activity (any started before it are passed over); its intent. */
    private Intent started(Class<? extends Activity> activity) throws InterruptedException {
        Intent[] found = {null};
        TestDetail.await(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        assertNotNull(activity.getName() + " not started", found[0]);
        return found[0];
    }

    /** A user who agreed, granted the permissions and saw the tutorial before. */
    public static void returningUser() {
        new ZTEPrefer().setUsageGranted(true);
        new UserGuidePrefence().setTutorialShown(true);
        new UserGuidePrefence().setTutorialVersion(Integer.MAX_VALUE);
        new DefaultPrefer().putBoolean(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** The shown page of the pager holds the city's weather from the server: humidity, air quality, today's range. */
    private void assertPageShows(Activity activity, int cityId) {
        Weather weather = WeatherCache.getInstance().getWeather(cityId);
        assertNotNull(weather);
        ViewPager pager = activity.findViewById(R.id.area_weather_pager);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() - pager.getScrollX() == 0) page = child;
        }
        assertNotNull(page);
        assertEquals(weather.mDetail.mCondition.mHumidity + "%", this.<TextView>shown(page, R.id.tv_humidity).getText().toString());
        assertEquals(String.valueOf(weather.mDetail.mAqi.mValue), this.<TextView>shown(page, R.id.tv_aqi_data).getText().toString().trim());
        String range = this.<TextView>shown(page, R.id.weather_today_temp_interval).getText().toString();
        assertTrue(range, range.contains(String.valueOf(weather.mDetail.mForecastDayList.mForecastDay.get(1).mTemperatureLow)));
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V shown(Object in, int id) {
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        assertNotNull(view);
        assertTrue(view.isShown());
        return (V) view;
    }

    /** Taps the shown view with this text on the top window (a dialog over the activity). */
    private void tap(String text) throws InterruptedException {
        View target = onScreen(text);
        assertNotNull("nothing shows " + text, target);
        target.performClick();
        settle(1000);
    }

    /** The shown view with this text on the topmost window that has one, or null. */
    private static View onScreen(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View target = null;
        for (int i = windows.size() - 1; i >= 0 && target == null; i--) target = withText(windows.get(i), text);
        return target;
    }

    private static View withText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** A finger drags across the pager from its left part to its right edge. */
    private static void swipeRight(View pager) {
        long start = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 60, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE, 60 + i * 60, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, 660, y, 0));
        // the frames that draw the page sliding into place
        for (int frame = 0; frame < 60; frame++) {
            pager.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Lets the app run for ms of its time: the main thread's messages and the requests to the local server. */
    static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
