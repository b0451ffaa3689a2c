/*
 * Holds one axis's settings for ChartRenderer: the value range it maps to pixels, whether its line
 * and tick marks are drawn, the gap below the plot kept for labels, and the three paints it draws
 * with. The renderer places values by range, not by min and max. Range keeps its default of 100,
 * which matches min 0 and max 100, until recalculateRange is called after the bounds change.
 */
package com.dradenix.mjweather.weather.index.chart.code;

import android.graphics.Paint;

/**
 * An axis: its range of values (min, max, step), its line, tick marks and labels.
 */
public class ChartAxis {
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickMarksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected double axisMin;
    protected double axisMax = 100d;
    protected double axisStep;
    /**
     * This span is cached: setAxisMin and setAxisMax leave it stale until recalculateRange runs.
     */
    private double range = 100d;
    private boolean axisLineVisible = true;
    private boolean tickMarksVisible = true;
    private float tickLabelMargin;

    public ChartAxis() {
        // Labels are drawn at their tick's x, so centring makes each label straddle its tick.
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAxisMin(double min) {
        axisMin = min;
    }

    public void setAxisMax(double max) {
        axisMax = max;
    }

    public void setAxisStep(double step) {
        axisStep = step;
    }

    public double getAxisMin() {
        return axisMin;
    }

    public double getAxisMax() {
        return axisMax;
    }

    public double getAxisStep() {
        return axisStep;
    }

    /** The span from min to max that the plot area covers. */
    public void recalculateRange() {
        range = axisMax - axisMin;
    }

    public double getRange() {
        return range;
    }

    public void hideAxisLine() {
        axisLineVisible = false;
    }

    public boolean isAxisLineVisible() {
        return axisLineVisible;
    }

    public void hideTickMarks() {
        tickMarksVisible = false;
    }

    public boolean isTickMarksVisible() {
        return tickMarksVisible;
    }

    public void setTickLabelMargin(float margin) {
        tickLabelMargin = margin;
    }

    public float getTickLabelMargin() {
        return tickLabelMargin;
    }

    public Paint getAxisPaint() {
        return axisPaint;
    }

    public Paint getTickMarksPaint() {
        return tickMarksPaint;
    }

    public Paint getLabelPaint() {
        return labelPaint;
    }
}
