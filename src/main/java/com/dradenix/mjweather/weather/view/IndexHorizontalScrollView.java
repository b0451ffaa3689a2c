/*
 * HorizontalScrollView that logs a statistics event for each swipe gesture, recording whether the
 * finger moved left or right, and then scrolls normally.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

public class IndexHorizontalScrollView extends HorizontalScrollView {

    private float touchStartX;
    Boolean isTouchStart = true;

    public IndexHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IndexHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 组建内容总宽度
     *
     * @return
     */
    public int getTotalScrollWidth() {
        // The horizontal scroll range is the total width of the content.
        return super.computeHorizontalScrollRange();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // isTouchStart marks the first event this view receives in a gesture; that event's X
        // becomes the start point.
        if (isTouchStart) {
            touchStartX = ev.getX();
            isTouchStart = false;
        }

        // On release, an end X left of the start logs "1" and anything else logs "2", including
        // zero movement; a start of 300 and end of 120 gives -180, so "1" is logged.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            isTouchStart = true;
            if (ev.getX() - touchStartX < 0) {
                EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_INDEX_SLIDE, "1");
            } else {
                EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_INDEX_SLIDE, "2");
            }
        }

        return super.onTouchEvent(ev);
    }
}
