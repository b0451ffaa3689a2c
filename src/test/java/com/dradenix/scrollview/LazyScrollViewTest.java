/*
 * Checks what LazyScrollView reports after a finger lift. The touch is sent straight to its
 * touchListener, and the looper clock is advanced to run what the lift scheduled. The first test
 * lays the view out by hand with a 1000-high child in a 200-high frame and records onTop and
 * onBottom as text. The second puts the view in a visible activity, keeps redrawing it every 16 ms
 * so a fling advances, and checks that onScrollEnd reports the final scrollY. Listener ignores
 * every callback except onTop and onBottom.
 */
package com.dradenix.scrollview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After the finger lifts, LazyScrollView reports reaching the top or the bottom. */
@RunWith(RobolectricTestRunner.class)
public class LazyScrollViewTest {

    @Test
    public void fingerUpReportsTopAndBottom() {
        LazyScrollView scroll = new LazyScrollView(RuntimeEnvironment.getApplication());
        View content = new View(scroll.getContext());
        // Inside the 200-high frame laid out below, the furthest the view can scroll is 1000 - 200
        // = 800.
        content.setMinimumHeight(1000);
        scroll.addView(content);
        final StringBuilder events = new StringBuilder();
        scroll.setOnScrollListener(new Listener(events));
        scroll.getView();
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 200);

        // At scrollY 0 the lift reports only the top.
        lift(scroll);
        assertEquals("top,", events.toString());

        events.setLength(0);
        // 800 is the bottom edge. Other events may follow "bottom,", but no top event may appear.
        scroll.scrollTo(0, 800);
        lift(scroll);
        assertTrue(events.toString(), events.toString().startsWith("bottom,") && !events.toString().contains("top"));
    }

    @Test
    public void aFlingEndsWhereItStops() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        final LazyScrollView scroll = new LazyScrollView(activity);
        View content = new View(activity);
        // A very tall child gives an 8000 px/s fling room to slow down by itself.
        content.setMinimumHeight(20000);
        scroll.addView(content);
        final StringBuilder ends = new StringBuilder();
        scroll.setOnScrollListener(new Listener(new StringBuilder()) {
            // Each onScrollEnd appends the scroll position. A second call would append another
            // value and break the equality at the end.
            @Override public void onScrollEnd() { ends.append(scroll.getScrollY()); }
        });
        activity.setContentView(scroll);
        scroll.getView();
        // the screen draws a frame every 16 ms, and each frame moves the fling on
        final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // The runnable reposts itself, so frames keep coming through the whole five-second idle
        // below.
        scroll.post(new Runnable() {
            @Override public void run() {
                activity.getWindow().getDecorView().draw(canvas);
                scroll.postDelayed(this, 16);
            }
        });
        // Runs the first frame before the fling starts.
        shadowOf(Looper.getMainLooper()).idle();
        scroll.fling(8000);
        // The lift comes after the fling, so the delayed check that follows it sees the view still
        // moving.
        lift(scroll);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The only end reported must be the position where the fling stopped.
        assertEquals(String.valueOf(scroll.getScrollY()), ends.toString());
    }

    private static void lift(LazyScrollView scroll) {
        long now = SystemClock.uptimeMillis();
        // A bare ACTION_UP at 0,0 goes straight to the package-visible touchListener, with no down
        // or move before it.
        scroll.touchListener.onTouch(scroll, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // the edge check runs 200 ms after the finger lifts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Records only the edge callbacks, as "top," and "bottom,". Subclasses override the rest when
     * they need them.
     */
    private static class Listener implements LazyScrollView.OnScrollListener {
        private final StringBuilder events;

        Listener(StringBuilder events) {
            this.events = events;
        }

        @Override public void onTop() { events.append("top,"); }

        @Override public void onBottom() { events.append("bottom,"); }

        @Override public void onAutoScroll(int l, int t, int oldl, int oldt) { }

        @Override public void onScroll(MotionEvent ev) { }

        @Override public void onDown(MotionEvent ev) { }

        @Override public void onScrollStart() { }

        @Override public void onScrollEnd() { }

        @Override public void onScrollEndDelay() { }

        @Override public void onSizeChanged() { }
    }
}
