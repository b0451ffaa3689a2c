/*
 * Moves the image only through one Matrix under ScaleType.MATRIX. fit() resets it whenever the
 * size or the drawable changes. A pinch post-scales it around the fingers' focus, and a one-finger
 * move post-translates it. After each change, keepInside() shifts it back so no gap opens at the
 * edges. zoom tracks the scale relative to the fit.
 */
package com.dradenix.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture viewer: the image is fitted to the view, pinched to zoom between 1x and 4x of the fit,
 * and dragged while zoomed, never past its own edges.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so the zoom stays within 1 to 4. At zoom 3, a pinch factor of 2
                // is cut to 4 / 3 = 1.33, giving exactly 4.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    /** Fits the whole image in the view, centred, and resets the zoom. */
    private void fit() {
        Drawable d = getDrawable();
        // matrix is checked because this method can run from the superclass constructor, before
        // this class's fields are set. That leaves matrix null at that point.
        if (d == null || matrix == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one finger lifts, the last position moves to the remaining finger, so the
                // next move does not jump by the distance between fingers.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch running. lastX and lastY are still
                // updated during a pinch, so a later pan starts from the current point.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }

    /** Centres the image on an axis where it is smaller than the view, else closes any gap at its edges. */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        // For a 150-wide image in a 200-wide view with left = 10, dx = 25 - 10 = 15, which centres
        // it. For a 300-wide image with left = 20, dx = -20, which puts the left edge back at 0.
        float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
                : Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
        float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
                : Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
