package com.dradenix.forum.view;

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

import com.dradenix.forum.R;

/**
 * Draws a page indicator bar with a highlight for the current scroll position.
 */
public class ScrollerControl extends View {
    private final RectF backgroundRect = new RectF();
    private final RectF highlightRect = new RectF();
    private final int fadeDelay;
    private final int fadeDuration;
    private final float cornerRadius;
    private final Paint barPaint;
    private final Paint highlightPaint;
    private final Animation fadeAnimation;
    private int numPages;
    private int currentPage;
    private int scrollPosition;

    public ScrollerControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollerControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollerControl);
        int barColor = a.getColor(R.styleable.ScrollerControl_barColor, 0xFF33B5E5);
        int highlightColor = a.getColor(R.styleable.ScrollerControl_highlightColor, 0xFF33B5E5);
        fadeDelay = a.getInteger(R.styleable.ScrollerControl_fadeDelay, 2000);
        fadeDuration = a.getInteger(R.styleable.ScrollerControl_fadeDuration, 500);
        cornerRadius = a.getDimension(R.styleable.ScrollerControl_roundRectRadius, 0);
        // The TypedArray must not be read after recycle, so every attribute is read above.
        a.recycle();

        // set up paint objects
        barPaint = new Paint();
        barPaint.setColor(barColor);
        highlightPaint = new Paint();
        highlightPaint.setColor(highlightColor);

        // set up fade animation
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
        // Page width depends on the view width, so the pixel offset is recomputed here to keep the
        // highlight on the current page. For example, width 300 with 3 pages puts page 2 at 200.
        scrollPosition = currentPage * getPageWidth();
    }

    /**
     * Gets the number of pages of this scroller control.
     *
     * @return the number of pages of this scroller control.
     */
    public int getNumPages() {
        return numPages;
    }

    /**
     * Sets the number of pages of this scroller control.
     *
     * @param numPages the number of pages of this scroller control.
     */
    public void setNumPages(int numPages) {
        // numPages divides the width in getPageWidth and onDraw, so it must be at least 1.
        if (numPages <= 0) {
            throw new IllegalArgumentException("numPages must be positive");
        }
        this.numPages = numPages;
        invalidate();
    }

    /**
     * Gets the index of the current page.
     *
     * @return the index of the current page.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Sets the index of the current page.
     *
     * @param currentPage the current page.
     */
    public void setCurrentPage(int currentPage) {
        // This is checked against numPages, so setNumPages must come first.
        if (currentPage < 0 || currentPage >= numPages) {
            throw new IllegalArgumentException("currentPage parameter out of bounds");
        }
        // An unchanged index leaves scrollPosition alone, so an offset set through setPosition
        // survives.
        if (this.currentPage != currentPage) {
            this.currentPage = currentPage;
            scrollPosition = currentPage * getPageWidth();
            invalidate();
        }
    }

    /**
     * Gets the width of a single page.
     *
     * @return the width of a single page.
     */
    public int getPageWidth() {
        // Integer division leaves any remainder unhighlighted at the right. For example, width
        // 1000 with 3 pages gives 333.
        return numPages == 0 ? 0 : getWidth() / numPages;
    }

    /**
     * Sets the position of the scroller control in pixels.
     *
     * @param position the position in pixels.
     */
    public void setPosition(int position) {
        // The position is not clamped, so any pixel value is drawn as given.
        if (scrollPosition != position) {
            scrollPosition = position;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar fills the bottom third, so height 30 draws rows 20 to 30. The highlight spans
        // the full height and stands above it.
        backgroundRect.set(0, 2 * getHeight() / 3, getWidth(), getHeight());
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, barPaint);
        highlightRect.set(scrollPosition, 0, scrollPosition + getPageWidth(), getHeight());
        canvas.drawRoundRect(highlightRect, cornerRadius, cornerRadius, highlightPaint);
    }
}
