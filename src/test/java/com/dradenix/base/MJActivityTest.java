package com.dradenix.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.dradenix.tool.preferences.DefaultPrefer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** MJActivity: coming back after 15 minutes or more in the background posts BackgroundTimeoutEvent. */
@RunWith(RobolectricTestRunner.class)
public class MJActivityTest {

    public static class Receiver {
        int timeouts;

        @Subscribe
        public void onTimeout(BackgroundTimeoutEvent event) {
            timeouts++;
        }
    }

    private final Receiver receiver = new Receiver();

    @Before
    public void setUp() {
        EventBus.getDefault().register(receiver);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(receiver);
    }

    /** Starts the activity, sends the app to the background and brings it back after minutes. */
    private void backgroundFor(long minutes) {
        ActivityController<MJActivity> controller = Robolectric.buildActivity(MJActivity.class).setup();
        // No process of the app in the foreground: onStop sees the app leave
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        controller.pause().stop();
        new DefaultPrefer().putLong(DefaultPrefer.KeyConstant.TIME_FORE_TO_BACKGROUND,
                System.currentTimeMillis() - minutes * 60 * 1000);
        controller.restart().resume();
    }

    @Test
    public void returnAfterFifteenMinutesPostsTimeout() {
        backgroundFor(15);
        assertEquals(1, receiver.timeouts);
        // the flag is cleared on resume, so a later resume of the app posts nothing more
        assertEquals(false, new DefaultPrefer().getBoolean(DefaultPrefer.KeyConstant.IS_APP_IN_BACKGROUND, true));
    }

    @Test
    public void returnWithinFifteenMinutesPostsNothing() {
        backgroundFor(14);
        assertEquals(0, receiver.timeouts);
    }
}
