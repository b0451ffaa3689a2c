/*
 * Draws a page scroller: a rounded track across the bottom third of the view and, over it, a
 * full-height rounded indicator one page wide whose left edge sits at position pixels. Colors,
 * durations and the corner radius come from the ScrollerControl styleable, read by index.
 * setNumPages sets the page count behind the page width, setCurrentPage snaps the indicator to a
 * page boundary, and setPosition moves it freely, for example while a pager scrolls. onSizeChanged
 * re-derives position from currentPage, so a free position is replaced by the page boundary on a
 * resize.
 */
package com.dradenix.mjweather.assshop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.dradenix.mjweather.R;

public class AssistScrollerControl extends View {

    private final RectF trackRect = new RectF();

    private final RectF indicatorRect = new RectF();
    private final int scrollDuration;
    private final int fadeDuration;
    private final float cornerRadius;
    private final Paint backgroundPaint;
    private final Paint indicatorPaint;
    private final Animation fadeAnimation;
    private int numPages;
    private int currentPage;
    private int position;

    public AssistScrollerControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssistScrollerControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollerControl);

        // Indexes 0 to 4 are the attribute positions in the ScrollerControl styleable; an
        // attribute that is not set falls back to the default given here.
        int trackColor = a.getColor(0, 0xff33b5e5);
        int indicatorColor = a.getColor(1, 0xff33b5e5);

        scrollDuration = a.getInteger(2, 2000);
        fadeDuration = a.getInteger(3, 500);
        cornerRadius = a.getDimension(4, 0);

        // The TypedArray must be recycled after the last read and must not be used afterwards.
        a.recycle();

        backgroundPaint = new Paint();
        backgroundPaint.setColor(trackColor);

        indicatorPaint = new Paint();
        indicatorPaint.setColor(indicatorColor);

        // Fades from opaque to transparent once, and because fill-after is on, it keeps the
        // transparent end state when it finishes.
        fadeAnimation = new AlphaAnimation(1, 0);
        fadeAnimation.setDuration(fadeDuration);
        fadeAnimation.setRepeatCount(0);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        fadeAnimation.setFillEnabled(true);
        fadeAnimation.setFillAfter(true);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        // Adjust the indicator when the page width changes
        position = currentPage * getPageWidth();
    }

    public int getNumPages() {
        return numPages;
    }

    /**
     * Set the number of pages that should be represented by the scroller control.
     */
    public void setNumPages(int numPages) {

        // Zero and negative counts are rejected because the page width divides the view width by
        // this value.
        if (numPages <= 0) {
        	throw new IllegalArgumentException("numPages must be positive");
        }
        
        // Otherwise re-draw
        this.numPages = numPages;
        this.invalidate();

    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Set the current page that should be marked as the active one.
     */
    public void setCurrentPage(int currentPage) {

        // Pages are zero-based, so with 3 pages only 0, 1 and 2 pass. setNumPages must come first,
        // because while numPages is 0 every value is rejected.
        if (currentPage < 0 || currentPage >= numPages) {
            throw new IllegalArgumentException("currentPage parameter out of bounds");
        }

        // Setting the page that is already current does nothing, which keeps any position set
        // through setPosition.
        if (this.currentPage != currentPage) {
            this.currentPage = currentPage;
            this.position = getPageWidth() * this.currentPage;
            this.invalidate();
        }

    }

    /**
     * Uses integer division, so a 301-pixel view with 3 pages gives 100-pixel pages. numPages must
     * already be positive.
     */
    public int getPageWidth() {
        return getWidth() / numPages;
    }

    /**
     * Takes a pixel offset for the indicator's left edge, not a page index, and redraws only when
     * the value changes.
     */
    public void setPosition(int position) {

        if (this.position != position) {
            this.position = position;
            this.invalidate();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {


        // Draw the background
        trackRect.set(0, getHeight() * 2 / 3, getWidth(), getHeight());
        // The track covers the bottom third of the view, so a view 90 pixels high gets a track
        // from y 60 to y 90.
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, backgroundPaint);

        // Draw the position indicator
        indicatorRect.set(position,
                0,
                position + getWidth() / numPages,
                getHeight());

        // The indicator spans the full height and one page width from position. For example, a
        // width of 300, 3 pages and a position of 200 draw it from x 200 to x 300.
        canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, indicatorPaint);
    }

}
