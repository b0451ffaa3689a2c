/*
 * Plays a short praise animation in which a heart bitmap drifts sideways, rises and fades over 60
 * frames. The view's measured size comes from an app image. restartAnimation sets frame to 0, and
 * each onDraw draws one frame, calls invalidate and advances frame until it reaches 60, where
 * drawing stops. clearAnimation jumps straight to 60. The bitmaps are loaded at construction and
 * loaded again in onDraw and onMeasure if destroyDrawingCache has recycled them.
 */
package com.dradenix.mjweather.weather.index.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradenix.mjweather.R;

/**
 * Praise animation image.
 */
public class PraiseImageView extends ImageView {
    private static final String TAG = PraiseImageView.class.getSimpleName();
    /** Heart graph. */
    private Bitmap heartBitmap = null;
    /** App image; its size sets the measured size of the view. */
    private Bitmap appBitmap = null;

    private Paint paint;
    private Matrix matrix = new Matrix();
    /** Pixels the heart moves horizontally per frame. */
    private float horizontalSpeed;
    private float verticalSpeed;
    /** Current animation frame; 60 means the animation is stopped. */
    private int frame = 0;
    /** Anti-aliasing and bitmap filtering for drawing. */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);

    public PraiseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PraiseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PraiseImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        loadBitmaps();
        verticalSpeed = 3;
        // The sideways step per frame, which scales the swing to the width difference; an app
        // width of 100 and a heart width of 40 give 1.5 pixels.
        horizontalSpeed = 1.5f * (appBitmap.getWidth() - heartBitmap.getWidth()) / 60;
        frame = 60;
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
        recycleBitmap(heartBitmap);
        recycleBitmap(appBitmap);
        heartBitmap = null;
        appBitmap = null;
    }

    public boolean recycleBitmap(Bitmap b) {
        if (b != null && !b.isRecycled()) {
            b.recycle();
            return true;
        }
        return false;
    }

    private void loadBitmaps() {
        if (heartBitmap == null || heartBitmap.isRecycled()) {
            heartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.feed_normal_praise_heart_pressed);
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        if (appBitmap==null || appBitmap.isRecycled()) {
            appBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.owner_good_app);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame < 60) {
            loadBitmaps();
            canvas.setDrawFilter(drawFilter);
            canvas.translate(getWidth() / 2 - heartBitmap.getWidth() / 2, getHeight() / 2 - heartBitmap.getHeight() / 2);
            // Alpha falls linearly from 255 at frame 0 to 4 at frame 59.
            paint.setAlpha((int) ((1 - (float) frame / 60) * 255));
            // With a step of 1.5, the heart moves left to -28.5 by frame 19, then from -30 at
            // frame 20 back to the right, reaching 28.5 at frame 59. Its y offset shrinks by
            // praise_margin_top/60 each frame, so it rises.
            if (frame < 20) {
                matrix.setTranslate(-horizontalSpeed * frame, getResources().getDimension(R.dimen.praise_margin_top) / 60 * (60 - frame) - appBitmap.getHeight() / 2);
            } else {
                matrix.setTranslate(-(appBitmap.getWidth() - heartBitmap.getWidth()) + horizontalSpeed * frame,
                        getResources().getDimension(R.dimen.praise_margin_top) / 60 * (60 - frame) - appBitmap.getHeight() / 2);
            }
            canvas.drawBitmap(heartBitmap, matrix, paint);
            // invalidate schedules the next onDraw, and this is what drives the animation frame by
            // frame.
            invalidate();
            frame++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        loadBitmaps();
        // Replaces the size that super.onMeasure set: the height is the app image plus the
        // praise_margin_top gap that the heart rises through.
        setMeasuredDimension(appBitmap.getWidth(), appBitmap.getHeight() + getResources().getDimensionPixelSize(R.dimen.praise_margin_top));
    }

    /**
     * Restart the animation.
     */
    public void restartAnimation() {
        frame = 0;
        invalidate();
    }

    @Override
    public void clearAnimation() {
        frame = 60;
        invalidate();
    }
}
