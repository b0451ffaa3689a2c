/*
 * A ViewPager whose scrolling can be switched off at run time and whose touch handling logs
 * exceptions instead of letting them escape. setCanScroll sets a flag that scrollTo checks, so
 * while it is off the pager stays where it is.
 */
package com.dradenix.appwidget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradenix.tool.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class MyViewPager extends ViewPager {

    private AtomicBoolean scrollEnabled = new AtomicBoolean(true);
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
        return super.canScroll(view, checkV, dx, x, y);
    }

    public void setCanScroll(boolean canScroll) {
        this.scrollEnabled.set(canScroll);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches reach ViewPager only while the adapter has at least one page; no adapter, an
        // empty one, or an exception reports the event unhandled.
        try {
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                return super.onTouchEvent(ev);
            }
        } catch (Exception e) {
            Logger.error("MyViewPager", e);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean bInterceptTouchEvent = false;
        try {
            // An IllegalArgumentException is logged and the event is not intercepted, leaving it
            // to the children.
            bInterceptTouchEvent = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Logger.error("MyViewPager", e);
        }
        return bInterceptTouchEvent;
    }

    @Override
    public void scrollTo(int x, int y) {
        // While disabled, every scroll position change is dropped, whatever its source.
        if (this.scrollEnabled.get()) {
            super.scrollTo(x, y);
        }
    }
}
