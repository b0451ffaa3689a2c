/*
 * Draws a faint full ring and a white arc over it, both 4 dp thick. setAngle clamps the value and
 * calls invalidate, so onDraw redraws the arc's sweep in proportion to it.
 */
package com.dradenix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as an upload goes on. setAngle takes the progress in
 * percent (0 to 100), which is what the upload handlers pass.
 */
public class ArcProcess extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int angle;

    public ArcProcess(Context context) {
        this(context, null);
    }

    public ArcProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 4 dp to pixels; at a density of 2 the stroke is 8 px.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x33FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.WHITE);
    }

    public void setAngle(int angle) {
        // Clamped so that -5 draws no arc and 150 draws a full ring.
        this.angle = Math.max(0, Math.min(100, angle));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on the oval's edge, so the oval is inset by half the stroke to keep
        // the whole line inside the view.
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(oval, ringPaint);
        // Starts at -90 degrees, which is 12 o'clock. The sweep is angle * 3.6, so 25 gives 90
        // degrees, a quarter turn clockwise; the float 360f keeps 1 from truncating to 3.
        canvas.drawArc(oval, -90, angle * 360f / 100, false, arcPaint);
    }
}
