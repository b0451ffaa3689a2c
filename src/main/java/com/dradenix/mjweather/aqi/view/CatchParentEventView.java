/*
 * Frame layout that keeps its ancestors from taking over a gesture that starts inside it.
 */
package com.dradenix.mjweather.aqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CatchParentEventView extends FrameLayout {
    public CatchParentEventView(Context context) {
        this(context, null);
    }

    public CatchParentEventView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CatchParentEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        super.dispatchTouchEvent(ev);
        // Children still receive every event, but true is returned whatever they do, so this view
        // consumes each event dispatched to it.
        return true;
    }

}
