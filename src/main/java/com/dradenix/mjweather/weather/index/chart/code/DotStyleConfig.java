/*
 * Holds the marker settings that DotRenderer reads: the style (DOT by default), the size used as
 * the radius (10 by default), and the inner and core colours that fill the RING and RING2 styles.
 */
package com.dradenix.mjweather.weather.index.chart.code;

import android.graphics.Color;

public class DotStyleConfig {
    private int shadowColor = Color.BLACK;
    private int innerColor = Color.WHITE;
    private int coreColor = 0xffff0000;
    protected XEnum.DotStyle dotStyle = XEnum.DotStyle.DOT;
    private float dotSize = 10.f;
    private int alpha = 255;


    public int getInnerColor() {
        return innerColor;
    }

    public int getCoreColor() {
        return coreColor;
    }

    public void setDotStyle(XEnum.DotStyle dotStyle) {
        this.dotStyle = dotStyle;
    }

    public XEnum.DotStyle getDotStyle() {
        return dotStyle;
    }

    public void setDotSize(float dotSize) {
        this.dotSize = dotSize;
    }

    public float getDotSize() {
        return dotSize;
    }
}
