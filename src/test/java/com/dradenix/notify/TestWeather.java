package com.dradenix.notify;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.IntentService;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dradenix.localserver.LocalServer;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.thread.ThreadManager;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.weatherprovider.TestCaches;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.weatherprovider.update.UpdateCallback;
import com.dradenix.weatherprovider.update.UpdateResult;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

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
        // the requests under way are answered and handled in this test (up to 2 s, until 100 ms pass with
        // none): an answer that comes after it would be handled in the next test's sandbox
        try {
            for (int i = 0, quiet = 0; i < 200 && quiet < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                quiet = LocalServer.answering() ? 0 : quiet + 1;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeWindows();
        LocalServer.stop();
        System.clearProperty(ServerConfig.PROPERTY);
    }

    /**
     * Waits (up to 10 s) until the app's thread pools have run their tasks, as the main Looper runs
     * meanwhile: a task that outlives its test draws, decodes or answers in the next one's sandbox (the NATIVE
     * graphics tests end with it).
     */
    public static void settle() throws InterruptedException {
        List<ThreadPoolExecutor> pools = new ArrayList<>();
        for (ThreadType type : ThreadType.values()) {
            pools.add((ThreadPoolExecutor) ThreadManager.getInstance().getExecutor(type));
        }
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> pools.stream().allMatch(pool -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes away the windows of the activities the test left open, as Robolectric's destroy() does (their
     * onDestroy is not called: it would hand the next tests work of its own): a layout pass that a late
     * background answer asks of one would else run in the next test's set-up, before its application
     * exists (SoftKeyboardResizer's listener measures the display).
     */
    public static void removeWindows() {
        for (Stage stage : EnumSet.range(Stage.PRE_ON_CREATE, Stage.RESTARTED)) {
            for (Activity activity : new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage))) {
                View window = activity.getWindow().peekDecorView();
                if (window != null && window.getParent() != null) {
                    activity.getWindowManager().removeViewImmediate(window);
                }
            }
        }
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

    /** A finger's press and release at the view's centre, through its window: only a view on the screen gets it. */
    public static void fingerOn(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        assertTrue(view + " is not on the screen", view.getWidth() > 0 && view.getHeight() > 0 && x < window.getWidth() && y < window.getHeight());
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
