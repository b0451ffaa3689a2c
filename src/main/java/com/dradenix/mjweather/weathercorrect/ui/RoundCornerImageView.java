/*
 * Clips an ImageView's drawing to a rounded rectangle. The constructors read a corner radius, set
 * up a mask paint and an SRC_IN image paint, and layout keeps the bounds equal to the view size.
 * draw paints the rounded mask into one offscreen layer, then draws the normal image in a second
 * layer that composites onto the mask, keeping only pixels inside the rounded shape.
 */
package com.dradenix.mjweather.weathercorrect.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.dradenix.mjweather.R;

/**
 * An ImageView that clips its content to a rounded rectangle.
 */
public class RoundCornerImageView extends ImageView {
    private Paint   imagePaint;
    private Paint   maskPaint;
    private RectF   bounds;
    /**
     * Radius in pixels, set from the attribute or a 10dp default.
     */
    private int     cornerRadius = 0;

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable
                .RoundCornerImageView, defStyle, 0);

        // Reads the styleable entry at index 1. The fallback converts 10dp to pixels, for example
        // 30 px at a density of 3.
        cornerRadius = typedArray.getDimensionPixelSize(
                1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        getResources().getDisplayMetrics()));

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        // SRC_IN keeps the image only where the layer below already has alpha, which is the
        // rounded mask.
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        // The mask's colour never shows; only its full opacity matters for SRC_IN.
        maskPaint.setColor(0xffffffff);

        // Stays empty until the first layout, and saveLayer uses it as the clip area.
        bounds = new RectF(0, 0, 0, 0);

        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refreshed on every layout, so the mask follows size changes.
        bounds.set(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        // The outer layer receives the rounded-rectangle mask.
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);

        // The inner layer is composited with imagePaint's SRC_IN when it is restored.
        canvas.saveLayer(bounds, imagePaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // Restore order matters. The first restore merges the image into the mask, and the second
        // puts the clipped result onto the real canvas.
        canvas.restore();
        canvas.restore();
    }
}
