/*
 * RelativeLayout that calls a listener at the start of each touch gesture, then dispatches the
 * event normally and returns the normal result.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchRelativeLayout extends RelativeLayout {

    private TouchListener touchListener;
    public TouchRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dealt = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN triggers the listener, and it runs before any child sees the
                // event.
                if (touchListener != null) {
                    touchListener.onTouch();
                }
                break;
        }
        dealt = super.dispatchTouchEvent(ev);
        return dealt;
    }

    /**
     * Passing null stops the notifications.
     */
    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface TouchListener {
        void onTouch();
    }
}
