/*
 * Draws a second, smaller string at the right end of a TextView. onMeasure lets TextView measure
 * first, then adds the right text's width unless the parent fixed the width. onDraw paints the
 * string right-aligned at the inner right edge, on the main text's baseline and in its current
 * colour.
 */
package com.dradenix.labelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label: its text on the left and a second, smaller text drawn at its right edge (e.g. "Rank 12" and "/ 300").
 */
public class LabelView extends TextView {
    private final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String rightText = "";

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With RIGHT alignment, the x given to drawText is where the text ends, so onDraw can pass
        // the inner right edge as it is.
        rightPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setRightText(String text) {
        rightText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is set on each measure so it follows the main text size: 16px text gives 12px.
        rightPaint.setTextSize(getTextSize() * 0.75f);
        int wanted = getMeasuredWidth() + (int) rightPaint.measureText(rightText);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rightPaint.setColor(getCurrentTextColor());
        canvas.drawText(rightText, getWidth() - getPaddingRight(), getBaseline(), rightPaint);
    }
}
