/*
 * Robolectric tests of the app's entry points outside the main screen: the splash launcher, the
 * Quick Settings weather tile, system and widget broadcasts, a partner app's install, and the
 * swipe on the backgrounds' preview. Tests that need weather start the local test weather server,
 * set the current area through ProcessPrefer, and stop the server in a finally block. The
 * broadcast helper at the end sends an intent limited to this app's package, runs the main looper
 * so the receivers handle it, and returns the class names of the services they started.
 */
package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.service.quicksettings.Tile;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.localserver.LocalServer;
import com.dradenix.mjweather.quicksetting.MJQSWeatherTileService;
import com.dradenix.mjweather.receiver.PackageReceiver;
import com.dradenix.mjweather.setting.task.AutoShareService;
import com.dradenix.mjweather.voice.VoiceManager;
import com.dradenix.mjweather.voice.WeatherVoiceManager;
import com.dradenix.notify.TestWeather;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.SettingPrefer;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.weatherbg.preview.ScenePreviewActivity;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.zteweather.CSplashScreen;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The shell's jobs around the main screen: the launcher, the tile, the system's and the widget's broadcasts, an installed partner app, the
 * weather backgrounds' preview. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Test
    public void launcherHandsItsIntentOnToMainActivity() {
        // The extra asks for the live tab; the test checks that the splash screen copies it onto
        // the intent for MainActivity.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra(MainActivity.KEY_SELECT_TAB_LIVE, true);
        CSplashScreen launcher = Robolectric.buildActivity(CSplashScreen.class, launch).create().get();

        // Only create() has run, so the hand-off to MainActivity must happen while the launcher is
        // being created.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(MainActivity.KEY_SELECT_TAB_LIVE, false));
        // The launcher finishes itself once it has started MainActivity.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void tileShowsTheCurrentCitysTemperatureAndATapOpensTheApp() throws Exception {
        TestWeather.startServer();
        try {
            // The tile reads the current city's weather, so the area id is set and city 101's
            // weather is loaded before the service starts listening.
            new ProcessPrefer().setCurrentAreaId(101);
            TestWeather.load(101);
            MJQSWeatherTileService tileService = Robolectric.setupService(MJQSWeatherTileService.class);
            // setupService only creates the service, so onStartListening is called here as the
            // system UI would call it when the panel opens.
            tileService.onStartListening();

            Tile tile = tileService.getQsTile();
            int temperature = WeatherCache.getInstance().getWeather(101).mDetail.mCondition.mTemperature;
            // The label is the cached temperature formatted in the current temperature unit, with
            // the same flag of true passed to the formatter.
            assertEquals(UNIT_TEMP.getValueStringByCurrentUnitTemp(temperature, true), tile.getLabel());
            assertEquals(Tile.STATE_ACTIVE, tile.getState());
            // the system UI draws the icon of the city's weather from the app's resources
            assertNotNull(tileService.getDrawable(tile.getIcon().getResId()));

            tileService.onClick();
            // The tap starts MainActivity from the service, and the application's shadow records
            // that start.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        } finally {
            TestWeather.stopServer();
        }
    }

    @Test
    public void theTileShowsTheIconOfEachWeatherCode() throws Exception {
        TestWeather.startServer();
        try {
            new ProcessPrefer().setCurrentAreaId(101);
            TestWeather.load(101);
            // The icon code is written straight into the cached weather, and each onStartListening
            // reads it again, so code 21 gives the entry w21 and code 22 gives naxml.
            WeatherCache.getInstance().getWeather(101).mDetail.mCondition.mIcon = 21;
            MJQSWeatherTileService tileService = Robolectric.setupService(MJQSWeatherTileService.class);
            tileService.onStartListening();
            assertEquals("w21", tileService.getResources().getResourceEntryName(tileService.getQsTile().getIcon().getResId()));
            WeatherCache.getInstance().getWeather(101).mDetail.mCondition.mIcon = 22;
            tileService.onStartListening();
            assertEquals("naxml", tileService.getResources().getResourceEntryName(tileService.getQsTile().getIcon().getResId()));
        } finally {
            TestWeather.stopServer();
        }
    }

    @Test
    public void bootBroadcastStartsTheResidentService() {
        List<String> started = broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The list of started services is the failure message, so a failing run shows what the
        // boot broadcast did start.
        assertTrue(started.toString(), started.contains(DaemonService.class.getName()));
    }

    @Test
    public void aClockChangeStartsTheAutoShareWhenItIsOn() {
        // Auto share is switched on first, because the time change must start AutoShareService
        // only while it is on.
        SettingPrefer.getInstance().setAutoShare(true);
        assertTrue(broadcast(new Intent(Intent.ACTION_TIME_CHANGED)).contains(AutoShareService.class.getName()));
    }

    @Test
    public void aNewLanguageRebuildsTheShortcutsAndRefreshesTheCurrentCity() throws Exception {
        TestWeather.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // A saved city gives the locale change a current city to refresh.
            AreaManager.addCity(app, 101, "Beijing");
            new ProcessPrefer().setCurrentAreaId(101);
            broadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            // The refresh is asynchronous, so the test polls until city 101's weather is in the
            // cache.
            TestWeather.await(() -> WeatherCache.getInstance().getWeather(101) != null);
            assertEquals(101, WeatherCache.getInstance().getWeather(101).mDetail.mCityId);
            // The rebuilt shortcut set holds three dynamic shortcuts.
            assertEquals(3, app.getSystemService(ShortcutManager.class).getDynamicShortcuts().size());
        } finally {
            TestWeather.stopServer();
        }
    }

    @Test
    public void theWidgetsVoiceSpotPlaysTheForecast() throws Exception {
        // The voice manager's singleton is cleared by reflection so that state left by an earlier
        // test cannot leak into this one.
        Field instance = WeatherVoiceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        VoiceManager.setPlaying(false);  // a fresh app plays nothing
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each media source reports a duration of 3000 ms with no preparation delay, and every
        // player created is collected so the test can check its state.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        TestDetail.city(101, "Beijing");
        try {
            broadcast(new Intent("com.dradenix.widget.voice.play"));
            // Playback starts asynchronously, so the test waits until one of the collected players
            // reaches STARTED.
            TestDetail.await(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
            assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
        } finally {
            // Voice playback is released and the playing flag reset so that later tests begin
            // silent.
            VoiceManager.releaseVoice();
            VoiceManager.setPlaying(false);
            TestWeather.stopServer();
        }
    }

    @Test
    public void theInstallOfTheTutorialsPartnerAppIsReportedOnce() throws Exception {
        TestWeather.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            UserGuidePrefence prefs = new UserGuidePrefence();
            // The stored tutorial app names the partner package, and its 101 is the id that the
            // install report is counted under below.
            prefs.setTutorialApp("com.example.partner.tides/101/Tide Tables/tides.apk/12/5");
            // (to the receiver by name: Robolectric keeps no data scheme of a manifest receiver's filter)
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.partner.tides")).setClass(app, PackageReceiver.class));
            // The report reaches the local server asynchronously, so the test polls until exactly
            // one installApplication report has arrived for 101.
            TestWeather.await(() -> LocalServer.partnerAppCount("installApplication", "101") == 1);
            assertEquals(1, LocalServer.partnerAppCount("installApplication", "101"));
            // Once the install is reported, the stored tutorial app is an empty string.
            assertEquals("", prefs.getTutorialApp());
        } finally {
            TestWeather.stopServer();
        }
    }

    @Test
    public void aSwipeOnTheBackgroundsPreviewShowsTheNextScene() {
        ActivityController<ScenePreviewActivity> controller = Robolectric.buildActivity(ScenePreviewActivity.class).setup().visible();
        try {
            ScenePreviewActivity preview = controller.get();
            View screen = preview.getWindow().getDecorView();
            // The preview opens on the scene whose name is names[1].
            String[] names = preview.getResources().getStringArray(R.array.scene_preview_name);
            assertNotNull(TestDetail.find(screen, names[1]));
            long now = SystemClock.uptimeMillis();
            // A 200-pixel leftward swipe that lasts 100 ms, from x 300 to x 100 on the same row.
            preview.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0));
            preview.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 400, 0));
            // Advancing the main looper's clock by 600 ms runs the delayed work of the scene
            // change.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // After the swipe the scene id is 102 and names[2] is on screen, one scene past the
            // one the preview opened on.
            assertEquals(102, preview.sceneId);
            assertNotNull(TestDetail.find(screen, names[2]));
        } finally {
            // The activity is taken down even when an assertion fails, so it cannot outlive the
            // test.
            controller.pause().stop().destroy();
        }
    }

    /** Sends the app this broadcast as the system does; the services it started. */
    private static List<String> broadcast(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        // Receivers run on the main looper, so idling it delivers the broadcast before the started
        // services are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        // Each call takes the next started service in order, and null ends the loop, so every
        // start is reported once.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        return started;
    }
}
