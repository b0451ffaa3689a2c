package com.dradenix.forum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar of a two-sided vote: the red side's share of the votes on the left, the blue side's on
 * the right.
 */
public class VoteView extends View {
    private final Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float percent = 0.5f;

    public VoteView(Context context) {
        this(context, null);
    }

    public VoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        redPaint.setColor(0xFFF0544D);
        bluePaint.setColor(0xFF3F8EF3);
    }

    /** The red side's share, 0 to 1. */
    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public float getPercent() {
        return percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float split = getWidth() * percent;
        canvas.drawRect(0, 0, split, getHeight(), redPaint);
        canvas.drawRect(split, 0, getWidth(), getHeight(), bluePaint);
    }
}
