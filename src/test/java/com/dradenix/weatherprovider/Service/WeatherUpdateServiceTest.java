/*
 * Checks the background update. Turning auto-update on schedules an RTC_WAKEUP alarm whose pending
 * intent starts WeatherUpdateService. Starting the service with that intent updates a saved city
 * and the located city -99, fills WeatherCache and schedules another alarm. Setup points
 * ServerConfig at the local server, fixes the location client's position through a system property
 * and resets static caches through TestCaches; teardown clears both properties.
 */
package com.dradenix.weatherprovider.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.localserver.LocalServer;
import com.dradenix.tool.ServerConfig;
import com.dradenix.weatherprovider.TestCaches;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.weatherprovider.update.UpdateAlarmScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The background update: enabling it schedules an alarm for WeatherUpdateService; the service updates the
 * current city and the located city (-99) and schedules the next run.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherUpdateServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
        // A fixed position from this property lets the located-city update finish without a real
        // location fix.
        System.setProperty(AMapLocationClient.PROPERTY, "39.9042,116.4074");
        // The reset runs after the server starts, so WeatherCache is bound to this test's
        // application and holds nothing.
        TestCaches.reset();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
        System.clearProperty(ServerConfig.PROPERTY);
        System.clearProperty(AMapLocationClient.PROPERTY);
    }

    @Test
    public void scheduledUpdateRunsTheServiceWhichUpdatesTheCitiesAndReschedules() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Enabling schedules the alarm at once; the update alarm is then picked by the target
        // component of its saved intent, not by its position, because the festival alarm can come
        // before it.
        UpdateAlarmScheduler.setAutoUpdateEnabled(true);
        // the application sets the festival push's 9:00 alarm too, which comes first between 8 and 9
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().stream().filter(a -> a.operation != null
                && new ComponentName(app, WeatherUpdateService.class).equals(shadowOf(a.operation).getSavedIntent().getComponent()))
                .findFirst().orElse(null);
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(WeatherUpdateService.class.getName(), intent.getComponent().getClassName());

        // City 102 is saved before the service starts, so it is among the cities the service
        // updates.
        AreaManager.addCity(app, 102, "Shanghai");
        Robolectric.buildService(WeatherUpdateService.class, intent).create().startCommand(0, 1);

        Weather located = null;
        // Polls up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each round
        // so posted callbacks run, until both the located city and city 102 are cached.
        for (int i = 0; i < 1000 && (located == null || WeatherCache.getInstance().getWeather(102) == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            located = WeatherCache.getInstance().getWeather(-99);
        }
        // The cached name differs from the one given to addCity, so it comes from the server's
        // reply.
        assertEquals("上海", WeatherCache.getInstance().getWeather(102).mDetail.mCityName);
        // The located entry takes the server's city id 101 and keeps its location flag.
        assertEquals(101, located.mDetail.mCityId);
        assertEquals(true, located.isLocation());
        // The service schedules the next run as part of its work.
        assertNotNull(alarms.getNextScheduledAlarm());
    }
}
