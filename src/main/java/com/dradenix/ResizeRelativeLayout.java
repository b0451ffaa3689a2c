package com.dradenix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells a listener when its size changes (the soft keyboard opening or closing
 * shrinks or grows a window that resizes).
 */
public class ResizeRelativeLayout extends RelativeLayout {
    private ResizeListener resizeListener;

    public interface ResizeListener {
        void onResize(int w, int h, int oldw, int oldh);
    }

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(ResizeListener listener) {
        this.resizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (resizeListener != null) {
            resizeListener.onResize(w, h, oldw, oldh);
        }
    }
}
