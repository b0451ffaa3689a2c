/*
 * Holds one cover flow item, centers it horizontally and draws it through a cached bitmap.
 * onMeasure measures the child no larger than the wrapper. When the bounds change, onLayout sizes
 * an ARGB_4444 bitmap to the wrapper and lays out the child. dispatchDraw renders the child into
 * that bitmap once, tracked by a Boolean tag on the child, and then draws the bitmap before the
 * normal children. Access to the bitmap and canvas goes through a lock shared by all wrappers.
 */
package com.dradenix.fancycoverflow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.tool.BitmapUtil;
import com.dradenix.tool.log.Logger;

/**
 * Wraps a cover flow item, draws it once into a cached bitmap and centers it horizontally.
 */
class FancyCoverFlowItemWrapper extends ViewGroup {

    private Bitmap bitmap;
    /**
     * The lock is static, so every wrapper instance contends on the same monitor.
     */
    private static final Object lock = new Object();
    private Canvas canvas;

    public FancyCoverFlowItemWrapper(final Context context) {
        super(context);
        init();
    }

    public FancyCoverFlowItemWrapper(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FancyCoverFlowItemWrapper(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        remeasureChild();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {

        if (changed) {
            final int measuredWidth = getMeasuredWidth();
            final int measuredHeight = getMeasuredHeight();

            try {
                synchronized (lock) {
                    // A new bitmap is created only when none exists, the old one is recycled, or
                    // its size no longer matches; the old bitmap goes to BitmapUtil.recycleBitmap
                    // first.
                    if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != measuredWidth
                            || bitmap.getHeight() != measuredHeight) {
                        BitmapUtil.recycleBitmap(bitmap);
                        bitmap = Bitmap
                                .createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_4444);
                        canvas = new Canvas(bitmap);
                    }
                }
            } catch (Throwable e) {
                Logger.logThrowable("FancyCoverFlowItemWrapper", e);
            }

            final View wrappedView = getChildAt(0);

            final int wrappedViewWidth = wrappedView.getMeasuredWidth();
            final int wrappedViewHeight = wrappedView.getMeasuredHeight();

            // Example: a 300 px wrapper and a 200 px child give left 50 and right 250.
            final int wrappedViewLeft = (measuredWidth - wrappedViewWidth) / 2;
            final int wrappedViewRight = measuredWidth - wrappedViewLeft;

            wrappedView.layout(wrappedViewLeft, 0, wrappedViewRight, wrappedViewHeight);
        }

    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {

        final View child = getChildAt(0);
        if (child != null) {

            drawChildToCanvas(child);

            synchronized (lock) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, (getWidth() - child.getWidth()) / 2, 0, null);
                }
            }
        }

        // super.dispatchDraw then draws the child itself over the cached bitmap.
        super.dispatchDraw(canvas);
    }

    private void drawChildToCanvas(final View child) {
        final Object tagObject = child.getTag();
        // The tag must be null or a Boolean, or the cast throws. true means the child was already
        // drawn into the bitmap, so each child is painted into the cache only once.
        if (tagObject == null || !(Boolean) tagObject) {
            synchronized (lock) {
                if (canvas != null) {
                    child.draw(canvas);
                    child.setTag(true);
                } else {
                    Logger.error("FancyCoverFlowItemWrapp", "this.wrappedViewDrawingCanvas is null");
                }
            }
        }
    }

    private void remeasureChild() {
        if (getChildAt(0) != null) {
            final int height = (int) (0 + getMeasuredHeight() * 1.0f);
            final int width = (int) (0 + getMeasuredWidth() * 1.0f);

            // AT_MOST lets the child choose any size up to the wrapper's measured width and
            // height.
            final int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            final int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);

            getChildAt(0).measure(widthSpec, heightSpec);
        }
    }

}
