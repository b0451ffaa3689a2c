package com.dradenix.notify;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.IntentService;
import android.os.Looper;

import com.dradenix.localserver.LocalServer;
import com.dradenix.tool.ServerConfig;
import com.dradenix.weatherprovider.TestCaches;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.weatherprovider.update.UpdateCallback;
import com.dradenix.weatherprovider.update.UpdateResult;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The weather of the background-service tests, as the app gets it: the local server's, through
 * WeatherUpdater into WeatherCache (rebound to this test's Application, empty).
 */
public final class TestWeather {

    public static void startServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
        TestCaches.reset();
    }

    public static void stopServer() {
        LocalServer.stop();
        System.clearProperty(ServerConfig.PROPERTY);
    }

    /** Loads these cities' weather from the local server into WeatherCache. */
    public static void load(Integer... cityIds) throws Exception {
        Map<Integer, Weather> loaded = new ConcurrentHashMap<>();
        new WeatherUpdater().updateCities(Arrays.asList(cityIds), new UpdateCallback() {
            @Override
            public void onWeatherLoaded(int cityId, Weather weather) {
                loaded.put(cityId, weather);
            }

            @Override
            public void onStatusChanged(int cityId, UpdateResult status) {
            }
        }, WeatherUpdater.UPDATE_TYPE.OTHER, true);
        await(() -> loaded.size() == cityIds.length);
    }

    /** Runs a started IntentService's work queue to its end, as its worker thread does. */
    public static void runToEnd(IntentService service) throws Exception {
        Field looper = IntentService.class.getDeclaredField("mServiceLooper");
        looper.setAccessible(true);
        shadowOf((Looper) looper.get(service)).idle();
    }

    /** Waits until check holds (up to 10 s), running the main Looper meanwhile. */
    public static void await(java.util.function.BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 1000 && !check.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
