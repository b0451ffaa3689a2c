/*
 * Holds a chart shape's rectangle bounds, paint and gradient settings, which subclasses such as
 * GradientRect read when drawing. The bounds are protected fields read through paired getters:
 * getStartX, getStartY and getEndY return the same values as getLeft, getTop and getBottom. The
 * paint is created on the first getPaint call. Visible starts false, so a drawer that checks
 * isVisible skips the shape until it is set.
 */
package com.dradenix.mjweather.weather.index.chart.code;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

public class ChartShapeStyle {

    protected float left = 0.0F;
    protected float top = 0.0F;
    protected float right = 0.0F;
    protected float bottom = 0.0F;

    private float extraOffsetX = 0.0F;
    private float extraOffsetY = 0.0F;


    private Paint paint = null;
    private boolean visible = false;

    private float width = 0.0F;

    /**
     * Whether the fill uses a linear gradient between the start and end colors
     */
    private boolean gradientEnabled = false;
    private int gradientStartColor = Color.WHITE;
    private int gradientEndColor = Color.WHITE;


    private Shader.TileMode tileMode = Shader.TileMode.MIRROR;
    private XEnum.Direction direction = XEnum.Direction.VERTICAL;

    /**
     * The paint is created once and reused, so settings a caller puts on the returned Paint, such
     * as a shader, stay in place for later calls.
     */
    private void ensurePaint() {
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(Color.WHITE);
        }
    }

    public Paint getPaint() {
        ensurePaint();
        return paint;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getLeft() {
        return left;
    }

    public float getStartX() {
        return left;
    }

    public float getTop() {
        return top;
    }


    public float getStartY() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    public float getEndY() {
        return bottom;
    }


    public float getRight() {
        return right;
    }

    /**
     * The right edge plus the width; for example, right 100 and width 20 give 120.
     */
    public float getExtendedRight() {
        return this.right + this.width;
    }

    public float getWidth() {
        return width;
    }

    public boolean isGradientEnabled() {
        return gradientEnabled;
    }


    public XEnum.Direction getDirection() {
        return direction;
    }

    public Shader.TileMode getTileMode() {
        return tileMode;
    }

    public int getGradientStartColor() {
        return gradientStartColor;
    }

    public int getGradientEndColor() {
        return gradientEndColor;
    }
}
