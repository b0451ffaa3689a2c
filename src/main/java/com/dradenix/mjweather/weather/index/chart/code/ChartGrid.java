package com.dradenix.mjweather.weather.index.chart.code;

import android.graphics.Paint;

/**
 * The grid behind the plot: horizontal lines at the value axis' steps.
 */
public class ChartGrid {
    private final Paint horizontalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean horizontalLinesVisible;

    public void showHorizontalLines() {
        horizontalLinesVisible = true;
    }

    public boolean isHorizontalLinesVisible() {
        return horizontalLinesVisible;
    }

    public Paint getHorizontalLinePaint() {
        return horizontalLinePaint;
    }
}
