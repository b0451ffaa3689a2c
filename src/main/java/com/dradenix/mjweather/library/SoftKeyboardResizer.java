/*
 * Keeps an activity's first content child sized to the visible window area, for example while the
 * soft keyboard covers part of the screen. The constructor registers a global layout listener. On
 * each layout pass, the bottom of the visible frame is compared with the last value seen. Only
 * when it changes does the child get an explicit height and a layout request. setFullScreen
 * decides whether the navigation bar height is subtracted; until it is called that height is 0.
 */
package com.dradenix.mjweather.library;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.dradenix.tool.DeviceUtil;

public class SoftKeyboardResizer {

    private final View contentView;
    private final FrameLayout.LayoutParams contentLayoutParams;
    /**
     * Starts at 0, so the first layout pass with a nonzero visible bottom always applies a height.
     */
    private int lastVisibleHeight;
    private int navBarHeight;

    public SoftKeyboardResizer(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }


    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - visibleHeight;
            // a large difference means the soft keyboard is covering part of the window
            if (heightDifference > 100) {
                // Example: a root of 1920 and a visible bottom of 1200 differ by 720, so the
                // height becomes 1200 minus the navigation bar height.
                contentLayoutParams.height = visibleHeight - navBarHeight;
            } else {
                contentLayoutParams.height = rootViewHeight - navBarHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }


    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            navBarHeight = 0;
        } else {
            navBarHeight = DeviceUtil.getNavigationBarHeight();
        }
    }
}
