package com.dradenix.mjweather.weather.index.chart.code;

/**
 * The kinds the chart classes choose between.
 */
public class XEnum {
    public enum DotStyle { DOT, RING, RING2, X, CROSS, RECT, TRIANGLE, PRISMATIC }

    public enum Direction { VERTICAL, HORIZONTAL }

    /** How a series joins its points: straight lines or a smooth (Bezier) curve. */
    public enum CrurveLineStyle { BEELINE, BEZIERCURVE }
}
