/*
 * Wraps one TextView in a PullToFreshContainer inside an activity, counts onRefresh calls in a
 * field, and feeds the container synthetic down, move and up events. A 20-pixel pull leaves status
 * 0 and no refresh. A 600-pixel pull gives one refresh and status 3, until onRefreshComplete
 * returns the status to 0. After startRefreshing, which counts as the one refresh, a pull adds
 * none.
 */
package com.dradenix.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dradenix.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pull-to-refresh: only a pull past the header's height refreshes when released. */
@RunWith(RobolectricTestRunner.class)
public class PullToFreshContainerTest {
    /**
     * A per-test counter, since JUnit makes a new instance for each test.
     */
    private int refreshes;

    /** Down, move by distance, up. The looper is not run after it: the header's Scroller needs a moving clock. */
    private static void drag(PullToFreshContainer container, float distance) {
        long t = SystemClock.uptimeMillis();
        // All three events share down time t and x = 100; only y changes, from 0 to distance, so
        // the pull is straight down.
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, distance, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, distance, 0));
    }

    private PullToFreshContainer container(Activity activity) {
        PullToFreshContainer container = new PullToFreshContainer(activity);
        container.addView(new TextView(activity));
        activity.setContentView(container);
        container.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onPullReset() {
            }
        });
        // Runs pending work so the container is laid out, and its header measured, before a drag
        // is judged against the header's height.
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    @Test
    public void onlyAPullPastTheHeaderRefreshes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToFreshContainer container = container(activity);

        drag(container, 20);
        assertEquals(0, refreshes);
        assertEquals(0, container.getStatus());

        drag(container, 600);
        assertEquals(1, refreshes);
        // Status 3 holds until onRefreshComplete; 0 is what an untouched container reports.
        assertEquals(3, container.getStatus());
        // the header told the user to release while the pull was past its height
        assertEquals(activity.getString(R.string.life_release_refresh), container.getInfoView().getText().toString());

        container.onRefreshComplete();
        assertEquals(0, container.getStatus());
    }

    @Test
    public void aPullDuringARefreshDoesNotRefreshAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToFreshContainer container = container(activity);

        // startRefreshing itself fires onRefresh once, so a count of 1 after the drag means the
        // pull added no second refresh.
        container.startRefreshing();
        drag(container, 600);
        assertEquals(1, refreshes);
        assertEquals(3, container.getStatus());
    }
}
