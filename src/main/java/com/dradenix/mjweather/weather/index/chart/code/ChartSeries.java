package com.dradenix.mjweather.weather.index.chart.code;

import android.graphics.Paint;
import android.util.SparseArray;

import java.util.List;

/**
 * One line of the chart: its points, the paint of its line and of its points (one paint may be set for
 * a single point), and whether the area under it is filled.
 */
public class ChartSeries {
    private final String key;
    private final List<ChartPoint> points;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ChartPointStyle pointStyle = new ChartPointStyle();
    private final SparseArray<Paint> pointPaints = new SparseArray<>();
    private boolean areaFill;

    public ChartSeries(String key, List<ChartPoint> points, int color) {
        this.key = key;
        this.points = points;
        linePaint.setColor(color);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public String getKey() {
        return key;
    }

    public List<ChartPoint> getPoints() {
        return points;
    }

    public Paint getLinePaint() {
        return linePaint;
    }

    public ChartPointStyle getPointStyle() {
        return pointStyle;
    }

    public void setAreaFill(boolean areaFill) {
        this.areaFill = areaFill;
    }

    public boolean isAreaFill() {
        return areaFill;
    }

    public void setDotStyle(XEnum.DotStyle style) {
        pointStyle.setDotStyle(style);
    }

    public void setPointPaint(int index, Paint paint) {
        pointPaints.put(index, paint);
    }

    /** The paint of point index: its own, else the line's colour filled. */
    public Paint getPointPaint(int index) {
        Paint paint = pointPaints.get(index);
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(linePaint.getColor());
        }
        return paint;
    }
}
