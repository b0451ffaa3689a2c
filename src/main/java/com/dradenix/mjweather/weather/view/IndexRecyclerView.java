/*
 * RecyclerView that claims horizontal drags from its parent and releases others. On ACTION_DOWN it
 * stops the parent from intercepting. On a move past touch slop, a mostly horizontal drag the list
 * can still scroll keeps the claim for the rest of the gesture; any other drag lets the parent
 * intercept again. The last coordinates are updated on every event.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import android.support.v7.widget.RecyclerView;

public class IndexRecyclerView extends RecyclerView {
    /**
     * 滑动事件能够接受的最大位移
     */
    private int touchSlop;
    /**
     * 横向滑动事件是否被处理过
     */
    private boolean horizontalScrollHandled;
    /**
     * 上次能够接受到事件的x
     */
    private int lastX = 0;
    /**
     * 上次能够接受到事件的y
     */
    private int lastY = 0;

    public IndexRecyclerView(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public IndexRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public IndexRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();

        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Once a drag is claimed, later moves skip the check; after a release the flag
                // stays false, so each further move just re-allows interception.
                if (!horizontalScrollHandled) {
                    // 只响应水平滑动
                    int deltaX = lastX - x;
                    int deltaY = lastY - y;
                    if (Math.max(Math.abs(deltaX), Math.abs(deltaY)) > touchSlop) {
                        // A list at its edge in that direction releases the gesture to the parent.
                        // A missing layout manager counts as handled.
                        if (Math.abs(deltaX) >= Math.abs(deltaY)
                                && (getLayoutManager() == null || canScrollHorizontally(deltaX))) {
                            horizontalScrollHandled = true;
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                horizontalScrollHandled = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }

        // Updated after every action, including ACTION_DOWN, so the first move is compared with
        // the down position.
        lastX = x;
        lastY = y;

        return super.dispatchTouchEvent(e);
    }

}
