/*
 * Callers set the size, padding, axes, categories and series, then call render on each draw. The
 * plot area runs from the left and top padding to the size less the right and bottom padding. toX
 * and toY map data values into that area linearly from each axis's cached range, with y growing
 * upwards. Render draws the grid first, then the category axis, then the series, so lines sit
 * above the grid and each series' dots sit above its own line.
 */
package com.dradenix.mjweather.weather.index.chart.code;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a line chart in a plot area (the chart's size less its padding): the grid at the value axis'
 * steps, the category axis with its labels, and each series as straight lines or a smooth curve with
 * its points marked.
 */
public class ChartRenderer {
    private final ChartAxis xAxis = new ChartAxis();
    private final ChartYAxis yAxis = new ChartYAxis();
    private final ChartGrid plotGrid = new ChartGrid();
    private List<String> categories = new ArrayList<String>();
    private List<ChartSeries> dataSeries = new ArrayList<ChartSeries>();
    private XEnum.CrurveLineStyle curveLineStyle = XEnum.CrurveLineStyle.BEELINE;
    private float width, height;
    private float paddingLeft, paddingTop, paddingRight, paddingBottom;

    public void setChartSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setDataSeries(List<ChartSeries> dataSeries) {
        this.dataSeries = dataSeries;
    }

    public ChartAxis getXAxis() {
        return xAxis;
    }

    public ChartYAxis getYAxis() {
        return yAxis;
    }

    public void setXAxisMin(double min) {
        xAxis.setAxisMin(min);
    }

    public void setXAxisMax(double max) {
        xAxis.setAxisMax(max);
    }

    public ChartGrid getPlotGrid() {
        return plotGrid;
    }

    public void setCurveLineStyle(XEnum.CrurveLineStyle style) {
        curveLineStyle = style;
    }

    private float plotLeft() {
        return paddingLeft;
    }

    private float plotRight() {
        return width - paddingRight;
    }

    private float plotTop() {
        return paddingTop;
    }

    private float plotBottom() {
        return height - paddingBottom;
    }

    /**
     * Example: a plot from 10 to 110 with axis min 0 and range 5 maps value 2 to 10 + 0.4 * 100 =
     * 50. A zero range puts every value at the left edge.
     */
    float toX(double value) {
        double range = xAxis.getRange();
        return (float) (plotLeft() + (range == 0 ? 0 : (value - xAxis.getAxisMin()) / range) * (plotRight() - plotLeft()));
    }

    /**
     * Measured up from the plot's bottom: with min 0, range 40, bottom 200 and top 40, value 10
     * gives 200 - 0.25 * 160 = 160.
     */
    float toY(double value) {
        double range = yAxis.getRange();
        return (float) (plotBottom() - (range == 0 ? 0 : (value - yAxis.getAxisMin()) / range) * (plotBottom() - plotTop()));
    }

    public void render(Canvas canvas) {
        if (width <= 0 || height <= 0) {
            return;
        }
        if (plotGrid.isHorizontalLinesVisible() && yAxis.getAxisStep() > 0) {
            // One line per step from min up to and including max: min 0, max 30 and step 10 draw
            // four lines.
            for (double v = yAxis.getAxisMin(); v <= yAxis.getAxisMax(); v += yAxis.getAxisStep()) {
                float y = toY(v);
                canvas.drawLine(plotLeft(), y, plotRight(), y, plotGrid.getHorizontalLinePaint());
            }
        }
        if (xAxis.isAxisLineVisible()) {
            canvas.drawLine(plotLeft(), plotBottom(), plotRight(), plotBottom(), xAxis.getAxisPaint());
        }
        Paint label = xAxis.getLabelPaint();
        for (int i = 0; i < categories.size(); i++) {
            // Category i sits at axis value min + i, so with min 0 and max 4 (range 4), five
            // categories run from the left edge to the right edge.
            float x = toX(xAxis.getAxisMin() + i);
            if (xAxis.isTickMarksVisible()) {
                canvas.drawLine(x, plotBottom(), x, plotBottom() + xAxis.getTickLabelMargin() / 2, xAxis.getTickMarksPaint());
            }
            // ascent is negative, so subtracting it puts the text's top about the label margin
            // below the axis; the tick above reaches half that margin.
            canvas.drawText(categories.get(i), x, plotBottom() + xAxis.getTickLabelMargin() - label.ascent(), label);
        }
        for (ChartSeries series : dataSeries) {
            renderSeries(canvas, series);
        }
    }

    private void renderSeries(Canvas canvas, ChartSeries series) {
        List<ChartPoint> points = series.getPoints();
        if (points == null || points.isEmpty()) {
            return;
        }
        Path path = new Path();
        float lastX = toX(points.get(0).x), lastY = toY(points.get(0).y);
        path.moveTo(lastX, lastY);
        for (int i = 1; i < points.size(); i++) {
            float x = toX(points.get(i).x), y = toY(points.get(i).y);
            // Both control points sit at the horizontal midpoint, one at the old height and one at
            // the new, so the curve leaves and enters each point level.
            if (curveLineStyle == XEnum.CrurveLineStyle.BEZIERCURVE) {
                float midX = (lastX + x) / 2;
                path.cubicTo(midX, lastY, midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            lastX = x;
            lastY = y;
        }
        Paint line = series.getLinePaint();
        line.setStyle(series.isAreaFill() ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        if (series.isAreaFill()) {
            // For a fill, the path drops from the last point to the plot's bottom and runs back
            // under the first point, closing the area beneath the line.
            path.lineTo(lastX, plotBottom());
            path.lineTo(toX(points.get(0).x), plotBottom());
            path.close();
        }
        canvas.drawPath(path, line);
        // Dots are drawn after the path so they cover the line; a point without its own paint gets
        // a fresh fill paint in the line's colour.
        for (int i = 0; i < points.size(); i++) {
            DotRenderer.getInstance().drawDot(canvas, series.getPointStyle(), toX(points.get(i).x), toY(points.get(i).y), series.getPointPaint(i));
        }
    }
}
