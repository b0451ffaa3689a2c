/*
 * On every layout, lowers the text size 1 px at a time from the size the view was built with until
 * a trial StaticLayout fits the content height and the max line count. It stops at half that size.
 * fits builds each trial with a copy of the view's paint.
 */
package com.dradenix;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text (down to half its size) until it fits its width and height.
 */
public class AutoResizeTextView extends TextView {
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once, so each layout restarts from this size and the text can grow back when more
        // space appears.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0 || getText().length() == 0) {
            return;
        }
        float size = maxTextSize;
        // With a maximum of 40 it tries 40, 39, … and stops at 20, which is used even if it does
        // not fit.
        while (size > maxTextSize / 2 && !fits(size, width, height)) {
            size -= 1;
        }
        // setTextSize requests another layout, so it is skipped when the size is unchanged.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(float size, int width, int height) {
        // A copy, so trial sizes never change the paint the view draws with.
        android.text.TextPaint paint = new android.text.TextPaint(getPaint());
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true);
        return layout.getHeight() <= height && layout.getLineCount() <= getMaxLines();
    }
}
