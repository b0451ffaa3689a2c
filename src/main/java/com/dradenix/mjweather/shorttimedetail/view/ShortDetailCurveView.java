/*
 * Draws a short-term precipitation chart: rain or snow icons down the left, three shaded vertical
 * bands, a grid, six time labels, and a smoothed curve with a translucent fill under it. Positions
 * are set on a virtual grid 360 units wide and 80 tall, which toPixelX and toPixelY scale to the
 * size stored in onSizeChanged. setRadarData is the entry point: it rebuilds the time labels,
 * swaps the icon set and starts a two-second animator. Each animator frame rebuilds curvePath and
 * fillPath through buildCurve and invalidates, so onDraw only paints stored state. Each click
 * advances a counter that decides whether the raw sample points are drawn.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.mjweather.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ShortDetailCurveView extends View {

    private Path curvePath;

    private Path fillPath;

    private Paint fillPaint;

    private Paint mPaint;

    /**
     * Holds each sample at its full, unanimated height, rebuilt on every buildCurve call, and is
     * drawn only while showPoints is set.
     */
    private List<PointF> mTest = new ArrayList<>();

    // 背景条带数
    private static final int ROLE_RID = 3;

    private int viewWidth;
    private int viewHeight;

    /**
     * Fraction of the horizontal gap to a neighbouring point at which Bezier control points are
     * placed; 0.5 puts them halfway.
     */
    private float curveTension = 0.5f;

    private Paint pointPaint;

    /**
     * Set to 8% of the view width in onSizeChanged and used by buildCurve to thin out samples that
     * sit too close together.
     */
    private float minPointSpacing;

    /**
     * Starts at 1 so the first click gives 2 and hides points; they show again when the count
     * reaches 11, 21 and so on.
     */
    private int clickCount = 1;

    private boolean showPoints;

    // 时间显示字符串
    private String[] timeLabels;

    private Paint gridPaint;

    private Paint textPaint;

    // 强度图标，由弱到强
    private Bitmap lowIcon;
    private Bitmap midIcon;
    private Bitmap highIcon;
    private Paint bitmapPaint;


    public ShortDetailCurveView(Context context) {
        this(context, null);
    }

    public ShortDetailCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortDetailCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 初始化
     */
    private void initView() {
        // 禁用硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 图标
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lowIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rain_1);
        midIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rain_2);
        highIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rain_3);

        // Screen density is used as a multiplier, giving an 11dp text size and strokes of 1dp and
        // 2dp.
        float textSize = getResources().getDisplayMetrics().density;
        /**
         * 绘制网格
         */
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStyle(Paint.Style.STROKE);
        // This runs before layout, while viewWidth is still 0, so the stroke width becomes 0,
        // which Android draws as a one-pixel hairline.
        gridPaint.setStrokeWidth(toPixelX(0.5f));
        //半透明的白色
        gridPaint.setColor(0x80FFFFFF);

        /**
         * 绘制时间文字
         */
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(11 * textSize);
        textPaint.setColor(Color.WHITE);
        // 设置时间刻度 默认第一个是当前时间
        updateTimeLabels(System.currentTimeMillis(), System.currentTimeMillis()+60*60*1000);

        //初始化路径
        curvePath = new Path();

        fillPath = new Path();

        //初始化路径paint
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(textSize * 1);

        //初始化填充区域paint
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        //半透白色：
        fillPaint.setColor(0x39FFFFFF);
        new Paint(Paint.ANTI_ALIAS_FLAG).setColor(0x1A000000);

        pointPaint = new Paint();
        pointPaint.setColor(Color.RED);
        pointPaint.setStrokeWidth(2 * textSize);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //半透黑色：
        maskPaint.setColor(ContextCompat.getColor(getContext(),R.color.white));
        maskPaint.setColor(0x19_000000);

        // onDraw paints the icons before the bands, so this mode composes each band against
        // content already on the canvas.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        // A click toggles only the debug points and redraws; data and paths are left unchanged.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                showPoints = clickCount % 10 == 1;
                invalidate();
            }
        });

    }

    /**
     * 刷新视图大小
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // For example, a 720-pixel-wide view gives a spacing of 57.6 pixels.
        minPointSpacing = w * 0.08f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制图标
        drawWeatherIcons(canvas);

        // 绘制背景条带
        drawBackgroundBands(canvas);
        // 绘制网格
        drawGrid(canvas);
        // 绘制时间刻度文本
        drawTimeLabels(canvas);
        // 绘制点
        if (showPoints) {
            drawPoints(canvas);
        }
        // 绘制线条
        drawCurve(canvas);
        // 绘制填充区域
        drawFillArea(canvas);
    }

    private Paint maskPaint;


    private void drawBackgroundBands(Canvas canvas) {
        for (int i = 0; i < ROLE_RID; i++) {
            float spith = 2;
            // The bands alternate with the 54-unit label columns. i=0 covers units 80 to 134, i=1
            // covers 188 to 242 and i=2 covers 296 to 350, so every second column starting from
            // the second is shaded.
            float start = (1 + i * spith) * 54 + 26;
            float end = 2 * (i + 1) * 54 + 26;
            // The top edge is 1 pixel rather than 1 unit, and the bottom edge is the chart
            // baseline at unit 60.
            RectF dst = new RectF(toPixelX(start), 1, toPixelX(end), toPixelY(60));
            canvas.drawRect(dst, maskPaint);
        }
    }

    private void drawPoints(Canvas canvas) {
        for (PointF point : mTest) {
            canvas.drawPoint(point.x, point.y, pointPaint);
        }
    }

    /**
     * 绘制填充区域
     *
     * @param canvas
     */
    private void drawFillArea(Canvas canvas) {
        canvas.drawPath(fillPath, fillPaint);
    }

    /**
     * 绘制线条
     *
     * @param canvas
     */
    private void drawCurve(Canvas canvas) {
        canvas.drawPath(curvePath, mPaint);
    }


    /**
     * 绘制时间刻度文本
     *
     * @param canvas
     */
    private void drawTimeLabels(Canvas canvas) {
        for (int i = 0; i < timeLabels.length; i++) {
            Rect textBounds = new Rect();
            textPaint.getTextBounds(timeLabels[i], 0, timeLabels[i].length(), textBounds);
            int textWidth = textBounds.right - textBounds.left;
            int textHeight = textBounds.bottom - textBounds.top;
            // Label i is centred in a column 54 units wide that starts at 26+54i; the six columns
            // span units 26 to 350.
            int left = (int) (toPixelX(26) + (toPixelX(54) - textWidth) / 2 + toPixelX(54)
                    * i);
            // The value is used as the text baseline, inside the strip between units 68 and 88
            // below the chart.
            int top = (int) (toPixelY(68) + (toPixelY(20) - textHeight) / 2);
            canvas.drawText(timeLabels[i], left, top, textPaint);
        }
    }

    /**
     * 绘制网格
     *
     * @param canvas
     */
    private void drawGrid(Canvas canvas) {
        // 横向网格线
        canvas.drawLine(toPixelX(26), toPixelY(1), viewWidth - toPixelX(10), toPixelY(1), gridPaint);
        canvas.drawLine(toPixelX(26), toPixelY(20), viewWidth - toPixelX(10), toPixelY(20),
                gridPaint);
        canvas.drawLine(toPixelX(26), toPixelY(40), viewWidth - toPixelX(10), toPixelY(40),
                gridPaint);
        canvas.drawLine(toPixelX(26), toPixelY(60), viewWidth - toPixelX(10), toPixelY(60),
                gridPaint);

        // 纵向网格线
        canvas.drawLine(toPixelX(26), toPixelY(0), toPixelX(26), toPixelY(60), gridPaint);
        canvas.drawLine(viewWidth - toPixelX(10), toPixelX(0), viewWidth - toPixelX(10),
                toPixelY(60), gridPaint);
    }

    private boolean isSnow;
    private void drawWeatherIcons(Canvas canvas) {
        Matrix matrix = new Matrix();
        float xScale;
        float yScale;
        if(!isSnow) {
        // The bitmaps are scaled by the same factor whatever their own size. Snow divides by 35
        // rather than 30, so snow icons come out 30/35 the size of rain icons.
        xScale = toPixelX(15) / 30;
        yScale = toPixelY(15) / 30;
        }else{
            xScale = toPixelX(15) / 35;
            yScale = toPixelY(15) / 35;
        }
        matrix.postScale(xScale, yScale);

        // The translations add up, so the high, mid and low icons land at y units 0, 20 and 40,
        // one per grid row, each 5 units from the left.
        matrix.postTranslate(toPixelX(5), 0);
        canvas.drawBitmap(highIcon, matrix, bitmapPaint);

        matrix.postTranslate(0, toPixelY(20));
        canvas.drawBitmap(midIcon, matrix, bitmapPaint);

        matrix.postTranslate(0, toPixelY(20));
        canvas.drawBitmap(lowIcon, matrix, bitmapPaint);
    }

    //===================================================================================
    //  public interface
    //===================================================================================

    public void setRadarData(ShortDataResp.RadarData radarData) {
        setStartTime(radarData.timestamp);
        boolean isSnow= false;
        // Types 2 and 3 count as snow; every other type is drawn as rain.
        if (radarData.type == 2|| radarData.type == 3) {
            isSnow = true;
        }
        updateWeatherType(radarData.percent,isSnow);
    }

    private void setStartTime(long startTime) {
        updateTimeLabels(startTime, startTime + 60 * 60 * 1000);
    }

    /**
     * 生成时间刻度文本，当前时间所在的刻度显示为"现在"文案
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    private void updateTimeLabels(long startTime, long endTime) {
        long timeDiff = System.currentTimeMillis() - startTime;
        // This is the number of whole ten-minute slots elapsed since startTime. For example,
        // starting 25 minutes ago gives index 2. A future start gives -1 and 60 or more minutes
        // gives 6 or higher, so no label is replaced in those cases.
        timeDiff = timeDiff < 0 ? -1 : timeDiff / 1000 / 60 / 10;

        int currentIndex = (int) timeDiff;
        timeLabels = new String[6];

        Calendar calendar = Calendar.getInstance();
        // An hour split six ways is a 10-minute interval. Each label shows the midpoint of its
        // slot, so a start of 14:00 gives 14:05, 14:15 and so on up to 14:55.
        long interval = (endTime - startTime) / 6;

        for (int i = 0; i < 6; i++) {
            calendar.setTimeInMillis(startTime);
            calendar.add(Calendar.MILLISECOND, (int) (interval / 2 + interval * i));

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // Minutes are zero-padded by hand and hours are not, so 9 hours and 5 minutes shows as
            // 9:05.
            if (minute < 10) {
                timeLabels[i] = String.format(Locale.getDefault(), "%d:0%d", hour, minute);
            } else {
                timeLabels[i] = String.format(Locale.getDefault(), "%d:%d", hour, minute);
            }
            if(i==currentIndex){
                timeLabels[i] = getContext().getString(R.string.short_time_str);
            }
        }
    }

    private float animProgress;
    private void updateWeatherType(final List<ShortDataResp.Percent> percents,boolean isSnow) {
        this.isSnow = isSnow;
        // Icons are decoded again on every data update, whichever type arrives.
        if (!isSnow) {
            lowIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rain_1);
            midIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rain_2);
            highIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rain_3);
        } else {
            lowIcon = BitmapFactory.decodeResource(getResources(), R.drawable.snow_1);
            midIcon = BitmapFactory.decodeResource(getResources(), R.drawable.snow_2);
            highIcon = BitmapFactory.decodeResource(getResources(), R.drawable.snow_3);
        }
        // Progress runs from 0 to 1 over 2000 ms, and each frame rebuilds both paths from scratch
        // for the current progress.
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setDuration(2000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                animProgress = (float) animation.getAnimatedValue();
                buildCurve(percents,animProgress);
                invalidate();
            }
        });
        anim.start();
    }

    //===================================================================================
    //  inner api
    //===================================================================================

    //动画动态填充，从下到上进行填充
    private void buildCurve(List<ShortDataResp.Percent> percents, float animProgress) {
        //重置路径
        curvePath.reset();
        this.fillPath.reset();
        mTest.clear();
        List<PointF> pointFS = new ArrayList<>();
        //起始填充点
        this.fillPath.moveTo(toPixelX(26), toPixelY(60));

        List<PointF> cpPointFS = new ArrayList<>();

        float random = 0;
        float minRandom = 0;

        // Samples are spread evenly over the 324 units between the left and right grid edges. For
        // example, 13 samples are 27 units apart.
        float dis = 324f / (percents.size() - 1);
        for (int i = 0; i < percents.size(); i++) {
            // Percent values are clamped into [0,1] in place, which changes the caller's objects.
            if (percents.get(i).percent < 0) {
                percents.get(i).percent = 0;
            } else if (percents.get(i).percent > 1) {
                percents.get(i).percent = 1;
            }
            float x, y;
            x = toPixelX(26) + i * toPixelX(dis);
            // A percent of 1 maps to unit 0 at the top and 0 maps to unit 60 at the bottom. For
            // example, 0.5 maps to 30.
            y = toPixelY(60 - percents.get(i).percent * 60);
            PointF point = new PointF(x, y);
            mTest.add(point);
            // This lifts the point from the baseline toward its target. At progress 0 it sits at
            // the bottom, and at 0.5 it is halfway up.
            y += (toPixelY(60) - y) * (1 - animProgress);
            // The first and last samples are always kept. An interior sample is kept only if x has
            // moved more than minPointSpacing since the last kept point, or y lies lower on screen
            // by more than the spacing scaled by progress.
            if (i == 0 || i == percents.size() - 1) {
                pointFS.add(new PointF(x, y));
                random = x;
                minRandom = y;
            } else {
                if (x - random > minPointSpacing / 1 || y - minRandom > minPointSpacing / 1 * animProgress) {
                    pointFS.add(new PointF(x, y));
                    random = x;
                    minRandom = y;
                }
            }
        }

        float y1, y2, y3;
        // Each kept point adds a triple of left control, point and right control. The first point
        // adds only the point and its right control, and the last adds only its left control and
        // the point. For n points the list holds 3n-2 entries, and the on-curve points fall at
        // indices 0, 3, 6 and so on.
        for (int i = 0; i < pointFS.size(); i++) {
            if (i == 0 || i == pointFS.size() - 1) {
                addExtremumControlPoints(i, pointFS, cpPointFS);
            } else {
                y2 = pointFS.get(i - 1).y;
                y3 = pointFS.get(i).y;
                y1 = pointFS.get(i + 1).y;
                // A product of zero or more means the point is a peak, a trough or level with a
                // neighbour, so it gets a horizontal tangent. A negative product means the point
                // lies between its neighbours and takes their slope.
                float secondMultiply = (y3 - y2) * (y3 - y1);
                if (secondMultiply >= 0) {
                    addExtremumControlPoints(i, pointFS, cpPointFS);
                } else {
                    addSlopeControlPoints(i, pointFS, cpPointFS);
                }
            }
        }


        //底部连线位置
        float bottomY = toPixelY(60);

        //右下角
        float endX = toPixelX(350);

        // Stepping by 3 visits each on-curve point. Each segment uses the two entries before it as
        // its cubic controls.
        for (int i = 0; i < cpPointFS.size(); i += 3) {
            if (i == 0) {
                //起始点
                curvePath.moveTo(cpPointFS.get(i).x, cpPointFS.get(i).y);
                // The fill rises from the bottom-left corner at (26, 60) to the first curve point,
                // then follows the same cubics as the line.
                this.fillPath.lineTo(cpPointFS.get(i).x, cpPointFS.get(i).y);
            } else {
                //绘制线条
                curvePath.cubicTo(cpPointFS.get(i - 2).x, cpPointFS.get(i - 2).y,
                        cpPointFS.get(i - 1).x, cpPointFS.get(i - 1).y,
                        cpPointFS.get(i).x, cpPointFS.get(i).y);
                //填充区域
                this.fillPath.cubicTo(cpPointFS.get(i - 2).x, cpPointFS.get(i - 2).y,
                        cpPointFS.get(i - 1).x, cpPointFS.get(i - 1).y,
                        cpPointFS.get(i).x, cpPointFS.get(i).y);
            }
        }

        //连接到结束点
        this.fillPath.lineTo(endX, bottomY);

        //闭合路径（起点和终点闭合）
        this.fillPath.close();

    }

    private void addSlopeControlPoints(int index, List<PointF> pointFS, List<PointF> cpPointFS) {
        PointF pa = pointFS.get(index - 1);
        //第index个点
        PointF pb = pointFS.get(index);
        //第index+1个点
        PointF pc = pointFS.get(index + 1);
        // This is the slope of the chord from pa to pc, used as the tangent through pb. It is
        // never zero here, because a negative product means pa and pc lie on opposite sides of pb
        // vertically.
        float slope = (pc.y - pa.y) / (pc.x - pa.x);
        float offset = pb.y - slope * pb.x;

        float cp1x, cp1y;
        PointF cp1;
        //左边的控制点位置计算  y = slope*x+offset
        cp1x = pb.x - (pb.x - (pa.y - offset) / slope) * curveTension;
        cp1y = slope * cp1x + offset;
        cp1 = new PointF(cp1x, cp1y);
        //把左边的控制点添加进集合
        cpPointFS.add(cp1);
        //把index点添加进集合
        cpPointFS.add(pb);
        float cp2x, cp2y;
        PointF cp2;
        //右边控制点位置计算  y = slope*x+offset
        cp2x = pb.x + (pc.x - pb.x) * curveTension;
        cp2y = slope * cp2x + offset;
        cp2 = new PointF(cp2x, cp2y);
        cpPointFS.add(cp2);
    }

    private void addExtremumControlPoints(int index, List<PointF> pointFS, List<PointF> cpPointFS) {
        float cpX, cpY;
        // Endpoint and extremum controls keep the point's own y, which flattens the curve there,
        // and are offset in x by the tension fraction of the neighbour gap.
        if (index == 0) {//0极值点添加控制点方法 （1，1）
            PointF pb = pointFS.get(index);
            PointF pc = pointFS.get(index + 1);
            cpPointFS.add(pb);
            //右控制点
            cpX = pb.x + (pc.x - pb.x) * curveTension;
            cpY = pb.y;
            PointF cp = new PointF(cpX, cpY);
            cpPointFS.add(cp);
        } else if (index == pointFS.size() - 1) {//最后一个点添加控制点方法 （1，1）
            PointF pa = pointFS.get(index - 1);
            PointF pb = pointFS.get(index);
            //左控制点
            cpX = pb.x - (pb.x - pa.x) * curveTension;
            cpY = pb.y;
            PointF cp = new PointF(cpX, cpY);
            cpPointFS.add(cp);
            cpPointFS.add(pb);
        } else {
            //其他的极值点添加控制点方法 （2，1）
            PointF pa = pointFS.get(index - 1);
            PointF pb = pointFS.get(index);
            PointF pc = pointFS.get(index + 1);
            cpX = pb.x - (pb.x - pa.x) * curveTension;
            cpY = pb.y;
            //左控制点
            PointF cp1 = new PointF(cpX, cpY);
            cpPointFS.add(cp1);
            cpPointFS.add(pb);
            cpX = pb.x + (pc.x - pb.x) * curveTension;
            cpY = pb.y;
            //右控制点
            PointF cp2 = new PointF(cpX, cpY);
            cpPointFS.add(cp2);
        }
    }


    /**
     * 坐标转pixel
     * y轴分割为80份
     */
    private float toPixelY(float value) {
        // The chart uses units 0 to 60 and the time labels use units 60 to 80.
        return viewHeight / 80.0f * value;
    }

    /**
     * 坐标转pixel
     * x轴分割为360份
     *
     * @param xValue
     */
    private float toPixelX(float xValue) {
        // A 26-unit left margin holds the icons and a 10-unit right margin remains past the grid.
        return (viewWidth / 360.0f) * xValue;
    }

    /**
     * Only the two paths are reset; the labels, icons and debug points are kept.
     */
    public void clearCurve() {
        curvePath.reset();
        fillPath.reset();
        invalidate();
    }
}
