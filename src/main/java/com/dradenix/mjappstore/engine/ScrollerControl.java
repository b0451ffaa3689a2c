/*
 * Draws a page indicator: a full-width bar across the lower third of the view, plus a highlight
 * block one page wide and full height whose left edge sits at the pixel offset position. Page
 * width is the view width divided by numPages. Call setNumPages before setCurrentPage, because
 * with numPages at 0 every page index is rejected. setCurrentPage snaps position to a page
 * boundary, setPosition allows any pixel offset, and onSizeChanged re-derives position from
 * currentPage. Colors, fade timings and the corner radius come from the AppStoreScrollerControl
 * styleable attributes.
 */
package com.dradenix.mjappstore.engine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.dradenix.mjappstore.R;

/**
 * 分页指示条：背景条上绘制随当前位置移动的高亮块。<br>
 *
 */
public class ScrollerControl extends View {
    // 变量
    private int currentPage;
    private int numPages;
    /**
     * Left edge of the highlight in pixels. It is not a page index.
     */
    private int position;
    // 方形常量
    private final RectF barRect = new RectF();
    private final RectF highlightRect = new RectF();
    // 绘制用常量
    private final Paint barPaint;
    private final Paint highlightPaint;
    // 小亮条渐隐动画
    private final Animation fadeAnimation;
    // 配置属性
    private final int fadeDelay;
    private final int fadeDuration;
    private final float roundRectRadius;

    public ScrollerControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollerControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AppStoreScrollerControl);
        // Both colors fall back to the same default value, so without attributes the bar and the
        // highlight are drawn in one color.
        int barColor = a.getColor(
                R.styleable.AppStoreScrollerControl_store_barColor, -0xcc4a1b);
        int highlightColor = a
                .getColor(
                        R.styleable.AppStoreScrollerControl_store_highlightColor,
                        -0xcc4a1b);
        // Defaults are 2000 ms for the fade delay and 500 ms for the fade duration.
        fadeDelay = a.getInteger(
                R.styleable.AppStoreScrollerControl_store_fadeDelay, 2000);
        fadeDuration = a.getInteger(
                R.styleable.AppStoreScrollerControl_store_fadeDuration, 500);
        roundRectRadius = a.getDimension(
                R.styleable.AppStoreScrollerControl_store_roundRectRadius, 0);
        a.recycle();
        barPaint = new Paint();
        barPaint.setColor(barColor);
        highlightPaint = new Paint();
        highlightPaint.setColor(highlightColor);
        // 构造小亮条渐隐动画
        fadeAnimation = new AlphaAnimation(1f, 0f);
        fadeAnimation.setDuration(fadeDuration);// 从始至终多少时间
        fadeAnimation.setRepeatCount(0);
        Interpolator interpolator = new LinearInterpolator();
        fadeAnimation.setInterpolator(interpolator);
        fadeAnimation.setFillEnabled(true);
        fadeAnimation.setFillAfter(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the highlight aligned after a width change. For example, width 300 with 3 pages
        // gives a page width of 100, so page 2 sits at 200.
        position = currentPage * getPageWidth();
    }

    public int getNumPages() {
        return numPages;
    }

    public void setNumPages(int numPages) {
        if (numPages <= 0)
            throw new IllegalArgumentException("numPages must be positive");
        this.numPages = numPages;
        invalidate();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        if (currentPage < 0 || currentPage >= numPages)
            throw new IllegalArgumentException("currentPage parameter out of bounds");
        // Position is checked as well as the page, so a pixel offset set through setPosition snaps
        // back even when the page index is unchanged.
        if (this.currentPage != currentPage || position != getPageWidth() * currentPage) {
            this.currentPage = currentPage;
            position = getPageWidth() * currentPage;
            invalidate();
        }
    }

    public int getPageWidth() {
        // Integer division drops the remainder. With width 320 and 3 pages, the page width is 106,
        // and the last block ends at 318, leaving 2 pixels of bar uncovered.
        return numPages == 0 ? 0 : getWidth() / numPages;
    }

    public void setPosition(int position) {
        if (this.position != position) {
            this.position = position;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw background bar
        barRect.set(0f, getHeight() * 2 / 3, getWidth(), getHeight());
        canvas.drawRoundRect(barRect, roundRectRadius, roundRectRadius,
                barPaint);
        // draw highlight
        highlightRect.set(position, 0f, position + getPageWidth(), getHeight());
        canvas.drawRoundRect(highlightRect, roundRectRadius, roundRectRadius,
                highlightPaint);
    }
}
