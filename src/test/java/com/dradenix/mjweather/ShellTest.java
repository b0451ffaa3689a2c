package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.service.quicksettings.Tile;

import com.dradenix.mjweather.aqi.AQIActivity;
import com.dradenix.mjweather.quicksetting.MJQSWeatherTileService;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.zteweather.AppShortcutManager;
import com.dradenix.zteweather.CSplashScreen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shell's jobs around the main screen: the launcher, the tile, the shortcuts, the boot broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Test
    public void launcherHandsItsIntentOnToMainActivity() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra(MainActivity.KEY_SELECT_TAB_LIVE, true);
        CSplashScreen launcher = Robolectric.buildActivity(CSplashScreen.class, launch).create().get();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(MainActivity.KEY_SELECT_TAB_LIVE, false));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void tileShowsTheCurrentCitysTemperatureAndATapOpensTheApp() throws Exception {
        TestWeather.startServer();
        try {
            new ProcessPrefer().setCurrentAreaId(101);
            TestWeather.load(101);
            MJQSWeatherTileService tileService = Robolectric.setupService(MJQSWeatherTileService.class);
            tileService.onStartListening();

            Tile tile = tileService.getQsTile();
            int temperature = WeatherCache.getInstance().getWeather(101).mDetail.mCondition.mTemperature;
            assertEquals(UNIT_TEMP.getValueStringByCurrentUnitTemp(temperature, true), tile.getLabel());
            assertEquals(Tile.STATE_ACTIVE, tile.getState());

            tileService.onClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        } finally {
            TestWeather.stopServer();
        }
    }

    @Test
    public void shortcutsArePublishedAndTheAqiOneOpensTheAirQuality() {
        Application app = RuntimeEnvironment.getApplication();
        AppShortcutManager shortcuts = new AppShortcutManager(app);
        shortcuts.setupShortcuts(app);

        List<String> actions = new ArrayList<>();
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            actions.add(info.getIntent().getAction());
        }
        assertEquals(Set.of("action.daily.detail", "action.aqi.detail", "selectTabLive"), new HashSet<>(actions));

        shortcuts.handleShortcutAction(false, new Intent("action.aqi.detail"));
        assertEquals(AQIActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bootBroadcastStartsTheResidentService() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> started = new ArrayList<>();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(DaemonService.class.getName()));
    }
}
