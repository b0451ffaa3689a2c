/*
 * Passes every scroll position change of the ScrollView on to one listener, after the ScrollView's
 * own handling.
 */
package com.dradenix.mjliewview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll to a listener (the subject page fades its title bar in).
 */
public class LiveViewScrollListenerScrollView extends ScrollView {
    private ScrollListener scrollListener;

    public interface ScrollListener {
        void onScroll(LiveViewScrollListenerScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public LiveViewScrollListenerScrollView(Context context) {
        super(context);
    }

    public LiveViewScrollListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds one listener: a new one replaces the last, and null stops the reports.
     */
    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Passes the view, then the new and old x and y: a scroll down from 0 to 120 px
            // reports scrollY 120 and oldScrollY 0.
            scrollListener.onScroll(this, l, t, oldl, oldt);
        }
    }
}
