/*
 * Title bar RelativeLayout that places a full-size ImageView overlay over its content, starting
 * fully transparent. On API 19 and later it also grows its measured height by the status bar
 * height so it can extend under a translucent status bar. initMask creates and tags the overlay,
 * and onLayout stretches every child with that tag over the whole layout after the normal
 * RelativeLayout pass. maskView is public so other code can set its image and alpha.
 */
package com.dradenix.mjweather.weather.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

public class HomeTitleBarLayout extends RelativeLayout {

    private final String maskTag = "imageview_mask";
    private boolean needsStatusBarOffset;
    private boolean useImageAlpha;

    public ImageView maskView;

    public HomeTitleBarLayout(Context context) {
        super(context);
        initMask(context);
    }

    public HomeTitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMask(context);
    }

    public HomeTitleBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMask(context);
    }

    @TargetApi(16)
    private void initMask(Context context) {
        needsStatusBarOffset = supportsTranslucentStatusBar();
        // setImageAlpha exists from API 16; older devices fall back to View.setAlpha. Either way
        // the mask starts invisible.
        useImageAlpha = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        maskView = new ImageView(context);
        maskView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (useImageAlpha) {
            maskView.setImageAlpha(0);
        } else {
            maskView.setAlpha(0);
        }
        maskView.setTag(maskTag);
        this.addView(maskView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            if (needsStatusBarOffset) {

                int statusBarHeight = 0;
                try {
                    // The status bar height is read by reflection from the platform's internal
                    // dimension resource; any failure leaves it at 0, so measuring continues
                    // unchanged.
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = Integer.parseInt(field.get(obj).toString());
                    statusBarHeight = getResources().getDimensionPixelSize(x);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The pixel count is added directly to the packed spec; because the size sits in
                // the low bits, this raises the offered height by statusBarHeight while keeping
                // the mode.
                heightMeasureSpec += statusBarHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 4.4以上才支持状态栏的透明
     *
     * @return
     */
    private boolean supportsTranslucentStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View v = getChildAt(index);
            // Children are matched by tag rather than by reference, and placed at 0,0 with this
            // layout's own width and height, which are r - l and b - t.
            if (v != null && v.getTag() != null && v.getTag().equals(maskTag)) {
                v.layout(0, 0, r - l, b - t);
            }

        }
    }
}
