/*
 * Runs the first-run tutorial end to end against the local server: showTutorial on a plain host
 * activity starts TutorialActivity, which the test builds from that started intent and makes
 * visible. It waits for the pager to hold three fragments, checks that the partner app page loads
 * its picture and that the server saw one showApplication report, then presses the enter button on
 * the last page. setUp grants network permissions, starts the server and stores its address under
 * ServerConfig.PROPERTY, resets the novice singletons and registers this test on EventBus;
 * tearDown undoes these in reverse.
 */
package com.dradenix.novice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradenix.localserver.LocalServer;
import com.dradenix.novice.result.TutorialEndEvent;
import com.dradenix.novice.result.TutorialFinishEvent;
import com.dradenix.novice.tutorial.TutorialActivity;
import com.dradenix.novice.tutorial.TutorialManager;
import com.dradenix.novice.tutorial.guide.AppTutorialFragment;
import com.dradenix.novice.tutorial.guide.FirstTutorialFragment;
import com.dradenix.novice.tutorial.guide.SecondTutorialFragment;
import com.dradenix.tool.ServerConfig;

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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * First run: TutorialManager asks the local server for the partner apps and opens TutorialActivity, which
 * shows the first page, the page of the partner app (its picture from the server) and the last page;
 * the enter button there closes the tutorial and posts TutorialFinishEvent, the TutorialEndEvent
 * MainActivity waits for.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
    /**
     * A thread-safe list, since a subscriber runs on whichever thread posts the event.
     */
    private final List<TutorialEndEvent> finished = new CopyOnWriteArrayList<>();

    /** What MainActivity waits for to show the weather pages. */
    @Subscribe
    public void onEnd(TutorialEndEvent event) {
        finished.add(event);
    }

    @Before
    public void startServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
        // Clears the managers' cached preference store so they open this test's Application's.
        TestNovice.reset();
        // Unregistered in tearDown, so later tests do not keep this instance as a subscriber.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(this);
        LocalServer.stop();
        System.clearProperty(ServerConfig.PROPERTY);
    }

    @Test
    public void firstRunShowsThePagesAndThePartnerAppAndFinishingPostsItsEvent() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records rather than launches the activity start made through the host; the
        // next line builds TutorialActivity from that recorded intent.
        TutorialManager.getInstance().showTutorial(host, 0, true);
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible();
        TutorialActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.view_group_id);
        // The page count is polled while the looper and its clock run, since the partner app list
        // arrives from the server later.
        TestNovice.waitFor(() -> pager.getAdapter().getCount() == 3);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertTrue(pages.getItem(0) instanceof FirstTutorialFragment);
        assertTrue(pages.getItem(1) instanceof AppTutorialFragment);
        assertTrue(pages.getItem(2) instanceof SecondTutorialFragment);
        // One dot per page in the indicator.
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.ll_dot_container)).getChildCount());

        // Moving to page 1 without animation shows the partner app fragment, which loads its
        // picture.
        pager.setCurrentItem(1, false);
        ImageView picture = activity.findViewById(R.id.iv_tutorial_app);
        TestNovice.waitFor(() -> picture.getDrawable() != null);
        // The image address is built on the local server's base URL.
        assertEquals(LocalServer.baseUrl() + "/app.vendor-one.example/appbind/icon/101.png", activity.getTutorialAppImg());
        // The server counts one showApplication report for 101 once the page has been shown.
        TestNovice.waitFor(() -> LocalServer.partnerAppCount("showApplication", "101") == 1);

        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking enter posts a TutorialFinishEvent, which arrives here as a TutorialEndEvent,
        // and finishes the activity.
        activity.findViewById(R.id.iv_enter_moji).performClick();
        assertEquals(1, finished.size());
        assertTrue(finished.get(0) instanceof TutorialFinishEvent);
        assertTrue(activity.isFinishing());
        // Runs the activity through the rest of its lifecycle so it does not linger into the next
        // test.
        controller.pause().stop().destroy();
    }
}
