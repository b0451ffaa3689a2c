package com.dradenix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener when its size changes (the soft keyboard opening or closing
 * resizes the window).
 */
public class ResizeRelativeLayout extends RelativeLayout {

    public interface ResizeListener {
        void onResize(int w, int h, int oldw, int oldh);
    }

    private ResizeListener listener;

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(ResizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onResize(w, h, oldw, oldh);
        }
    }
}
