/*
 * Starts MJAdService as a started service under Robolectric and triggers it by posting a
 * BackgroundTimeoutEvent on the default EventBus. The three tests cover the server reachable with
 * no ad, the server stopped with a saved splash, and the server stopped with nothing saved, and
 * each reads the outcome from the next started activity. The timing follows the service: network
 * and disk work finish on other threads in real time, then the main looper's clock is moved past
 * the 2 s the service waits.
 */
package com.dradenix.mjad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dradenix.base.BackgroundTimeoutEvent;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.localserver.LocalServer;
import com.dradenix.mjad.TestAds;
import com.dradenix.mjad.splash.AdMojiSplash;
import com.dradenix.mjweather.TableScreenActivity;
import com.dradenix.tool.ServerConfig;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The splash ad when the app comes back from the background: MJAdService, started as MainActivity
 * starts it, asks the ad server (the local stand-in, which has no ad) for the splash ad and shows the
 * saved copy in TableScreenActivity, or nothing when none is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class MJAdServiceTest {
    private Application app;
    private ServiceController<MJAdService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
        TestAds.reset();
        // startService records the intent; getNextStartedService takes it back so the controller
        // runs create and onStartCommand with that same intent, flags 0 and start id 1.
        app.startService(new Intent(app, MJAdService.class));
        service = Robolectric.buildService(MJAdService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        service.destroy();
        LocalServer.stop();
        System.clearProperty(ServerConfig.PROPERTY);
    }

    @Test
    public void theAdServersNoAdShowsNoSplashEvenWithASavedOne() throws Exception {
        long now = System.currentTimeMillis();
        // Splash 7's window runs from a minute ago to a minute ahead, so it is pickable when the
        // service looks.
        TestAds.saveSplash(7, now - 60_000, now + 60_000);

        EventBus.getDefault().post(new BackgroundTimeoutEvent());
        // Waiting until the server has recorded the request means the service has asked before the
        // clock is moved.
        waitFor(() -> !LocalServer.adRequests().isEmpty());
        settleThenPassTheTwoSeconds();
        AdCommonInterface.AdRequest request = LocalServer.adRequests().get(0);
        assertEquals(AdCommonInterface.AdType.SPLASH, request.getType());
        assertEquals(AdCommonInterface.AdPosition.POS_SPLASH, request.getPosition(0));
        // Null means no splash screen was started even though a valid one was saved.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anAdServerOutOfReachFallsBackToTheSavedSplash() throws Exception {
        long now = System.currentTimeMillis();
        TestAds.saveSplash(7, now - 60_000, now + 60_000);
        // With the server stopped before the event, the service's request fails.
        LocalServer.stop();

        EventBus.getDefault().post(new BackgroundTimeoutEvent());
        // the saved copy's read (a pool thread) is in before the 2 s pass
        java.lang.reflect.Field saved = MJAdService.class.getDeclaredField("cachedSplash");
        saved.setAccessible(true);
        waitFor(() -> { try { return saved.get(service.get()) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        settleThenPassTheTwoSeconds();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(TableScreenActivity.class.getName(), shown.getComponent().getClassName());
        // The splash handed over in the "ad_splash" extra is the saved one, id 7.
        AdMojiSplash splash = (AdMojiSplash) shown.getSerializableExtra("ad_splash");
        assertEquals(7, splash.mojiSpalsh.id);
    }

    @Test
    public void anAdServerOutOfReachAndNoSavedSplashShowNothing() throws Exception {
        LocalServer.stop();
        EventBus.getDefault().post(new BackgroundTimeoutEvent());
        settleThenPassTheTwoSeconds();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Lets the request, its answer and the saved copy's read finish (real time, the clock stands), then
     * passes the service's 2 s.
     */
    private static void settleThenPassTheTwoSeconds() throws InterruptedException {
        // 50 rounds of idle and 10 ms of real sleep, about 0.5 s; idle runs posted work without
        // moving the clock, then 2100 ms passes the 2000 ms wait with 100 ms to spare.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    /**
     * Up to 500 rounds, about 5 s; the final assert re-checks the condition, so a timeout fails
     * with "timed out" instead of carrying on.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
