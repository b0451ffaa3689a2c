/*
 * A chart point with a visible flag that is true by default; its constructors fill the inherited
 * position, text, colour and base position fields.
 */
package com.dradenix.mjweather.weather.index.chart.code;

public class ChartLabel extends ChartPoint2 {
    private boolean visible = true;

    public ChartLabel() {
    }

    public ChartLabel(float x, float y, String label, float baseX, float baseY, boolean visible) {
        this.x = x;
        this.y = y;
        this.text = label;
        this.baseX = baseX;
        this.baseY = baseY;
        this.visible = visible;
    }

    /**
     * The base position starts equal to the given position, and visible keeps its default of true.
     */
    public ChartLabel(int color, float x, float y, String label) {
        this.color = color;
        this.x = x;
        this.y = y;
        this.text = label;
        this.baseX = x;
        this.baseY = y;
    }

    public boolean isVisible() {
        return visible;
    }

}
