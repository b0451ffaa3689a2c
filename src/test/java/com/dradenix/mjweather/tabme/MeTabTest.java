/*
 * Opens the main screen for a returning user with one city and Wi-Fi connected, and picks the
 * third tab, index 2, as the Me tab. The tests read the visible texts of the window, click tools
 * and entries, and check which activity was started or how the tab scrolls and lays itself out.
 * Robolectric runs with the custom scroller and tab host shadows listed in the config, and one
 * test changes the screen size. The language and the opened main screen are handed back in
 * tearDown, so later tests do not share them.
 */
package com.dradenix.mjweather.tabme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.mjweather.FrameClockScroller;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.MainScreenTest;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.RealTabHost;
import com.dradenix.mjweather.me.TestAccounts;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.mjweather.setting.language.LanguageHelper;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.preferences.units.ELanguage;
import com.dradenix.tool.preferences.units.UnitPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The Me tab in the main tabs: the built-in tools first, then the server's entrances; its settings entry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FrameClockScroller.class, RealTabHost.class, RealTabHost.Spec.class})
public class MeTabTest {

    // The language as it was before the test; tearDown saves it back.
    private ELanguage language;
    /** The main screen that meTab opened: destroyed after the test, so that its weather tab leaves the event bus. */
    private static ActivityController<MainActivity> opened;

    @Before
    public void setUp() throws Exception {
        TestAccounts.startServer();
        language = UnitPreferences.getInstance().loadLanguage(true);
    }

    @After
    public void tearDown() {
        // UnitPreferences keeps the first test application's preferences for the whole JVM
        LanguageHelper.saveLanguage(language);
        // Pausing, stopping and destroying the main screen in that order takes it through its
        // shutdown, and clearing the field keeps the next test from destroying it twice.
        if (opened != null) opened.pause().stop().destroy();
        opened = null;
        TestAccounts.stopServer();
    }

    private static List<String> shown(View view, List<String> out) {
        // Only TextViews that are actually shown count, so hidden entries do not make a text
        // appear present.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Walks child views depth first and adds their texts to the same list in the order the
            // views appear.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** A returning user's main screen with its Me tab picked, as a tap on the tab picks it. */
    private static MainActivity meTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Reports an active Wi-Fi connection, so the screen counts as online and loads the
        // server's entrances.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainScreenTest.freshInstall();
        // freshInstall has to run before returningUser, which builds on the state it leaves.
        MainScreenTest.returningUser();
        AreaManager.addCity(app, 101, "Beijing");
        // Kept in the static field so tearDown can destroy this main screen.
        opened = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = opened.get();
        // The tab host may not exist straight after setup, so the test waits for it before
        // clicking a tab.
        TestAccounts.await(() -> main.findViewById(android.R.id.tabhost) != null);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        return main;
    }

    @Test
    public void theMeTabShowsTheServersTools() throws Exception {
        MainActivity main = meTab();
        // "Activity centre" comes from the server, so waiting for it means the server's entrances
        // have arrived.
        TestAccounts.await(() -> shown(main.getWindow().getDecorView(), new ArrayList<>()).contains("Activity centre"));
        List<String> texts = shown(main.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("Weather circle"));
        assertTrue(texts.toString(), texts.contains("Beijing"));
    }

    /** A logged-in user's Me tab on a phone where its content is shorter than the screen, opened again after Live view. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theMeTabSettlesWhenOpenedAgain() throws Exception {
        TestAccounts.logIn("13800138000");
        MainActivity main = meTab();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Switching to tab 1 and back to tab 2 opens the Me tab a second time.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        // The counter lives in an array because the listener's lambda can only capture an
        // effectively final variable.
        int[] layouts = {0};
        main.findViewById(R.id.content).addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            // a tab that never settles lays its content out in every frame, and the looper never idles
            if (++layouts[0] > 100) throw new AssertionError("the Me tab lays its content out again and again");
        });
        // settled: a second of frames lays the content out no more
        TestAccounts.await(() -> {
            // The tab has settled once a whole second of idling adds no layout pass; until then
            // the await keeps polling.
            int before = layouts[0];
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return layouts[0] == before;
        });
    }

    /** A logged-in user flings the Me tab: it scrolls on to its end, as flung. */
    @Test
    public void aFlingCarriesTheMeTabToItsEnd() throws Exception {
        TestAccounts.logIn("13800138000");
        MainActivity main = meTab();
        TestAccounts.await(() -> shown(main.getWindow().getDecorView(), new ArrayList<>()).contains("Tools"));
        ScrollView scroll = main.findViewById(R.id.scrollview);
        View screen = main.getWindow().getDecorView();
        // Draws into an off-screen bitmap the size of the window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // the screen draws a frame every 16 ms, and each frame moves the fling on
        scroll.post(new Runnable() {
            @Override public void run() {
                screen.draw(canvas);
                // Draws again every 16 ms by posting itself back onto the view.
                scroll.postDelayed(this, 16);
            }
        });
        // the finger lifts: the tab starts watching for the stop, and the scroll view flings
        long now = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        scroll.fling(1500);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // The end of the scroll is the child's height minus the scroll view's own height; for
        // example, 2000 minus 1200 gives a scrollY of 800.
        assertEquals(scroll.getChildAt(0).getHeight() - scroll.getHeight(), scroll.getScrollY());
    }

    @Test
    public void eachOfTheServersToolsOpensItsPage() throws Exception {
        MainActivity main = meTab();
        TestAccounts.await(() -> shown(main.getWindow().getDecorView(), new ArrayList<>()).contains("Skin shop"));
        // The grid is looked up next to tool_set, under the same parent, as the server's tool
        // grid.
        GridView tools = (GridView) ((View) main.findViewById(R.id.tool_set).getParent()).findViewById(R.id.gridview);
        // Weather circle, Activity centre, Assistant, Skin shop
        List<Class<? extends android.app.Activity>> pages = java.util.Arrays.asList(com.dradenix.forum.ui.ForumMainActivity.class,
                com.dradenix.mjweather.me.activity.ActivityCenterActivity.class, com.dradenix.mjweather.assshop.activity.AssistShopActivity.class,
                com.dradenix.skinshop.SkinSelectorActivity.class);
        // Clears the started intents first, so each started() check below sees only the click just
        // made.
        TestAccounts.clearStarted();
        for (int i = 0; i < pages.size(); i++) {
            // Item i of the grid must open the activity at index i of pages.
            tools.performItemClick(tools.getChildAt(i), i, i);
            TestAccounts.started(pages.get(i));
        }
    }

    @Test
    public void theMeTabOpensTheSettings() throws Exception {
        MainActivity main = meTab();
        View setting = main.findViewById(R.id.offline_setting);
        (setting.isShown() ? setting : main.findViewById(R.id.rl_setting)).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        while (started.getComponent() == null) started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aCityPickedRefreshesTheTabFromTheServer() throws Exception {
        MainActivity main = meTab();
        TestAccounts.await(() -> shown(main.getWindow().getDecorView(), new ArrayList<>()).contains("Tools"));
        main.findViewById(R.id.area_container).performClick();
        Intent picker = TestAccounts.started(com.garvenia.area.AddAreaActivity.class);
        // Hands the picker's result back to the main screen as if the area picker had returned
        // Shanghai, city 102.
        shadowOf(main).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra("city_id", 102).putExtra("city_name", "Shanghai"));
        // the refresh shows the built-in tools at once, then the server's again
        List<String> refreshing = shown(main.getWindow().getDecorView(), new ArrayList<>());
        // Straight after the result, the tab already shows the new city but not yet the server's
        // "Tools".
        assertTrue(refreshing.toString(), refreshing.contains("Shanghai") && !refreshing.contains("Tools"));
        TestAccounts.await(() -> shown(main.getWindow().getDecorView(), new ArrayList<>()).contains("Tools"));
    }

    @Test
    public void anotherLanguageShowsTheOtherMeTab() throws Exception {
        // Saved before meTab opens the main screen, so the Me tab is built for TW from the start.
        LanguageHelper.saveLanguage(ELanguage.TW);
        MainActivity main = meTab();
        assertTrue(main.findViewById(R.id.tv_me_skin_shop).isShown());
        // In this language the weather circle entry is GONE, while the skin shop entry is shown.
        assertEquals(View.GONE, main.findViewById(R.id.tv_me_circle).getVisibility());
        main.findViewById(R.id.tv_me_setting).performClick();
        assertEquals(SettingActivity.class.getName(), TestAccounts.started(SettingActivity.class).getComponent().getClassName());
    }
}
