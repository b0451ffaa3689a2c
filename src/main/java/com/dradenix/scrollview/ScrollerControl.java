package com.dradenix.scrollview;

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

import com.dradenix.widget.R;

/**
 * Draws a track bar with a highlighted thumb marking the current page or scroll position.
 */
public class ScrollerControl extends View {

	/**
	 * Always at least 1, enforced by setNumPages, so getPageWidth never divides by zero.
	 */
	private int numPages = 1;
	private int currentPage;

	/**
	 * Starts at 0, so no thumb is drawn until setCurrentPage or setThumbPosition sets a width.
	 */
	private int thumbWidth;
	private int thumbOffset;

	private final float roundRectRadius;

	private final Animation fadeAnimation;

	private final Paint barPaint;

	private final Paint highlightPaint;

	private final RectF trackRect = new RectF();
	private final RectF thumbRect = new RectF();

	private final int fadeDelay;
	private final int fadeDuration;

    /**
     * Code-only constructor: no fade timing and square corners.
     */
    public ScrollerControl(final Context context, final int barColor, final int highlightColor) {
        super(context);

        fadeDelay = 0;

        fadeDuration = 0;

        roundRectRadius = 0;

        barPaint = new Paint();
        barPaint.setColor(barColor);

        highlightPaint = new Paint();
        highlightPaint.setColor(highlightColor);

        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(fadeDuration);
        fadeAnimation.setRepeatCount(0);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        fadeAnimation.setFillEnabled(true);
        fadeAnimation.setFillAfter(true);
    }

    public ScrollerControl(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollerControl);
        final int barColor = a.getColor(R.styleable.ScrollerControl_barColor, 0xFF33B5E5);
        final int highlightColor = a.getColor(R.styleable.ScrollerControl_highlightColor, 0xFF33B5E5);
        fadeDelay = a.getInteger(R.styleable.ScrollerControl_fadeDelay, 2000);
        fadeDuration = a.getInteger(R.styleable.ScrollerControl_fadeDuration, 500);
        roundRectRadius = a.getDimension(R.styleable.ScrollerControl_roundRectRadius, 0);
        // The TypedArray goes back to its pool here, so it must not be read after this line.
        a.recycle();

        barPaint = new Paint();
        barPaint.setColor(barColor);

        highlightPaint = new Paint();
        highlightPaint.setColor(highlightColor);

        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Fades alpha from 1 to 0 over fadeDuration milliseconds. Fill-after keeps the view
        // transparent once the fade ends.
        fadeAnimation.setDuration(fadeDuration);
        fadeAnimation.setRepeatCount(0);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        fadeAnimation.setFillEnabled(true);
        fadeAnimation.setFillAfter(true);
    }

    public ScrollerControl(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /** Returns the number of pages that should be represented by this view. */
    public int getNumPages() {
        return numPages;
    }

    /** Sets the number of pages that should be represented by this view. */
    public void setNumPages(final int numPages) {
        if (numPages <= 0) {
            throw new IllegalArgumentException("numPages must be positive");
        }

        this.numPages = numPages;
        invalidate();
    }

    /** Returns the currently highlighted page. */
    public int getCurrentPage() {
        return currentPage;
    }

    /** Sets the currently highlighted page. */
    public void setCurrentPage(final int page) {
        // page must lie in [0, numPages).
        if (page < 0 || page >= numPages) {
            throw new IllegalArgumentException("currentPage parameter out of bounds");
        }

        // The thumb becomes one page wide at the page's offset only when the page differs.
        // Calling with the current page leaves a thumb set by setThumbPosition intact.
        if (currentPage != page) {
            currentPage = page;
            thumbOffset = getPageWidth() * page;
            thumbWidth = getPageWidth();
            invalidate();
        }
    }

    public int getPageWidth() {
        // Integer division: a width of 1000 with 3 pages gives 333, so page 2 starts at 666 and 1
        // pixel at the right belongs to no page.
        return getWidth() / numPages;
    }

    /**
     * Sets offset and width directly in pixels, outside any page bounds, and leaves currentPage as
     * it was.
     */
    public void setThumbPosition(final int position, final int width) {
        thumbOffset = position;
        thumbWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Draw the track background
        trackRect.set(0, getHeight() * 2 / 3, getWidth(), getHeight());
        // The track covers only the lower third, e.g. a height of 30 puts its top at 20, while the
        // thumb spans the full height.
        canvas.drawRoundRect(trackRect, roundRectRadius, roundRectRadius, barPaint);

        // Draw the thumb at its current offset
        thumbRect.set(thumbOffset, 0, thumbOffset + thumbWidth, getHeight());
        canvas.drawRoundRect(thumbRect, roundRectRadius, roundRectRadius, highlightPaint);
    }

}
