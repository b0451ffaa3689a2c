package com.dradenix.mjweather.weather.index.chart.code;

/**
 * A point of a series in data values.
 */
public class ChartPoint {
    public double x;
    public double y;

    public ChartPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
