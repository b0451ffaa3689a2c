/*
 * Runs WeatherUpdater against a local server that each test starts on a free port, with the
 * server's address published under ServerConfig.PROPERTY. Results come back through an
 * UpdateCallback that records weather and status codes per city id in concurrent maps.
 * CityStateEvents posted on the default EventBus are collected by a subscriber method. The await
 * helper polls those maps while draining the Robolectric main looper, so each test starts an
 * update, waits until every city id has reported, then checks the cache, the callback maps and the
 * events. Setup grants permissions, starts the server, resets caches and registers on the bus;
 * teardown undoes this and clears the static detailDown switch.
 */
package com.dradenix.weatherprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.dradenix.localserver.LocalServer;
import com.dradenix.localserver.WeatherService;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.event.CityStateEvent;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.weatherprovider.update.UpdateCallback;
import com.dradenix.weatherprovider.update.UpdateResult;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Weather for two cities comes from the local server into WeatherCache, converted from GarveNia; with the
 * weather detail down the updater tries every URL and takes the CDN copy, a batch each city's under its id;
 * with the server down it fails.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherUpdaterTest {
    /**
     * Concurrent collections, because the updater may call back or post events from worker threads
     * while the test thread reads them in await.
     */
    private final Map<Integer, Weather> loaded = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> statuses = new ConcurrentHashMap<>();
    private final List<CityStateEvent> events = new CopyOnWriteArrayList<>();

    /**
     * Records what the updater reports, keyed by city id; await treats either map holding an id as
     * that city being finished.
     */
    private final UpdateCallback callback = new UpdateCallback() {
        @Override
        public void onWeatherLoaded(int cityId, Weather weather) {
            loaded.put(cityId, weather);
        }

        @Override
        public void onStatusChanged(int cityId, UpdateResult status) {
            // Only the numeric status is kept, and a later status for the same city replaces an
            // earlier one.
            statuses.put(cityId, status.status);
        }
    };

    @Subscribe
    public void onCityState(CityStateEvent event) {
        events.add(event);
    }

    @Before
    public void startServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // Port 0 lets the system pick a free port; the returned address is what the app is pointed
        // at for this test.
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
        // Clears cached weather so that a city loaded by an earlier test cannot satisfy this
        // test's cache assertions.
        TestCaches.reset();
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(this);
        // detailDown is static, so it is reset here to keep later tests from inheriting a failing
        // detail endpoint.
        WeatherService.detailDown = false;
        LocalServer.stop();
        System.clearProperty(ServerConfig.PROPERTY);
    }

    /**
     * Makes up to 2000 rounds of idle plus a 10 ms sleep, about 20 seconds, and then returns
     * silently, leaving the assertions to fail. With no ids, done stays true and it returns at
     * once.
     */
    private void await(int... cityIds) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            boolean done = true;
            for (int id : cityIds) {
                done &= loaded.containsKey(id) || statuses.containsKey(id);
            }
            if (done) {
                return;
            }
            // Main-looper work is run only when the looper is idled here, so updates that finish
            // on the main thread can complete.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void twoCitiesLandInTheCacheConverted() throws Exception {
        new WeatherUpdater().updateCities(List.of(101, 102), callback, WeatherUpdater.UPDATE_TYPE.OTHER, false);
        await(101, 102);

        // The cached weather must equal the object the callback received for the same id.
        Weather beijing = WeatherCache.getInstance().getWeather(101);
        assertEquals(beijing, loaded.get(101));
        assertEquals(101, beijing.mDetail.mCityId);
        assertEquals("北京", beijing.mDetail.mCityName);
        assertEquals(18, beijing.mDetail.mCondition.mTemperature);
        assertEquals("多云", beijing.mDetail.mCondition.mCondition);
        assertEquals(8, beijing.mDetail.mTimeZone);
        // yesterday, today and 4 days
        assertEquals(6, beijing.mDetail.mForecastDayList.mForecastDay.size());
        assertEquals(22, beijing.mDetail.mForecastDayList.mForecastDay.get(1).mTemperatureHigh);
        // One hourly forecast entry per hour, 24 in all.
        assertEquals(24, beijing.mDetail.mForecastHourList.mForecastHour.size());
        assertEquals(82, beijing.mDetail.mAqi.mValue);
        assertEquals("上海", loaded.get(102).mDetail.mCityName);
        assertEquals(7, loaded.get(102).mDetail.mCondition.mIcon);
        assertTrue(events.stream().anyMatch(e -> e.cityId == 102 && e.state == CITY_STATE.SUCCESS));
    }

    @Test
    public void withTheDetailDownEveryUrlIsTriedThenTheCdnCopy() throws Exception {
        // Set before the update so that the updater's first request already meets the failing
        // detail endpoint.
        WeatherService.detailDown = true;
        new WeatherUpdater().updateCity(103, callback);
        await(103);

        assertNotNull(loaded.get(103));
        assertEquals("成都", WeatherCache.getInstance().getWeather(103).mDetail.mCityName);
        // the second and third URL each announce a retry
        assertEquals(2, events.stream().filter(e -> e.cityId == 103 && e.state == CITY_STATE.RETRY).count());
    }

    @Test
    public void withTheDetailDownTwoCitiesComeFromTheCdnEachUnderItsOwnId() throws Exception {
        WeatherService.detailDown = true;
        new WeatherUpdater().updateCities(List.of(101, 102), callback, WeatherUpdater.UPDATE_TYPE.OTHER, false);
        await(101, 102);

        assertEquals("北京", WeatherCache.getInstance().getWeather(101).mDetail.mCityName);
        assertEquals("上海", WeatherCache.getInstance().getWeather(102).mDetail.mCityName);
        // The callback for 102 must get the very weather cached under 102, not the other city's.
        assertEquals(loaded.get(102), WeatherCache.getInstance().getWeather(102));
    }

    @Test
    public void withTheServerDownTheUpdateFails() throws Exception {
        new ProcessPrefer().setUserId("10000001"); // registered before: the weather requests themselves fail
        // Stopped after the user id is stored, so the failure comes from the closed port rather
        // than from a missing registration.
        LocalServer.stop();
        new WeatherUpdater().updateCity(104, callback);
        await(104);

        // Integer.valueOf makes assertEquals take its Object overload; a bare 1 against an Integer
        // would be ambiguous between the long and Object versions.
        assertEquals(Integer.valueOf(1), statuses.get(104));
        assertTrue(events.stream().anyMatch(e -> e.cityId == 104 && e.state == CITY_STATE.FAIL));
    }
}
