/*
 * Draws a humidity trend as a Bézier curve on a ChartView. setData turns parallel value and time
 * lists into sparse x labels and a single point series, passes them to a shared ChartRenderer
 * together with fixed axis, grid and padding settings, and then requests a redraw. onSizeChanged
 * keeps the renderer's size in step with the view, and drawChart hands the canvas to the renderer.
 * The renderer, labels and series are reused and rebuilt on each setData call.
 */
package com.dradenix.mjweather.weather.index.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.index.chart.code.ChartAxis;
import com.dradenix.mjweather.weather.index.chart.code.ChartGrid;
import com.dradenix.mjweather.weather.index.chart.code.ChartPoint;
import com.dradenix.mjweather.weather.index.chart.code.ChartPointStyle;
import com.dradenix.mjweather.weather.index.chart.code.ChartRenderer;
import com.dradenix.mjweather.weather.index.chart.code.ChartSeries;
import com.dradenix.mjweather.weather.index.chart.code.ChartView;
import com.dradenix.mjweather.weather.index.chart.code.ChartYAxis;
import com.dradenix.mjweather.weather.index.chart.code.XEnum;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MojiSplineChartView extends ChartView {
    // 渲染器
    private ChartRenderer renderer = new ChartRenderer();
    // x轴标签文字
    private LinkedList<String> xLabels = new LinkedList<String>();
    // 湿度值
    private LinkedList<ChartSeries> series = new LinkedList<ChartSeries>();

    public MojiSplineChartView(Context context) {
        super(context);
    }

    public MojiSplineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MojiSplineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置数据
     *
     * @param values
     * @param dates
     */
    public void setData(LinkedList<Double> values, LinkedList<String> dates) {
        // Labels and series must be rebuilt before configureChart hands them to the renderer.
        buildXLabels(dates);
        buildSeries(values);
        configureChart();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The renderer needs the view size to draw, and setData may run before layout has
        // happened.
        renderer.setChartSize(w, h);
    }

    private void configureChart() {
        // Any failure while configuring is logged, and the chart keeps whatever settings were
        // applied before it.
        try {
            int[] paddings = getBarLnDefaultSpadding();
            renderer.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
            renderer.setCategories(xLabels);// x轴标签文字
            renderer.setDataSeries(series);// 数据序列
            ChartYAxis yAxis = renderer.getYAxis();//y轴
            // With a minimum of -10 and a step of 40, the steps fall at -10, 30, 70 and 110, the
            // same values as the 30 and 70 thresholds used to mark points in buildSeries.
            yAxis.setAxisMax(110d);// 设置Y轴最大值
            yAxis.setAxisMin(-10d);// 设置Y轴最小值
            yAxis.setAxisStep(40d);
            yAxis.hideAxisLine();
            yAxis.hideTickMarks();
            // The y labels are drawn in a transparent colour, so only the grid lines show the
            // scale.
            yAxis.getLabelPaint().setColor(getResources().getColor(R.color.transparent));//y轴坐标值文字颜色
            yAxis.getLabelPaint().setTextSize(DeviceUtil.dpToPx(5));

            // An x range of 0 to 23 fits 24 hourly points whose x values are their indexes 0 to
            // 23.
            renderer.setXAxisMax(23d);// x轴最大标签刻度
            renderer.setXAxisMin(0d);// x轴最小标签刻度
            ChartAxis xAxis = renderer.getXAxis();// x轴渲染
            // The ranges are recalculated only after the minimum, maximum and step have been set,
            // so they reflect the new values.
            xAxis.recalculateRange();
            yAxis.updateMaxValue();
            yAxis.recalculateRange();
            ChartGrid chartGrid = renderer.getPlotGrid();//背景网格
            chartGrid.showHorizontalLines();
            chartGrid.getHorizontalLinePaint().setStrokeWidth(1);
            chartGrid.getHorizontalLinePaint().setColor(getResources().getColor(R.color.white_10p));
            xAxis.setTickLabelMargin(DeviceUtil.dpToPx(5));
            xAxis.getAxisPaint().setColor(getResources().getColor(R.color.white_20p)); // x轴线条颜色
            xAxis.getLabelPaint().setColor(getResources().getColor(R.color.white)); // x轴标签文字颜色
            xAxis.getLabelPaint().setTextSize(DeviceUtil.dpToPx(11)); // x轴标签字体
            xAxis.getAxisPaint().setStrokeWidth(DeviceUtil.dpToPx(1));//坐标轴线粗细
            xAxis.getTickMarksPaint().setColor(getResources().getColor(R.color.white_50p));//坐标轴刻度颜色
            // 设置曲线线型
            renderer.setCurveLineStyle(XEnum.CrurveLineStyle.BEZIERCURVE);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("MojiSplineChartView", e.toString());
        }
    }

    // 曲线数据
    private void buildSeries(LinkedList<Double> mSeries) {
        series.clear();
        List<ChartPoint> linePoints = new ArrayList<ChartPoint>();
        for (int i = 0; i < mSeries.size(); i++) {
            // x is the position in the list and y is the humidity value.
            linePoints.add(new ChartPoint(i, mSeries.get(i)));
        }
        ChartSeries chartSeries1 = new ChartSeries("线一", linePoints, Color.rgb(54, 141, 238));
        Paint paint = chartSeries1.getLinePaint();
        paint.setStrokeWidth(DeviceUtil.dpToPx(1));//曲线粗细
        // The line paint is set to white here, replacing the colour passed to the series
        // constructor.
        paint.setColor(getResources().getColor(R.color.white));//曲线颜色
        ChartPointStyle chartPointStyle = chartSeries1.getPointStyle();
        chartSeries1.setAreaFill(false);//是否带填充
        chartSeries1.setDotStyle(XEnum.DotStyle.DOT);//圆点样式
        chartPointStyle.getDot().setRadius(DeviceUtil.dpToPx(3));//圆点大小
        //标记点
        for (int i = 0; i < mSeries.size(); i++) {
            // Values above 70 get a red point and values below 30 a yellow one; values from 30 to
            // 70, including 30 and 70 themselves, keep the default point paint.
            if (mSeries.get(i) > 70.0) {
                Paint mPaint = new Paint();
                mPaint.setColor(getResources().getColor(R.color.index_trend_point_red));
                mPaint.setAntiAlias(true);
                chartSeries1.setPointPaint(i, mPaint);
            } else if (mSeries.get(i) < 30.0) {
                Paint mPaint = new Paint();
                mPaint.setColor(getResources().getColor(R.color.index_trend_point_yellow));
                mPaint.setAntiAlias(true);
                chartSeries1.setPointPaint(i, mPaint);
            }
        }
        series.add(chartSeries1);
    }

    private void buildXLabels(LinkedList<String> mXlabels) {
        xLabels.clear();
        for (int i = 0; i < mXlabels.size(); i++) {
            // Only indexes 0, 6, 11, 17 and 23 get text; with hourly times starting at 08:00,
            // these read 08:00, 14:00, 19:00, 01:00 and 07:00. The empty strings keep the label
            // count equal to the point count.
            if (i == 0 || i == 6 || i == 11 || i == 17 || i == 23) {
                xLabels.add(mXlabels.get(i));
            } else {
                xLabels.add("");
            }
        }
    }

    @Override
    public void drawChart(Canvas mCanvas) {
        try {
            // If rendering fails, the error is logged and that frame is left undrawn.
            renderer.render(mCanvas);
        } catch (Exception e) {
            Logger.e("MojiSplineChartView", "render: " + e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 触摸事件
        super.onTouchEvent(event);
        // Returning true consumes every touch, so this view receives the rest of each gesture.
        return true;
    }

    protected int[] getBarLnDefaultSpadding() {
        // Paddings are converted from dp: 25, 0, 5 and 20, in the order configureChart passes them
        // to setPadding.
        int[] padding = new int[]{DeviceUtil.dpToPx(25), DeviceUtil.dpToPx(0), DeviceUtil.dpToPx(5), DeviceUtil.dpToPx(20)};
        return padding;
    }
}
