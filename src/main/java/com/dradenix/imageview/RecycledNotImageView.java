/*
 * An ImageView whose onDraw catches any Exception thrown by the base class drawing and reports it
 * through Bugly's CrashReport instead of letting it propagate out of the draw pass.
 */
package com.dradenix.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.bugly.crashreport.CrashReport;

public class RecycledNotImageView extends ImageView {
    public RecycledNotImageView(Context context) {
        super(context);
    }

    public RecycledNotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycledNotImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }
}
