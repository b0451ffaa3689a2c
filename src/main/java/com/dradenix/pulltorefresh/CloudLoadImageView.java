/*
 * Image view that draws a loading icon from two bitmaps, a border and a center, and pulses the
 * border's scale while the animating flag is set. startAnimation and clearAnimation are overridden
 * to flip that flag instead of running the given Animation. Each animated onDraw requests another
 * draw, so the pulse continues until clearAnimation. loadBitmaps decodes the bitmaps lazily, and
 * onDraw calls it every frame, so they come back after destroyDrawingCache or recycle drops them.
 */
package com.dradenix.pulltorefresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.widget.R;

public class CloudLoadImageView extends ImageView {

    private final Matrix centerMatrix = new Matrix();
    private final Matrix borderMatrix = new Matrix();
    private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint borderPaint;
    private Paint centerPaint;
    /**
     * Current border scale. The step sign flips in onDraw keep it between 1.0 and about 1.5, and
     * it is not reset when animation stops.
     */
    private float scale = 1.0F;
    private Bitmap borderBitmap;
    private Bitmap centerBitmap;
    private float scaleStep = 0.01F;
    private boolean animating = false;
    /**
     * Selects which drawable set loadBitmaps decodes; recycle is what sets it to true.
     */
    private boolean mUseRedImages = false;

    public CloudLoadImageView(Context context) {
        super(context);
        init();
    }

    public CloudLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloudLoadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
        TimeUtils.recycleBitmap(borderBitmap);
        TimeUtils.recycleBitmap(centerBitmap);
        borderBitmap = null;
        centerBitmap = null;
    }

    private void init() {
        loadBitmaps();
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        centerPaint.setXfermode(xfermode);
        if (null != borderBitmap) {
            // Sizes the view to 1.5 times the border bitmap plus one pixel, so the border still
            // fits at its largest scale. Example: a 40px border gives 61px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(this.borderBitmap.getWidth() * 1.5F) + 1, Math.round(this.borderBitmap.getHeight() * 1.5F) + 1);
            setLayoutParams(params);
        }
    }

    public void setAlphaProgress(float progress, boolean animating) {
        // Clamps at 1 from above only; 0.5 gives an alpha of 127 after the int cast. A redraw is
        // requested only when the caller passes animating true.
        float p = Math.min(progress, 1.0F);
        borderPaint.setAlpha((int) (255.0F * p));
        centerPaint.setAlpha((int) (255.0F * p));
        if (animating) {
            invalidate();
        }
    }

    public void recycle() {
        // Switches to the drawables without the _blue suffix. The old bitmaps are released and
        // loadBitmaps decodes the new set at once.
        mUseRedImages = true;

        TimeUtils.recycleBitmap(borderBitmap);
        TimeUtils.recycleBitmap(centerBitmap);
        borderBitmap = null;
        centerBitmap = null;

        loadBitmaps();
    }

    private void loadBitmaps() {
        if (mUseRedImages) {
            // Decodes only missing or recycled bitmaps, so calling this on every draw does no
            // decoding once both are loaded.
            if (borderBitmap == null || borderBitmap.isRecycled()) {
                borderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_loading_border);
            }
            if (centerBitmap == null || centerBitmap.isRecycled()) {
                centerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_loading_center);
            }
        } else {
            if (borderBitmap == null || borderBitmap.isRecycled()) {
                borderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_loading_border_blue);
            }
            if (centerBitmap == null || centerBitmap.isRecycled()) {
                centerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_loading_center_blue);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        loadBitmaps();
        canvas.setDrawFilter(drawFilter);
        // Moves the origin so the border bitmap is centered in the view. The center bitmap is
        // drawn at that same origin with the untouched, identity centerMatrix.
        canvas.translate(getWidth() / 2 - borderBitmap.getWidth() / 2, getHeight() / 2 - borderBitmap.getHeight() / 2);
        if (this.animating) {
            borderMatrix.setScale(scale, scale, borderBitmap.getWidth() / 2, borderBitmap.getHeight() / 2);

            canvas.drawBitmap(borderBitmap, borderMatrix, borderPaint);
            // pulse the border between 1.0x and 1.5x
            scale += scaleStep;
            // Stepping 0.01 per frame, the border grows from 1.0 to 1.5 in about 50 frames and
            // then shrinks back the same way.
            if (scale >= 1.5F) {
                scaleStep = -0.01F;
            }
            if (scale <= 1.0F) {
                scaleStep = 0.01F;
            }
            canvas.drawBitmap(centerBitmap, centerMatrix, centerPaint);
            invalidate();
        } else {
            canvas.drawBitmap(centerBitmap, centerMatrix, centerPaint);
        }
    }

    @Override
    public void startAnimation(Animation animation) {
        animating = true;
        invalidate();
    }

    @Override
    public void clearAnimation() {
        animating = false;
        invalidate();
    }
}
