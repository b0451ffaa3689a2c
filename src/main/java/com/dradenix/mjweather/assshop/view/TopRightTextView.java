/*
 * Draws a filled red dot over the text's top right corner while setTopRightVisibility(true) holds,
 * redrawing on each change.
 */
package com.dradenix.mjweather.assshop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text with a small red mark at its top right corner, shown for new avatars.
 */
public class TopRightTextView extends TextView {
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean topRightVisible;

    public TopRightTextView(Context context) {
        this(context, null);
    }

    public TopRightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setColor(0xFFFF4E4E);
    }

    public void setTopRightVisibility(boolean visible) {
        topRightVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot is drawn after the text, so it lies on top of it.
        super.onDraw(canvas);
        if (topRightVisible) {
            float radius = getResources().getDisplayMetrics().density * 3;
            // The radius is 3 dp in px; at density 2 it is 6, centred 6 px in from the right and
            // the top, so the dot touches both edges.
            canvas.drawCircle(getWidth() - radius, radius, radius, markPaint);
        }
    }
}
