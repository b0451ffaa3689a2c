/*
 * LinearLayout that lets a listener claim the start of each touch gesture before its children see
 * it; the listener is set through setOnActionDownListener or the public field.
 */
package com.dradenix.mjweather.ipc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ActionDownListenerLinearLayout extends LinearLayout {
    public ActionDownListener actionDownListener;

    public ActionDownListenerLinearLayout(Context context) {
        super(context);
    }

    public ActionDownListenerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionDownListenerLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is offered to the listener. If it returns true, the event is consumed
        // here without calling super, so no child gets the down event. If it returns false, or
        // there is no listener, normal dispatch follows.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && actionDownListener != null) {
            if (actionDownListener.onActionDown()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnActionDownListener(ActionDownListener listener) {
        actionDownListener = listener;
    }

    public interface ActionDownListener {
        boolean onActionDown();
    }
}
