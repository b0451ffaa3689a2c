package com.dradenix.mjweather.weather.index.chart.code;

import android.graphics.Color;

/**
 * Public mutable fields. A new point sits at the origin with empty text and a white color.
 */
public class ChartPoint2 {

    // The current position of the x coordinate
    public float x = 0f;

    // The current position of the y coordinate
    public float y = 0f;

    // Point content
    public String text = "";

    // The point color
    public int color = Color.WHITE;

    // The original x coordinate position
    public float baseX = 0f;

    // The original y coordinate position
    public float baseY = 0f;

}
