/*
 * A HorizontalScrollView that passes each scroll change on to a listener and also reports when
 * scrolling starts and when it ends. To detect the end of a fling, init reads the parent's private
 * mScroller field by reflection. When the first position change arrives, onScrollChanged marks
 * scrolling as started and asks a main-thread handler to check back. The handler then polls the
 * scroller every 300 ms until it reports finished, waits 300 ms more, reports the end and clears
 * the isScrolling flag that the two classes share.
 */
package com.dradenix.mjweather.weather.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import com.dradenix.tool.DeviceUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * HorizontalScrollView that reports scroll changes and the start and end of scrolling to a listener
 */
public class Day15Hour24HorizontalScrollView extends HorizontalScrollView {
    private float touchDownX;
    private float touchDownY;
    private float touchSlop;
    private OnScrollListener scrollListener;
    private float screenWidth;
    private float itemWidth;
    /**
     * The largest scrollX seen so far; it is only ever raised, never reset.
     */
    private float maxScrollX;
    private float lastScrollX;
    private boolean isScrolling; //true while a scroll is being tracked
    private OverScroller scroller;
    private ScrollHandler handler;
    /**
     * Start and end reporting is active only on API 14 and above.
     */
    private boolean useScrollerFix = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    public interface OnScrollListener {
        /**
         * @param scrollX     current scrollX
         * @param scrollY     current scrollY
         * @param old_scrollX last scrollX
         * @param old_scrollY last scrollY
         */
        public void onScrollChanged(int scrollX, int scrollY, int old_scrollX,
                                     int old_scrollY);

        /**
         * @param scrollFinished true if there is no fling, false otherwise
         */
        public void onScrollStateChanged(boolean scrollFinished);
    }

    public Day15Hour24HorizontalScrollView(Context context) {
        super(context);
        init(context);

    }

    public Day15Hour24HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Day15Hour24HorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * If the reflection fails or the field is not an OverScroller, scroller stays null; scroll
     * changes are still passed on, but start and end are never reported.
     */
    public void init(Context context) {
        try {
            //reflect the mScroller field of HorizontalScrollView
            Field field = HorizontalScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Object value = field.get(this);
            if (value != null && value instanceof OverScroller) {
                scroller = ((OverScroller) value);
            }
        } catch (Exception e) {
            Log.e("HorizontalScrollView", "get mScroller failed", e);
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        screenWidth = DeviceUtil.getScreenWidth();
        // One twelfth of the screen width.
        itemWidth = screenWidth / 12;
        handler = new ScrollHandler(this);

    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onScrollChanged(int curPos_x, int curPos_y, int oldPos_x, int oldPos_y) {
        super.onScrollChanged(curPos_x, curPos_y, oldPos_x, oldPos_y);
        if (useScrollerFix) { //4.0后的用户用的才有用
            // Only the first position change of a burst starts tracking; later changes are ignored
            // until the handler clears isScrolling.
            if ((!isScrolling) && lastScrollX != curPos_x && scrollListener != null && scroller != null && handler != null) {
                isScrolling = true;
                scrollListener.onScrollStateChanged(false);
                // The first check comes 300 ms later, so the earliest end report arrives 600 ms
                // after the start: one poll, then one state-change delay.
                handler.sendEmptyMessageDelayed(ScrollHandler.HANDLER_SCROLL, 300);
            }
        }
        // Recorded after the start check, so that a change only counts when the new position
        // differs from the last one reported.
        lastScrollX = curPos_x;
        if (curPos_x > maxScrollX) {
            maxScrollX = curPos_x;
        }
        if (scrollListener != null) {
            scrollListener.onScrollChanged(curPos_x, curPos_y, oldPos_x, oldPos_y);
        }
    }

    /**
     * Polls the scroller on the main thread until the fling ends, then notifies the listener.
     */
    private static class ScrollHandler extends Handler {
        private static final int HANDLER_SCROLL = 11; //check whether the scroller has finished
        private static final int HANDLER_STATECHANGE = 12; //report that scrolling has stopped
        /**
         * Held weakly so that delayed messages in the main queue do not keep a detached view
         * alive.
         */
        private WeakReference<Day15Hour24HorizontalScrollView> viewRef;

        public ScrollHandler(Day15Hour24HorizontalScrollView day15Hour24HorizontalScrollView) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference(day15Hour24HorizontalScrollView);
        }

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Day15Hour24HorizontalScrollView actView = viewRef.get();
            // A collected view or a missing listener ends the polling chain without posting
            // further messages.
            if (actView == null || actView.scrollListener == null) {
                return;
            }
            switch (msg.what) {
                case HANDLER_SCROLL:
                    // While the scroller is still running, the next check is scheduled again for
                    // 300 ms later.
                    if (actView.scroller != null && (!actView.scroller.isFinished())) {
                        sendEmptyMessageDelayed(HANDLER_SCROLL, 300);
                    } else {
                        sendEmptyMessageDelayed(HANDLER_STATECHANGE, 300);
                    }
                    break;
                case HANDLER_STATECHANGE:
                    actView.scrollListener.onScrollStateChanged(true);
                    // Clearing the flag lets the next position change start a new round of
                    // tracking.
                    actView.isScrolling = false;
                    break;
            }
        }
    }
}
