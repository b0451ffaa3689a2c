/*
 * Keeps the scroll state as a fractional row position that onDraw turns into rows of text.
 * onMeasure must run first, because it sets itemHeight, and drawing and touch handling do nothing
 * while that is zero. Touch input moves position through scrollRows while dragging. Release or
 * cancel hands a target to settleTo, which animates position and only then sets selectedItem and
 * calls the listener. setCurrentItem and every new touch stop a running settle, so a stale
 * animation never overwrites the newer state.
 */
package com.dradenix.pickerview.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.dradenix.pickerview.adapter.WheelAdapter;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.widget.R;

/**
 * A vertical wheel of adapter items with the selected one in the middle row. Dragging scrolls it,
 * a fling runs on and a tap picks the row under the finger; it then settles on the nearest item
 * and tells the listener. Cyclic wheels wrap around, others stop at the first and last item.
 */
public class WheelView extends View {
    /**
     * The height is split into seven rows. onDraw goes four rows past the centre on each side, so
     * rows that are partly scrolled in at the top and bottom edges are still drawn.
     */
    private static final int VISIBLE_ITEMS = 7;
    /** Row height as a multiple of the centre text size, when the height is not fixed. */
    private static final float ROW_SCALE = 2.2f;
    /**
     * Length of the settle after a tap, a cancel or a slow release, and the shortest duration a
     * fling may get.
     */
    private static final int SETTLE_MILLIS = 200;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic;
    /** Scroll position in rows: item i is centred when position == i. */
    private float position;
    /**
     * Changes only when a settle ends without being cancelled, or through setCurrentItem, so it
     * keeps its old value while the wheel is being dragged. On cyclic wheels it is wrapped into
     * 0..count-1.
     */
    private int selectedItem;
    /**
     * Zero until the first measure pass.
     */
    private float itemHeight;

    private final Paint centerPaint;
    private final Paint outerPaint;
    private final Paint dividerPaint;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private ValueAnimator settleAnimator;
    /**
     * Where the finger went down, used for the slop test that tells a tap from a drag.
     */
    private float downY;
    private float lastY;
    /**
     * Becomes true once the finger has moved more than touchSlop from downY, and stays true until
     * the next ACTION_DOWN.
     */
    private boolean dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint = newTextPaint(ContextCompat.getColor(context, R.color.pickerview_wheelview_textcolor_center),
                getResources().getDimension(R.dimen.pickerview_text_center_size));
        outerPaint = newTextPaint(ContextCompat.getColor(context, R.color.pickerview_wheelview_textcolor_out),
                getResources().getDimension(R.dimen.pickerview_text_outer_size));
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.pickerview_wheelview_textcolor_divider));
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private static Paint newTextPaint(int color, float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /**
     * Keeps the current item index, even when it lies past the end of the new items.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // The measured width depends on the widest item, so new items need a new measure pass.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Moves to the item at once, without telling the listener.
     */
    public void setCurrentItem(int index) {
        // Cancelling first keeps a running settle from finishing later and replacing this index.
        stopSettling();
        selectedItem = index;
        position = index;
        invalidate();
    }

    public int getCurrentItem() {
        return selectedItem;
    }

    /** size is in sp. */
    public void setCenterTextSize(float size) {
        centerPaint.setTextSize(sp(size));
        // Both the width and the unfixed row height come from the centre paint, so a remeasure is
        // needed. The outer size below affects only drawing.
        requestLayout();
        invalidate();
    }

    /** size is in sp. */
    public void setOuterTextSize(float size) {
        outerPaint.setTextSize(sp(size));
        invalidate();
    }

    private float sp(float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        // Every item is measured with the centre paint, and the widest text becomes the wanted
        // width.
        for (int i = 0; i < itemsCount(); i++) {
            textWidth = Math.max(textWidth, centerPaint.measureText(String.valueOf(adapter.getItem(i))));
        }
        int width = resolveSize((int) textWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // Example: a 16px centre text gives 16 * 2.2 * 7 = 246.4, cast to 246px, which is
            // about 35.1px per row.
            height = resolveSize((int) (centerPaint.getTextSize() * ROW_SCALE * VISIBLE_ITEMS), heightMeasureSpec);
        }
        // Derived from the final height, so an exact height is also split into seven rows.
        itemHeight = (float) height / VISIBLE_ITEMS;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The two dividers lie one row height apart around the centre and frame the selected row.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        // Example: position 3.4 gives base 3 and fraction 0.4. Item 3 is then drawn 0.4 rows above
        // the centre, inside the half-row band, so it gets the centre paint, and item 4 is drawn
        // 0.6 rows below.
        int base = (int) Math.floor(position);
        float fraction = position - base;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int row = -half; row <= half; row++) {
            int index = base + row;
            if (cyclic) {
                // With 12 items, index -1 becomes 11 and index 13 becomes 1.
                index = wrap(index, count);
            } else if (index < 0 || index >= count) {
                // A non-cyclic wheel leaves rows before the first item and after the last one
                // blank.
                continue;
            }
            float y = centerY + (row - fraction) * itemHeight;
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? centerPaint : outerPaint;
            // Shifting the baseline by half of (ascent + descent) centres the glyphs vertically on
            // y.
            canvas.drawText(String.valueOf(adapter.getItem(index)), centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    private static int wrap(int index, int count) {
        // Java's % keeps the sign of the dividend, so -1 % 12 is -1. Adding count and taking %
        // again yields 11.
        return ((index % count) + count) % count;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemsCount() == 0 || itemHeight <= 0) {
            // Not consuming the DOWN event means no further events of this gesture arrive here.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettling();
                downY = lastY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    // Stops an enclosing scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragged && Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    // lastY is still downY at the first step, so the slop distance is not lost.
                    scrollRows((lastY - event.getY()) / itemHeight);
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // By default the settle goes to the item nearest the current position, which
                // covers a slow release.
                float target = position;
                int duration = SETTLE_MILLIS;
                if (dragged) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // A non-cyclic fling is bounded by the pixel offset of the last item. A
                        // cyclic one is given a bound so large that it is in effect unbounded.
                        int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((itemsCount() - 1) * itemHeight);
                        // Works in pixels, starting from position * itemHeight. The velocity is
                        // negated because a downward finger motion (positive y) must lower the
                        // position.
                        scroller.fling(0, (int) (position * itemHeight), 0, (int) -velocity, 0, 0, cyclic ? -max : 0, max);
                        // Only the fling's end point is used. The settle animator plays the whole
                        // travel, so the scroller is stopped unstepped.
                        target = scroller.getFinalY() / itemHeight;
                        duration = Math.max(SETTLE_MILLIS, scroller.getDuration());
                        scroller.forceFinished(true);
                    }
                } else {
                    // A tap picks the row under the finger.
                    target = position + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    // Lets click listeners and accessibility services see the tap.
                    performClick();
                }
                settleTo(target, duration);
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles on the item nearest to where it stopped.
                settleTo(position, SETTLE_MILLIS);
                releaseVelocityTracker();
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void scrollRows(float rows) {
        position += rows;
        if (!cyclic) {
            // Non-cyclic wheels are clamped to the first and last item while dragging, so there is
            // no overscroll.
            position = Math.max(0, Math.min(position, itemsCount() - 1));
        }
        invalidate();
    }

    /**
     * Animates to the nearest whole item, then selects it and tells the listener.
     */
    private void settleTo(float target, int duration) {
        stopSettling();
        // Cyclic targets may lie outside 0..count-1, for example -2. They are wrapped only when
        // the animation ends.
        final int end = cyclic ? Math.round(target) : Math.max(0, Math.min(Math.round(target), itemsCount() - 1));
        // Starts from the current fractional position, so the motion continues smoothly from the
        // finger.
        settleAnimator = ValueAnimator.ofFloat(position, end);
        settleAnimator.setDuration(duration);
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // Animator.cancel also calls onAnimationEnd. This flag makes a cancelled settle skip
            // the selection.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // Example: end -2 on 12 items selects 10. position is reset to that wrapped value,
                // so it does not keep growing over many turns.
                selectedItem = cyclic ? wrap(end, itemsCount()) : end;
                position = selectedItem;
                invalidate();
                if (onItemSelectedListener != null) {
                    // Called on every settle, even one that lands on the same item (a tap on the
                    // centre row), but never from setCurrentItem.
                    onItemSelectedListener.onItemSelected(selectedItem);
                }
            }
        });
        settleAnimator.start();
    }

    private void stopSettling() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }
}
