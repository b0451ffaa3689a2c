/*
 * Detects when a horizontal scroll has come to rest by polling its offset. startMonitoring records
 * the current X and schedules scrollChecker. Each check compares X with the previous sample. If X
 * has not changed, it reports a stop to the listener. Otherwise it stores the new X and schedules
 * another check.
 */
package com.dradenix.mjweather.tabme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewMonitor extends HorizontalScrollView {

    private int lastScrollX;
    /**
     * Polling period in milliseconds; a stop means X stayed equal across one whole interval.
     */
    private int checkIntervalMs = 100;
    private ScrollStopListener scrollStopListener;

    public HorizontalScrollViewMonitor(final Context context) {
        this(context, null);
    }

    public HorizontalScrollViewMonitor(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollViewMonitor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollStopListner(ScrollStopListener listener) {
        this.scrollStopListener = listener;
    }

    public void startMonitoring() {
        lastScrollX = getScrollX();
        this.postDelayed(scrollChecker, checkIntervalMs);
    }

    private Runnable scrollChecker = new Runnable() {

        public void run() {
            int newPosition = getScrollX();
            // Equal samples end the repost chain, so one startMonitoring call yields at most one
            // onScrollStopped.
            if (lastScrollX - newPosition == 0) {// has stopped
                if (scrollStopListener != null) {
                    scrollStopListener.onScrollStopped();
                }

            } else {
                lastScrollX = getScrollX();
                postDelayed(scrollChecker, checkIntervalMs);
            }
        }
    };

    /**
     * 滑动完成监听器
     */
    public interface ScrollStopListener {
        void onScrollStopped();
    }

}
