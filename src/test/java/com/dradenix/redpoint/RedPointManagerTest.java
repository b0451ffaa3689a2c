/*
 * Points the app at a LocalServer through a system property and registers the RedPointManager
 * singleton, undoing both after each test. The test fetches red points and waits until the forum
 * badge holds the server's count of 2, with a followed count of 3. It then clears type 18 and
 * zeroes the badge so a second fetch can be seen to finish. Finally it checks that the followed
 * count stays 0 after that refetch.
 */
package com.dradenix.redpoint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.dradenix.badge.BadgeEvent;
import com.dradenix.badge.BadgeHelper;
import com.dradenix.localserver.LocalServer;
import com.dradenix.tool.ServerConfig;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The red points against the local server: fetched, each type's count becomes its badge's count; one
 * cleared here and on the server stays cleared on the next fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPointManagerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // start(0) lets the server take any free port. Whatever it returns becomes the config
        // property the app reads.
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
        // The manager is a singleton that outlives the test, so register here is matched by
        // unregister in tearDown.
        RedPointManager.getInstance().register();
    }

    @After
    public void tearDown() {
        RedPointManager.getInstance().unregister();
        LocalServer.stop();
        System.clearProperty(ServerConfig.PROPERTY);
    }

    @Test
    public void fetchedCountsBecomeBadgesAndAClearedOneStaysCleared() throws Exception {
        RedPointManager.getInstance().requestRedPoints();
        waitFor(() -> BadgeHelper.getBadgeNum(app, BadgeEvent.TYPE.MESSAGE_NUM_FORUM) == 2);
        assertEquals(3, RedPointManager.getInstance().getNewFollowedCount());

        RedPointManager.getInstance().clearRedPointRemote(18, true);
        // The local count drops to 0 at once, without waiting for the server.
        assertEquals(0, RedPointManager.getInstance().getNewFollowedCount());
        // Gives the remote clear time to reach the server before the next fetch reads it.
        Thread.sleep(300);
        // Zeroing the badge means the wait below passes only after the second fetch has written it
        // again. Only then is the followed count compared.
        BadgeHelper.saveBadgeNum(app, BadgeEvent.TYPE.MESSAGE_NUM_FORUM, 0);
        RedPointManager.getInstance().requestRedPoints();
        waitFor(() -> BadgeHelper.getBadgeNum(app, BadgeEvent.TYPE.MESSAGE_NUM_FORUM) == 2);
        assertEquals(0, RedPointManager.getInstance().getNewFollowedCount());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, about 5 s in all, idling the main looper each round
        // so posted callbacks run. A condition still false after that fails the assertion.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(true, done.getAsBoolean());
    }
}
