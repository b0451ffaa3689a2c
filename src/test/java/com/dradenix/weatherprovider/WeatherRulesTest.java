/*
 * Checks WeatherUpdater's refusals and UpdateAlarmScheduler's window. Invalid, fresh, in-flight
 * and offline cities get a status through the callback without any request. The located city
 * without a fix fails, and the next alarm follows the update window. Each test starts a
 * LocalServer, resets static caches with TestCaches and keeps each city's last status in a
 * concurrent map, because callbacks may arrive from other threads.
 */
package com.dradenix.weatherprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dradenix.localserver.LocalServer;
import com.dradenix.mjnativepush.holiday.FestivalPushService;
import com.dradenix.tool.ServerConfig;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.weatherprovider.update.UpdateAlarmScheduler;
import com.dradenix.weatherprovider.update.UpdateCallback;
import com.dradenix.weatherprovider.update.UpdateResult;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The update rules: what is refused before any request, the located city's failure, the update window. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the last status by city id; a loaded weather is recorded as 0, so loads can be told
     * apart from reported statuses.
     */
    private final Map<Integer, Integer> statuses = new ConcurrentHashMap<>();
    private final UpdateCallback callback = new UpdateCallback() {
        @Override
        public void onWeatherLoaded(int cityId, Weather weather) {
            statuses.put(cityId, 0);
        }

        @Override
        public void onStatusChanged(int cityId, UpdateResult status) {
            statuses.put(cityId, status.status);
        }
    };

    @Before
    public void startServer() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
        TestCaches.reset();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
        System.clearProperty(ServerConfig.PROPERTY);
    }

    @Test
    public void invalidOfflineFreshAndInFlightCitiesAreAnsweredWithoutARequest() {
        try {
            new WeatherUpdater().updateCity(-1, callback);
            fail();
        } catch (IllegalArgumentException expected) {
            // The callback receives status 11 before the exception is thrown, so a caller sees
            // both.
            assertEquals(Integer.valueOf(11), statuses.get(-1));
        }

        Weather fresh = new Weather();
        // An update time of now marks the cached weather as fresh.
        fresh.mUpdatetime = System.currentTimeMillis();
        WeatherCache.getInstance().saveWeather(105, fresh);
        new WeatherUpdater().updateCity(105, callback);
        // A fresh city gets status 3 at once, with no request.
        assertEquals(Integer.valueOf(3), statuses.get(105));
        // forced: no longer fresh, so the update starts; a second request meanwhile is in flight
        new WeatherUpdater().forceUpdateCity(105, callback);
        new WeatherUpdater().updateCity(105, callback);
        assertEquals(Integer.valueOf(9), statuses.get(105));

        // With no active network, the update of city 104 stops before any request and reports 12.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new WeatherUpdater().updateCity(104, callback);
        assertEquals(Integer.valueOf(12), statuses.get(104));
    }

    @Test
    public void theLocatedCityWithoutAnyFixFailsWithTheLocationStatus() throws Exception {
        // This class's setup sets no location property, so the located city has no fix.
        new WeatherUpdater().updateCity(-99, callback);
        // Polls for up to about ten seconds, idling the main looper so that results posted to it
        // arrive.
        for (int i = 0; i < 1000 && !statuses.containsKey(-99); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Integer.valueOf(2), statuses.get(-99));
        // A failed located update leaves no cached weather under -99.
        assertNull(WeatherCache.getInstance().getWeather(-99));
    }

    @Test
    public void theNextUpdateWaitsForTheWindowAndDisablingCancelsIt() {
        // the festival reminder that the app's start schedules is not this test's alarm
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getService(app, 0, new Intent(app, FestivalPushService.class), 0));
        // The cancel above matches an equal PendingIntent, which leaves only the update alarm to
        // inspect.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        UpdateAlarmScheduler.setAutoUpdateEnabled(false);
        assertNull(alarms.peekNextScheduledAlarm());

        // start is one hour from now and end is two hours from now, both at the current minute.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 1);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 1);
        UpdateAlarmScheduler.setUpdateWindowEnd(end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
        try {
            // A start equal to the end is rejected with IllegalArgumentException.
            UpdateAlarmScheduler.setUpdateWindowStart(end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        UpdateAlarmScheduler.setAutoUpdateEnabled(true);
        // With updates enabled, setting the start schedules the next run at that minute.
        UpdateAlarmScheduler.setUpdateWindowStart(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE));
        // at the window's start minute (the second is random)
        long delay = alarms.peekNextScheduledAlarm().getTriggerAtMs() - start.getTimeInMillis();
        // The trigger can differ from start by the random second and by start's own current
        // seconds, so the check allows up to a minute either way.
        assertTrue("delay " + delay, delay > -60000 && delay < 60000);

        UpdateAlarmScheduler.setAutoUpdateEnabled(false);
        // Disabling removes the scheduled update alarm.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
