/*
 * RelativeLayout that infers soft keyboard show, hide and height changes from the heights it is
 * measured with. The first size it receives is kept as the full height, and every measure pass
 * uses that height, so content does not shrink with the window. Each onMeasure appends the offered
 * height to a history, and onLayout compares the first and last entries and notifies the listener.
 * With a navigation bar, the comparison is deferred to the next onMeasure, which may first add the
 * bar height.
 */
package com.dradenix.mjweather.ipc.view.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;

public class ResizeLayout extends RelativeLayout {
    private OnResizeListener resizeListener;
    private Context context;
    /**
     * Full height from the first onSizeChanged, treated as the height with the keyboard hidden; 0
     * means it is not known yet.
     */
    private int maxParentHeight = 0;
    /**
     * 为true时，高度变化在下一次onMeasure中处理。
     */
    private boolean waitingForMeasure;
    /**
     * Compared with the screen height to decide whether the navigation bar height is added to the
     * full height.
     */
    private int contentHeight;

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public ResizeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Heights offered to onMeasure since the last check; the first is the height before the change
     * and the last is the height after it.
     */
    private ArrayList<Integer> heightHistory = new ArrayList<>();

    @Override
    protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        if (maxParentHeight == 0) {
            maxParentHeight = height;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED spec records 0.
        int actualHeight = getMeasuredSize(heightMeasureSpec);

        heightHistory.add(actualHeight);

        if (DeviceUtil.hasNavigationBar() && waitingForMeasure) {
            waitingForMeasure = false;
            if (heightHistory.size() >= 2) {
                int navigationBarHeight = DeviceUtil.getNavigationBarHeight();
                int screenHeight = DeviceUtil.getScreenHeight();
                int newMaxParentHeight = maxParentHeight;

                Logger.d("ResizeLayout", "---------------------------");
                Logger.d("ResizeLayout", "navigationBarHeight:" + navigationBarHeight
                                + " screenHeight: " + screenHeight + "  newMaxParentHeight" + newMaxParentHeight
                );

                // Example: a full height of 1800 and a bar of 120 give 1920 when the content is
                // taller than the screen and the bar is not both hide-enabled and in leanback
                // mode.
                if (contentHeight > screenHeight) {
                    if (!DeviceUtil.isNavigationBarHideEnabled() || !DeviceUtil.isLeanbackMode()) {
                        newMaxParentHeight = newMaxParentHeight + navigationBarHeight;
                    }
                }

                int oldHeight = heightHistory.get(0);
                int newHeight = heightHistory.get(heightHistory.size() - 1);
                // The keyboard height comes from the unadjusted full height, e.g. 1800 minus 1000
                // gives 800.
                int softHeight = maxParentHeight - newHeight;
                Logger.d("ResizeLayout", "oldh:" + oldHeight + " newMaxParentHeight: " + newMaxParentHeight + "  softHeight:" + softHeight + " newh:" + newHeight);
                Logger.d("ResizeLayout", "---------------------------");

                // With a full height of 1800: history [1800, 1000] starts full, so
                // onKeyboardShown(800); [1000, 1800] ends full, so onKeyboardHidden(0); [1000,
                // 1200] reports a change to 600. Starting and ending full gives 0 and is not
                // reported.
                if (oldHeight == newMaxParentHeight) {
                    if (resizeListener != null && softHeight != 0) {
                        resizeListener.onKeyboardShown(softHeight);
                    }
                } else if (newHeight == newMaxParentHeight) {
                    if (resizeListener != null) {
                        resizeListener.onKeyboardHidden(softHeight);
                    }
                } else {
                    if (resizeListener != null) {
                        resizeListener.onKeyboardHeightChanged(softHeight);
                    }
                }

                heightHistory.clear();
            } else {
                // Fewer than two heights leaves no change to judge, so the deferred check is
                // dropped.
                heightHistory.clear();
            }
        }

        // Measuring at the full height keeps children laid out as if no keyboard were shown; until
        // that height is known, the spec passes through unchanged.
        if (maxParentHeight != 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxParentHeight, mode));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (heightHistory.size() >= 2) {
            int oldHeight = heightHistory.get(0);
            int newHeight = heightHistory.get(heightHistory.size() - 1);
            int softHeight = maxParentHeight - newHeight;

            // The history is kept here so the next onMeasure adds one more height and runs the
            // check.
            if (DeviceUtil.hasNavigationBar()) {
                waitingForMeasure = true;
            } else {
                // Same rules as the deferred check, but against the unadjusted full height.
                if (oldHeight == maxParentHeight) {
                    if (resizeListener != null && softHeight != 0) {
                        resizeListener.onKeyboardShown(softHeight);
                    }
                } else if (newHeight == maxParentHeight) {
                    if (resizeListener != null) {
                        resizeListener.onKeyboardHidden(softHeight);
                    }
                } else {
                    if (resizeListener != null) {
                        resizeListener.onKeyboardHeightChanged(softHeight);
                    }
                }

                heightHistory.clear();
            }
        } else {
            // Clearing with a single entry makes the next pass start a fresh history.
            heightHistory.clear();
        }
    }

    /**
     * Gets the size of a dimension from a measureSpec.
     *
     * @param measureSpec A measureSpec packed into an int.
     * @return The spec size for EXACTLY or AT_MOST, otherwise 0.
     */
    private int getMeasuredSize(int measureSpec) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        int resultSize;
        switch (specMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                resultSize = specSize;
                break;
            default:
                resultSize = 0; //未指定尺寸大小
                break;
        }
        return resultSize;
    }

    public interface OnResizeListener {
        void onKeyboardShown(int keyboardSize);

        void onKeyboardHidden(int softHeight);

        void onKeyboardHeightChanged(int softHeight);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        resizeListener = listener;
    }
}
