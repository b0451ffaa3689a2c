package com.dradenix.mjweather.weather.index.chart.code;

/**
 * Arithmetic helpers of the chart classes.
 */
public class MathHelper {
    private static final MathHelper INSTANCE = new MathHelper();

    public static MathHelper getInstance() {
        return INSTANCE;
    }

    /** a / b, 0 when b is 0. */
    public float div(float a, float b) {
        return b == 0f ? 0f : a / b;
    }
}
