/*
 * A chart rectangle whose bounds are set through its setters and which draws itself as a filled
 * rect, with an optional linear gradient shader. draw passes a non-null canvas to drawBackground
 * and rethrows any exception it raises. drawBackground also needs isVisible to be true.
 */
package com.dradenix.mjweather.weather.index.chart.code;

import android.graphics.Canvas;
import android.graphics.LinearGradient;

public class GradientRect extends ChartShapeStyle {


    protected void drawBackground(Canvas canvas) {
        if (canvas != null && isVisible()) {
            LinearGradient shader = null;
            if (isGradientEnabled()) {
                // The vertical gradient runs along y from 0 to the height, bottom minus top; for
                // example, top 20 and bottom 120 give 0 to 100.
                if (getDirection() == XEnum.Direction.VERTICAL) {
                    shader = new LinearGradient(0f, 0f, 0f, getBottom() - getTop(),
                            getGradientStartColor(), getGradientEndColor(), getTileMode());
                } else {//XEnum.Direction.HORIZONTAL
                    shader = new LinearGradient(getLeft(), getBottom(), getRight(), getTop(),
                            getGradientStartColor(), getGradientEndColor(), getTileMode());
                }
                getPaint().setShader(shader);
            } else {
                // The Paint is shared, so without this a shader left from an earlier gradient draw
                // would stay on it.
                getPaint().setShader(null);
            }
            canvas.drawRect(this.left, this.top, this.right, this.bottom, getPaint());
        }
    }


    /**
     * Get the center x
     */
    public float getCenterX() {
        // For example, left 10 and right 30 give 20; Math.abs keeps the result from being
        // negative.
        return Math.abs(this.left + (this.right - this.left) / 2);
    }

    public float getCenterY() {
        return Math.abs(this.bottom - (this.bottom - this.top) / 2);
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    @Override
    public float getExtendedRight() {
        return right + getWidth();
    }

    public boolean draw(Canvas canvas) throws Exception {
        if (canvas != null) {
            try {
                this.drawBackground(canvas);
            } catch (Exception e) {
                throw e;
            }
        }
        // Always returns false, whether or not anything was drawn.
        return false;
    }
}
