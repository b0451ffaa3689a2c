/*
 * Draws a page indicator: a bar across the lower third of the view, and a highlight the full
 * height and one page wide, whose left edge sits at a pixel position. setCurrentPage snaps that
 * position to a page boundary, while setPosition moves it freely, for example to follow a scroll.
 * Colors, corner radius and fade timings come from styled attributes, each with a default.
 */
package com.dradenix.mjliewview.view;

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

import com.dradenix.mjliewview.R;

public class ScrollerControl extends View {
    private int numPages = 2;

    private int position;

    private final Paint barPaint;
    private final Paint highlightPaint;

    private final RectF barRect = new RectF();
    private final RectF highlightRect = new RectF();

    private final Animation fadeAnimation;
    private final int fadeDelay;
    private final int fadeDuration;
    private final float roundRectRadius;

    public ScrollerControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollerControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ScrollerControl);

        int barColor = a.getColor(R.styleable.ScrollerControl_barColor,
                0xff33b5e5);

        int highlightColor = a.getColor(
                R.styleable.ScrollerControl_highlightColor, 0xff33b5e5);

        fadeDelay = a.getInteger(R.styleable.ScrollerControl_fadeDelay, 2000);

        fadeDuration = a.getInteger(R.styleable.ScrollerControl_fadeDuration,
                500);
        roundRectRadius = a.getDimension(
                R.styleable.ScrollerControl_roundRectRadius, 0);

        // Release the TypedArray so that it can be reused.
        a.recycle();
        barPaint = new Paint();
        barPaint.setColor(barColor);

        highlightPaint = new Paint();
        highlightPaint.setColor(highlightColor);

        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(fadeDuration);
        fadeAnimation.setRepeatCount(Animation.ABSOLUTE);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        fadeAnimation.setFillEnabled(true);
        fadeAnimation.setFillAfter(true);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The page width depends on the view width, so a resize re-snaps the highlight to the
        // current page.
        position = currentPage * getPageWidth();
    }

    public int getNumPages() {
        return numPages;
    }

    public void setNumPages(int numPages) {
        if (numPages <= 0) {
            // Requiring a positive count also keeps getPageWidth and onDraw from dividing by zero.
            throw new IllegalArgumentException("numPages must be positive");
        }

        this.numPages = numPages;
        invalidate();
    }

    private int currentPage;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        if (currentPage < 0 || currentPage >= numPages) {
            throw new IllegalArgumentException(
                    "currentPage parameter out of bounds");
        }

        // This also redraws when the page is unchanged but setPosition has moved the highlight off
        // its boundary. With width 300 and 3 pages, page 2 puts the position at 200.
        if (this.currentPage != currentPage
                || position != getPageWidth() * currentPage) {
            this.currentPage = currentPage;
            position = getPageWidth() * currentPage;
            invalidate();

        }
    }

    public int getPageWidth() {
        // Integer division, so leftover pixels stay to the right of the last page: width 302 over
        // 3 pages gives 100.
        return getWidth() / numPages;
    }

    public void setPosition(int position) {
        if (this.position != position) {
            this.position = position;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int height = getHeight();
        int barLeft = 0;
        // The bar starts at two-thirds of the height, so a view 30 px tall gets a bar from 20 to
        // 30.
        int barTop = height * 2 / 3;
        int barRight = getWidth();
        int barBottom = height;
        barRect.set(barLeft, barTop, barRight, barBottom);
        canvas.drawRoundRect(barRect, roundRectRadius, roundRectRadius,
                barPaint);
        // Drawn after the bar so the highlight covers it. Its width uses the same integer division
        // as getPageWidth.
        highlightRect.set(position, 0, position + getWidth() / numPages,
                getHeight());
        canvas.drawRoundRect(highlightRect, roundRectRadius, roundRectRadius,
                highlightPaint);
    }

}
