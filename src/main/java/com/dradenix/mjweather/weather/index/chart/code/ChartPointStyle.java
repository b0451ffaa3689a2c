package com.dradenix.mjweather.weather.index.chart.code;

/**
 * How the points of a series are marked: the dot's style and radius.
 */
public class ChartPointStyle extends DotStyleConfig {

    public ChartPointStyle getDot() {
        return this;
    }

    public void setRadius(float radius) {
        setDotSize(radius);
    }
}
