/*
 * Base view for the charts: each onDraw lets the platform draw first, then hands the canvas to the
 * subclass's drawChart. Changed chart data therefore shows only once the view is invalidated and
 * redrawn.
 */
package com.dradenix.mjweather.weather.index.chart.code;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws a chart: subclasses draw it in drawChart.
 */
public abstract class ChartView extends View {

    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void drawChart(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawChart(canvas);
    }
}
