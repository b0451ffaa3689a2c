/*
 * Notifies one optional listener whenever the scroll position changes: the platform calls
 * onScrollChanged, which keeps the base scrolling behaviour and then calls onScroll.
 */
package com.dradenix.forum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener each time it scrolls.
 */
public class ListenScrollView extends ScrollView {
    private OnScrollListener onScrollListener;

    public ListenScrollView(Context context) {
        super(context);
    }

    public ListenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A later call replaces the listener, and null stops the notifications.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // No offsets are passed, so a listener that needs them must ask the view.
            onScrollListener.onScroll();
        }
    }

    public interface OnScrollListener {
        void onScroll();
    }
}
