/*
 * Checks NoviceGuideManager's queue of guide bubbles and its avatar guide on a page from
 * NoviceGuideTest.attachedPage, which already holds one child, so a bubble on screen makes two.
 * Each test resets the novice singletons and registers on EventBus to count AvatarGuideEvent
 * posts. Bubbles are enqueued as GuideStep values carrying a type, a timed flag and a duration,
 * and dismissGuide removes the current one. Removals are awaited with TestNovice.waitFor, which
 * runs the main looper and its clock.
 */
package com.dradenix.novice.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradenix.novice.TestNovice;
import com.dradenix.tool.DeviceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rules of the guide bubbles: one on screen at a time, the next once it is gone; a kind with no
 * bubble is dropped; only the add-city and the two short-forecast guides count as seen; a timed one
 * goes by itself; the avatar guide shows over its avatar once, never at x 0, and tells when it is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideRulesTest {
    /**
     * A thread-safe list, since the subscriber receives events on the posting thread.
     */
    private final List<NoviceGuideManager.AvatarGuideEvent> avatarEvents = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onAvatarGuide(NoviceGuideManager.AvatarGuideEvent event) {
        avatarEvents.add(event);
    }

    @Before
    public void reset() throws Exception {
        TestNovice.reset();
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void oneBubbleAtATimeAndOnlyThreeKindsCountAsSeen() throws Exception {
        ViewGroup container = NoviceGuideTest.attachedPage();
        NoviceGuideManager guides = NoviceGuideManager.getInstance();
        guides.enqueue(new GuideStep(NOVICEGUIDETYPE.WEATHER_FORECAST, false, 0));
        guides.enqueue(new GuideStep(NOVICEGUIDETYPE.HOMEPGE_FEED, false, 0));
        // Three steps are queued, but two dismissals empty the container, so one of these kinds is
        // dropped without being shown.
        guides.enqueue(new GuideStep(NOVICEGUIDETYPE.SWITCH_WEATHER, false, 0));
        // Only one bubble is added to the container at a time.
        assertEquals(2, container.getChildCount());
        View first = container.getChildAt(1);
        // None of these three kinds counts as seen.
        assertFalse(guides.hasShownAnyGuide());

        guides.dismissGuide();
        // The next bubble replaces the first instead of stacking: the count stays 2 with a
        // different view at index 1.
        TestNovice.waitFor(() -> container.getChildCount() == 2 && container.getChildAt(1) != first);
        guides.dismissGuide();
        TestNovice.waitFor(() -> container.getChildCount() == 1);

        // This kind counts as seen, so enqueuing it makes hasShownAnyGuide true.
        guides.enqueue(new GuideStep(NOVICEGUIDETYPE.NOW_FORECASTING_NO_RAIN, false, 0));
        assertTrue(guides.hasShownAnyGuide());
    }

    @Test
    public void aTimedBubbleGoesByItself() throws Exception {
        ViewGroup container = NoviceGuideTest.attachedPage();
        // Timed for 3000 ms, it is still shown after 2500 ms of looper time and is gone after
        // more.
        NoviceGuideManager.getInstance().enqueue(new GuideStep(NOVICEGUIDETYPE.OWNER_HOME_PAGE_FORUM, true, 3000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(2, container.getChildCount());
        TestNovice.waitFor(() -> container.getChildCount() == 1);
    }

    @Test
    public void avatarGuideShowsOverItsAvatarOnce() throws Exception {
        ViewGroup page = NoviceGuideTest.attachedPage();
        RelativeLayout root = new RelativeLayout(page.getContext());
        LinearLayout container = new LinearLayout(page.getContext());
        ImageView avatar = new ImageView(page.getContext());
        container.addView(avatar);
        root.addView(container, new RelativeLayout.LayoutParams(0, 0));
        page.addView(root);
        NoviceGuideManager guides = NoviceGuideManager.getInstance();

        // At x 0 the guide is refused and nothing is shown.
        guides.showAvatarGuide(new int[]{0, 0}, 200, 80, false, container, avatar, 1);
        assertFalse(guides.isAvatarGuideVisible());
        guides.showAvatarGuide(new int[]{300, 0}, 200, 80, false, container, avatar, 1);
        assertTrue(guides.isAvatarGuideVisible());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // The width is the larger of 120 dp and the 200 px passed in, and the height is 80 plus 32
        // dp.
        int width = Math.max(DeviceUtil.dp2px(120f), 200);
        assertEquals(width, params.width);
        assertEquals(80 + DeviceUtil.dp2px(32f), params.height);
        // The extra width is split on both sides so the bubble stays centred over x 300; for
        // example, a width of 240 gives a margin of 300 - 20 = 280.
        assertEquals(300 - (width - 200) / 2, params.leftMargin);

        // Hiding waits until the avatar's animation has been set.
        TestNovice.waitFor(() -> avatar.getAnimation() != null);
        guides.hideAvatarGuide(avatar, container);
        TestNovice.waitFor(() -> container.getVisibility() == View.GONE);
        // Hiding posts one AvatarGuideEvent once the container is gone.
        assertEquals(1, avatarEvents.size());

        // Having been shown once, the guide is not shown again on this call, yet another event is
        // still posted.
        guides.showAvatarGuide(new int[]{300, 0}, 200, 80, true, container, avatar, 1);
        assertFalse(guides.isAvatarGuideVisible());
        assertEquals(2, avatarEvents.size());
    }
}
