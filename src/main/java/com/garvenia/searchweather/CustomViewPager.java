/*
 * ViewPager whose swipe paging stays off until setIsEnableScroll(true), because scrollEnabled
 * starts false.
 */
package com.garvenia.searchweather;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private boolean scrollEnabled;

    public void setIsEnableScroll(boolean enabled){
        scrollEnabled = enabled;
    }

    public CustomViewPager(Context context) {
        super(context);
    }


    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While paging is disabled, returning false from both touch methods leaves events to the
        // pages' own children and to the parent.
        if (scrollEnabled)
            return super.onInterceptTouchEvent(ev);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }

    }
}
