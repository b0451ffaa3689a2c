package com.dradenix.mjweather.weather.index.chart.code;

/**
 * The value axis: its maximum is kept a whole number of steps above its minimum.
 */
public class ChartYAxis extends ChartAxis {

    /** Raises the maximum to the next step above the minimum, when a step is set. */
    public void updateMaxValue() {
        if (axisStep > 0) {
            double steps = Math.ceil((axisMax - axisMin) / axisStep);
            axisMax = axisMin + steps * axisStep;
        }
    }
}
