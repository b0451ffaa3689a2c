/*
 * Draws a horizontally scrolling 24-hour chart on a Canvas in one of two modes, switched by
 * hasWeatherData. setForecastData builds hourly temperature points with wind bars, weather icons
 * and inserted sunrise and sunset points. setWeatherData builds points from trend values
 * compressed by tempToHeight and draws them over grid lines with level icons. Both setters fill a
 * Vector of CityLocation records and pass it to setDataPoints, which rescales, respaces and
 * redraws. onSizeChanged derives the chart bounds and scroll range, and onDraw rebuilds the curve
 * before any label, bar or icon reads it. Scrolling sets selectedIndex and scrollOffset, which
 * place a floating marker on the curve; a ViewListener hears about the current hour's offset, the
 * value range and the margins.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.dradenix.base.LevelResources;
import com.dradenix.base.WeatherIconMapper;
import com.dradenix.domain.entity.AqiDetailEntity;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.entity.CityLocation;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.units.UNIT_SPEED;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.weatherprovider.data.ForecastHourList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

public class Today24HourView extends View {
    /**
     * Height of the band under the chart: chartBottom is viewHeight minus this, and the time
     * labels are centred vertically inside it.
     */
    private float headerHeight;
    /**
     * Extra space between chartTop and chartBottom, left for the forecast wind bars;
     * setWeatherData and updateTopMargin change it for the trend mode.
     */
    private float footerHeight;
    /**
     * Smallest bar height in drawTempBubble: the lowest wind speed gets exactly this many pixels.
     */
    private float tempPointOffset;
    /**
     * Bar height given to the highest wind speed; updateScaleFactors spreads the speed range
     * between tempPointOffset and this.
     */
    private float tempCurveTop;
    /**
     * Y of the highest value on the curve, so despite its name it acts as the top margin of the
     * plot.
     */
    private float chartMarginBottom;
    private float textPadding;
    private float leftMargin;
    private Paint linePaint;
    private Paint textPaint;
    private Paint gridPaint;
    /**
     * Value range of the y axis; refreshScaleRange sets it from the data in forecast mode and to
     * 0..300 in trend mode.
     */
    private float maxTemp = 1.0F;
    private float minTemp = 0.0F;
    private float screenPadding;
    private Path curvePath;
    /**
     * Y of the lowest forecast value: viewHeight minus headerHeight and footerHeight.
     */
    private float chartTop;
    /**
     * Baseline the wind bars stand on, and the lowest line of the trend grid.
     */
    private float chartBottom;
    /**
     * Pixels per value unit; with 20..30 degrees mapped between y 40 and y 80, each degree is 4
     * pixels.
     */
    private float yScale;
    /**
     * X range of the drawn curve, set in buildCurvePath; the marker and the wind icon are clamped
     * into it.
     */
    private float firstPointX;
    private float lastPointX;
    private Paint dotPaint;
    private Path gridPath;
    private PathMeasure pathMeasure;
    /**
     * Data vertices in pixels, one per point, rebuilt on every draw; interpolateCurveY reads
     * these, not the drawn path.
     */
    private ArrayList<PointF> pixelPoints;
    /**
     * How far the view scrolls: its width minus the screen width and textPadding.
     */
    private float scrollRange;
    /**
     * Scroll position mapped onto the curve's x span; the floating marker is centred half a marker
     * width to its right.
     */
    private float scrollOffset;
    private float smallPadding;
    /**
     * buildCurvePath takes each point's column from latitude and its value from longitude; the
     * other fields carry labels, icon ids and wind data depending on the mode.
     */
    private Vector<CityLocation> dataPoints;
    private float minViewHeight;
    private float minViewWidth;
    private float maxLabelWidth;
    private Paint bubblePaint;
    private Paint tempPaint;
    private Drawable windDrawable;
    private Rect drawRect;
    private Bitmap floatBitmap = null;
    private float pointRadius;
    private float pointSpacingX;
    /**
     * Distance between the first two vertices, set only when there are at least two points;
     * updateSelectedIndex divides by it.
     */
    private float pointSpacing;
    private float columnWidth;
    private float iconBottomMargin;
    /**
     * Index under the floating marker; only updateSelectedIndex changes it, and an out-of-range
     * scroll leaves the old value.
     */
    private int selectedIndex;
    private int viewHeight = 0;
    private int viewWidth = 0;
    private RectF bubbleRect = null;
    private int windIconSize = 0;
    private String windText;
    /**
     * Wind icons cached by rotation angle as drawables and by resource id as bitmaps.
     */
    private SparseArray<Drawable> windDrawableCache;
    private SparseArray<Bitmap> windBitmapCache;
    private Context appContext;
    private String windSpeedUnit;
    /**
     * Pixels per unit of wind speed for the bars, from updateScaleFactors.
     */
    private double tempScale;
    /**
     * Smallest and largest wind speed in forecast mode; trend mode leaves them as they are.
     */
    private double tempRangeMin = 0.0;
    private double tempRangeMax = 1.0;
    private int dataCount = 0;
    /**
     * Positions on the drawn curve, found by sampling at each vertex's x, plus the last vertex;
     * notifySelectedPosition reads them.
     */
    private ArrayList<PointF> curvePoints;
    private SparseArray<Bitmap> iconBitmapCache;
    private float dateTextBaseline;
    private float tempTextBaseline;
    private float timeTextBaseline;
    /**
     * Scratch calendars that every compareHour call resets.
     */
    private Calendar calendarNow;
    private Calendar calendarPoint;
    private int[] gradientColors;
    private int[] gradientColorsAlt;
    private float[] gradientPositions;
    private TimeZone timeZone;
    private Date startDate;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat hourFormat;
    private Date endDate;
    /**
     * Midnight today in the forecast time zone; drawLabels gives a 00:00 point exactly one day
     * later the tomorrow string.
     */
    private long todayStart;
    private Calendar dayCalendar;
    private Date tempDate;
    /**
     * Mode switch: true after setWeatherData gets a non-empty list, false after setForecastData;
     * onDraw, onSizeChanged and refreshScaleRange branch on it.
     */
    private boolean hasWeatherData;
    /**
     * Level icon bitmaps by resource id; it is created only in setWeatherData, so loadTempIcon
     * depends on that call.
     */
    private SparseArray<Bitmap> tempIconCache;
    private String sunriseText;
    private String sunsetText;
    private float iconInset;
    private ViewListener viewListener;

    /**
     * ================================
     * 构造函数
     * ================================
     */

    public Today24HourView(Context context) {
        this(context, null);
    }

    public Today24HourView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so initPaints runs once per view before any data arrives.
     */
    public Today24HourView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context, attrs, defStyle);
    }


    /**
     * Order matters: refreshScaleRange converts units and sets the ranges that updateSpacing and
     * the next draw use. The lists are reallocated only for a non-empty vector; with an empty one
     * the old lists stay, but buildCurvePath skips them.
     */
    public void setDataPoints(Vector<CityLocation> d) {
        dataPoints = d;
        if (dataPoints == null) {
            dataCount = 0;
        } else {
            dataCount = dataPoints.size();
        }
        if (dataCount > 0) {
            curvePoints = new ArrayList<PointF>(dataCount);
            pixelPoints = new ArrayList<PointF>(dataCount);
        }
        refreshScaleRange();
        updateSpacing();
        invalidate();
        // Posted instead of called directly, so it runs in a later message; it reports nothing
        // until a draw has filled curvePoints.
        post(new Runnable() {
            @Override
            public void run() {
                notifySelectedPosition();
            }
        });
    }

    /**
     * ================================
     * 公开回调类
     * ================================
     */

    public interface ViewListener {
        /**
         * Receives the x of the current-hour point on the curve minus firstPointX; offsetY is
         * always 0 here.
         */
        void onScrollOffsetChanged(float offsetX, float offsetY);

        /**
         * Forecast mode only: the rounded, converted maximum and minimum, each followed by º.
         */
        void onTempRangeChanged(String tempMax, String tempMin);

        /**
         * Called from updateTopMargin with chartMarginBottom and headerHeight.
         */
        void onTopMarginChanged(float topMargin, float bottomMargin);
    }

    private void initPaints(Context context, AttributeSet attrs, int defStyle) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.appContext = context.getApplicationContext();

        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(dpToPx(context, 12));
        textPaint.setColor(Color.WHITE);

        this.tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tempPaint.setTextSize(dpToPx(context, 14));
        tempPaint.setColor(Color.WHITE);

        // 两个文本得基线
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Offset to add to a centre line so the glyph box is centred on it; for ascent -11 and
        // descent 3 it is 14 / 2 - 3 = 4.
        this.timeTextBaseline = (fm.descent - fm.ascent) / 2 - fm.descent;
        this.dateTextBaseline = dpToPx(context, 15);
        Paint.FontMetrics tempFontMetrics = tempPaint.getFontMetrics();
        this.tempTextBaseline = (tempFontMetrics.descent - tempFontMetrics.ascent) / 2 - tempFontMetrics.descent;

        this.headerHeight = dpToPx(context, 25);
        float timeWidth = textPaint.measureText("888°");
        float tempWidth = textPaint.measureText("88:88");
        // Widest label; it sets the curve's left margin and, halved, the clamp margin for time
        // labels.
        this.maxLabelWidth = Math.max(timeWidth, tempWidth);
        maxTemp = 1;
        minTemp = 0;

        // 设置曲线
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAlpha(200);
        linePaint.setStrokeWidth(dpToPx(context, 1));

        this.textPadding = dpToPx(context, 20);
        this.curvePath = new Path();
        curvePath.setFillType(Path.FillType.WINDING);
        // Rebound to the rebuilt path on every draw by pathMeasure.setPath.
        pathMeasure = new PathMeasure(curvePath, false);

        this.gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStyle(Paint.Style.STROKE);
        // Width 0 draws a one-pixel hairline whatever the canvas scale.
        gridPaint.setStrokeWidth(0);
        this.gridPath = new Path();

        // 曲线焦点
        this.dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStyle(Paint.Style.FILL);
        this.pointRadius = dpToPx(context, 3);
        this.chartMarginBottom = dpToPx(context, 40);
        this.footerHeight = dpToPx(context, 60);
        this.tempCurveTop = dpToPx(context, 30);
        this.tempPointOffset = dpToPx(context, 9);

        // 风向
        this.columnWidth = dpToPx(context, 38);
        this.bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubblePaint.setColor(Color.WHITE);
        bubblePaint.setAlpha(76);
        bubblePaint.setStyle(Paint.Style.FILL);
        this.bubbleRect = new RectF();
        this.smallPadding = dpToPx(context, 3);
        // If either resource fails to load, the error is logged and floatBitmap stays null, which
        // turns off the marker and the forecast weather icons.
        try {
            windDrawable = getResources().getDrawable(R.drawable.main_wind_direction_0);
            floatBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hour_24_float);
        } catch (Throwable th) {
            Logger.logThrowable("Today24HourView", th);
        }
        drawRect = new Rect();

        iconBottomMargin = dpToPx(context, 5);
        iconInset = DeviceUtil.dpToPixels(3.0F);
        windIconOffset = DeviceUtil.dpToPixels(4.0F);
        windDrawableCache = new SparseArray<Drawable>(9);
        windBitmapCache = new SparseArray<Bitmap>(4);
        iconBitmapCache = new SparseArray<Bitmap>();

        calendarNow = Calendar.getInstance();
        calendarPoint = Calendar.getInstance();
        screenPadding = DeviceUtil.getScreenWidth();
        // Room for 26 columns of columnWidth plus 1dp each, with label and padding margins; at
        // density 1 with a 30 px label width that is 30 + 40 + 1014 + 11 = 1095 px.
        minViewWidth = maxLabelWidth + 2.0F * textPadding
                       + (columnWidth + dpToPx(context, 1)) * 26.0F + dpToPx(context, 10) + dpToPx(context, 1);
        minViewHeight = dpToPx(context, 165);

        // Their time zones are set later by setWeatherData or setForecastData.
        dateFormat = new SimpleDateFormat("M月d日", getContext().getResources().getConfiguration().locale);
        hourFormat = new SimpleDateFormat("M.d", getContext().getResources().getConfiguration().locale);
        tempDate = new Date();

        // 颜色梯度
        this.gradientColors = new int[]{0xFF45E27D, 0xFFEEC51E, 0xFFFA9D00, 0xFFEF6D57, 0xFF8670F1, 0xFFA44B7E};
        // These positions pair with gradientColors for the trend mode; the forecast mode's two
        // alternative colours are spread evenly because applyGradient gets null positions there.
        this.gradientPositions = new float[]{0.0f, 0.16f, 0.33f, 0.5f, 0.66f, 0.83f};
        this.gradientColorsAlt = new int[]{0xFF88DAFD, 0xFFFECD2F};
    }

    /**
     * Piecewise compression: linear up to 200, half slope up to 300 (which maps to 250), quarter
     * slope beyond, capped at 300. So 250 gives 225, 400 gives 275, 600 gives 325 and is cut to
     * 300, and negatives count as 0.
     */
    private float tempToHeight(int value) {
        float maxHeight = 300.0F;
        float height;
        if (value < 0) {
            value = 0;
        }
        height = value;
        if ((value >= 0) && (value <= 200)) {
            height = value;
        } else if ((value > 200) && (value <= 300)) {
            height = (value - 200) / 2.0F + 200.0F;
        } else {
            height = (value - 300) / 4.0F + 250.0F;
        }
        if (height > 300.0F) {
            height = maxHeight;
        }
        return height;
    }

    /**
     * Sets footerHeight to 10dp after setWeatherData has zeroed it, then reports the margins to
     * the listener.
     */
    private void updateTopMargin() {
        this.footerHeight = dpToPx(getContext(), 10);
        if (viewListener != null) {
            viewListener.onTopMarginChanged(chartMarginBottom, headerHeight);
        }
    }

    /**
     * The label is centred on x, but computePointPosition clamps its left edge; past hours are
     * drawn at half alpha.
     */
    private void drawTimeLabel(Canvas canvas, float x, String text, boolean grayColor) {
        float textX = x;
        float textWidth = textPaint.measureText(text);
        PointF textPoint = computePointPosition(textX, viewHeight, textWidth, timeTextBaseline);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAlpha(getAlphaByFlag(grayColor));
        canvas.drawText(text, textPoint.x, textPoint.y, textPaint);
    }

    /**
     * 128, about half opacity, for true and fully opaque 255 for false.
     */
    private int getAlphaByFlag(boolean f) {
        return f ? 128 : 255;
    }

    /**
     * 检查输入值，并返回该值在最小值与最大值范围内的值
     *
     * @param min 范围的最小值
     * @param max 范围的最大值
     * @param val 输入值
     * @return 返回在范围区间内的值
     */
    private float checkMinMax(float min, float max, float val) {
        // Bounds are inclusive; when min exceeds max, values below min give min and values above
        // max give max.
        if (val < min) {
            val = min;
        } else if (val > max) {
            val = max;
        }
        return val;
    }

    /**
     * Forecast-mode pass over the points; it needs pixelPoints from buildCurvePath in the same
     * draw. Each point gets a time label and a wind bar styled by comparison with the current
     * hour. The current hour gets a now label, the selected point's bar is highlighted with its
     * wind icon, and weather icons appear where the icon id changes.
     */
    private void drawLabels(Canvas canvas) {
        boolean hasDrawTime = false;
        if (dataCount > 0) {
            int lastCityId = -1;
            PointF nowPoint = null;
            CityLocation nowLocation = null;
            gridPath.reset();
            gridPath.moveTo(0.0F, chartBottom);
            gridPath.lineTo(viewWidth, chartBottom);
            // 绘制曲线底部
            canvas.drawPath(gridPath, gridPaint);
            for (int i = 0; i < dataCount; i++) {
                CityLocation cityLocation = dataPoints.get(i);
                PointF point = pixelPoints.get(i);
                // compareHour sign: 0 is the current hour, positive means the point is earlier
                // than now (drawn dimmed), negative means later.
                int isGrayColor = compareHour(cityLocation.updateTime, cityLocation.isLocated);
                if (isGrayColor == 0) {
                    drawTimeLabel(canvas, point.x, getResources().getString(R.string.now), false);
                    nowPoint = point;
                    nowLocation = cityLocation;
                }
                // The highlighted bar is drawn here; for a point that is not the current hour, the
                // code below then draws a plain bar over the same rectangle.
                if ((dataCount > 0) && (i == selectedIndex)) {
                    drawTempBubble(canvas, point, cityLocation, true);
                    hasDrawTime = true;
                }
                String text = cityLocation.provinceName;
                // A midnight point is relabelled: tomorrow if it is exactly one day after
                // todayStart, otherwise its date as M.d.
                if ("00:00".equals(cityLocation.provinceName)) {
                    if (cityLocation.updateTime == todayStart + 86400000L) {
                        text = getResources().getString(R.string.tomorrow);
                    } else {
                        text = hourFormat.format(cityLocation.updateTime);
                    }
                }
                if (isGrayColor < 0) {
                    drawTimeLabel(canvas, point.x, text, false);
                    drawTempBubble(canvas, point, cityLocation, false);
                } else if (isGrayColor > 0) {
                    drawTimeLabel(canvas, point.x, text, true);
                    drawTempBubble(canvas, point, cityLocation, false);
                }
                // Icons mark the start of each run of equal icon ids and the last point, so ids
                // 1,1,2,2,2 give icons at 0, 2 and 4. The selected index and the one before it get
                // none here; drawSelectedTemp draws the selected point's icon inside the marker.
                if (lastCityId != cityLocation.cityId || i == dataCount - 1) {
                    if (!((i == selectedIndex) || (i == selectedIndex - 1))) {
                        drawWeatherIcon(canvas, point.x, cityLocation.cityId, cityLocation.updateTime);
                    }
                    lastCityId = cityLocation.cityId;
                }
            }
            // The current-hour bar is drawn last so it sits on top; it is highlighted only when no
            // index matched selectedIndex.
            if (nowPoint != null) {
                drawTempBubble(canvas, nowPoint, nowLocation, !hasDrawTime);
            }
        }
    }

    /**
     * Fits the icon into the box the floating marker would take above the curve at x, keeping its
     * aspect ratio. With marker height 60, smallPadding 3, iconBottomMargin 5, iconInset 3 and
     * curve y 100, the box runs from 34 to 92. The icon gets height 52, so a 100 x 100 icon is
     * drawn 52 wide, centred on x.
     */
    private void drawWeatherIcon(Canvas canvas, float x, int weatherId, long weatherDate) {
        if ((floatBitmap != null) && (!floatBitmap.isRecycled())) {
            Bitmap iconBitmap = loadTrendIcon(weatherId, weatherDate);
            float bodyY = interpolateCurveY(pixelPoints, x);
            // 获取浮动图片的顶部y
            float bodyTop = bodyY - floatBitmap.getHeight() - smallPadding * 2.0F;
            float bodyBottom = bodyY - smallPadding - iconBottomMargin;
            if ((iconBitmap != null) && (!iconBitmap.isRecycled())) {
                float iconHeight = iconBitmap.getHeight();
                int iconWidth = iconBitmap.getWidth();
                float height = bodyBottom - bodyTop - 2.0F * iconInset;
                float realIconWidth = height / iconHeight * iconWidth;
                drawRect.set((int) (x - realIconWidth / 2.0F),
                        (int) (bodyTop + iconInset),
                        (int) (realIconWidth / 2.0F + x),
                        (int) (bodyBottom - iconInset));
                canvas.drawBitmap(iconBitmap, null, drawRect, null);
            }
        }
    }

    /**
     * Bar height grows linearly with the wind speed in radius, from tempPointOffset at the minimum
     * to tempCurveTop at the maximum. With speeds 2..8, offset 9 and top 30, tempScale is 3.5, so
     * speed 5 gives 3 * 3.5 + 9 = 19.5 px.
     */
    private void drawTempBubble(Canvas canvas, PointF point, CityLocation cityLocation, boolean hasSetBitmap) {
        float radius = (float) ((cityLocation.radius - tempRangeMin) * tempScale + tempPointOffset);
        float curveLeft = point.x - columnWidth / 2.0F;
        float curveTop = chartBottom - radius;
        float curveRight = point.x + columnWidth / 2.0F;
        float curveBottom = chartBottom;
        // The rounded rect reaches 50 px below the baseline and is clipped there, so only its top
        // corners show rounded.
        bubbleRect.set(curveLeft, curveTop, curveRight, 50 + curveBottom);
        if (hasSetBitmap) {
            // bubblePaint is shared, so its alpha is set on every call.
            bubblePaint.setAlpha(192);
            // drawWindIcon places the icon by scrollOffset, in the row just above this bar's top.
            drawWindIcon(canvas, curveLeft, curveTop, cityLocation.pinyin, cityLocation.code);
        } else {
            bubblePaint.setAlpha(76);
        }
        canvas.save();
        canvas.clipRect(curveLeft, curveTop, curveRight, curveBottom);
        canvas.drawRoundRect(bubbleRect, 7, 7, bubblePaint);
        canvas.restore();
    }

    /**
     * Forecast-mode floating marker: centred at scrollOffset plus half its width, clamped to the
     * curve's x range, and raised above the curve y from interpolateCurveY. The left half shows
     * the rounded temperature, or the sunrise or sunset text for ids 915 and 916; the right half
     * shows the weather icon.
     */
    private void drawSelectedTemp(Canvas canvas) {
        Bitmap tempBitmap;
        if ((floatBitmap != null) && (!floatBitmap.isRecycled()) && dataPoints != null && !dataPoints.isEmpty() && selectedIndex < dataPoints.size()) {
            float bufferWidth = (float) floatBitmap.getWidth() / 2;
            float middleX = scrollOffset + bufferWidth;
            float xPoint = checkMinMax(firstPointX, lastPointX, middleX);
            float yPoint = Today24HourView.interpolateCurveY(pixelPoints, xPoint);
            float tempLeft = xPoint - (float) floatBitmap.getWidth() / 2;
            // 获取浮动图片的顶部y
            float topY = yPoint - floatBitmap.getHeight() - smallPadding * 2.0F;
            float bottomY = yPoint - smallPadding - iconBottomMargin;
            float centerY = (topY + bottomY) / 2.0F;
            canvas.drawBitmap(floatBitmap, tempLeft, topY, null);

            CityLocation cityLocation = dataPoints.get(selectedIndex);
            String temp = Math.round(cityLocation.longitude) + "º";
            if (cityLocation.cityId == 916) {
                temp = sunsetText;
            } else if (cityLocation.cityId == 915) {
                temp = sunriseText;
            }
            float tempWidth = tempPaint.measureText(temp);
            // Centres the text in the left half: with a 120 px marker and 30 px text the padding
            // is (60 - 30) / 2 = 15, so the text starts 45 px left of the centre.
            float tempLeftPadding = (xPoint - tempLeft - tempWidth) / 2;
            float xValueLeft = xPoint - (tempLeftPadding + tempWidth);
            canvas.drawText(temp, xValueLeft, centerY + tempTextBaseline, tempPaint);
            tempBitmap = loadTrendIcon(cityLocation.cityId, cityLocation.updateTime);
            if ((tempBitmap != null) && (!tempBitmap.isRecycled())) {
                float iconHeight = tempBitmap.getHeight();
                int iconWidth = tempBitmap.getWidth();
                float realIconHeight = bottomY - iconInset - (topY + iconInset);
                float realIconWidth = realIconHeight / iconHeight * iconWidth;
                // Half the marker width; floatBitmap.getWidth() / 2 is integer division.
                float bufferIconWidth = floatBitmap.getWidth() / 2 + xPoint - xPoint;
                int iconOffset = 0;
                // A narrow icon is centred in the right half: a 40 px icon in a 60 px half gets
                // offset 10 and spans x+10 to x+50. A wider icon fills the half and is squeezed.
                if (realIconWidth <= bufferIconWidth) {
                    iconOffset = (int) ((bufferIconWidth - realIconWidth) / 2);
                }
                drawRect.set(
                        (int) (iconOffset + xPoint),
                        (int) (topY + iconInset),
                        (int) (xPoint + floatBitmap.getWidth() / 2 - iconOffset),
                        (int) (bottomY - iconInset));
                canvas.drawBitmap(tempBitmap, null, drawRect, null);
            }
        }
    }

    /**
     * 4dp shift applied to both ends of the wind icon's clamp range.
     */
    private int windIconOffset;

    /**
     * Draws the direction icon left of windX and the speed plus unit to its right, both in the row
     * just above curveY. setWindDirection runs first because it may swap windDrawable and set
     * windIconSize.
     */
    private void drawWindIcon(Canvas canvas, float x, float curveY, String windSpeed, String windDir) {
        setWindDirection(windDir);
        if (windDrawable != null) {
            // windX follows the marker centre, scrollOffset plus half the marker width, when the
            // marker bitmap exists; otherwise it is half a column past scrollOffset.
            float windBaseX = scrollOffset + columnWidth / 2.0F;
            float windX = windBaseX;
            if ((floatBitmap != null) && (!floatBitmap.isRecycled())) {
                windX = scrollOffset + (float) floatBitmap.getWidth() / 2;
            }
            windX = checkMinMax(firstPointX - windIconOffset, lastPointX - windIconOffset, windX);
            float top = curveY - smallPadding - windIconSize;
            float windLeft = windX - (windIconSize + smallPadding / 4.0F);
            windDrawable.setBounds((int) windLeft, (int) top, (int) windLeft + windIconSize, (int) top + windIconSize);
            windDrawable.draw(canvas);
            float xpos = windX + smallPadding / 4.0F;
            float ypos = (top + curveY) / 2.0F;
            canvas.drawText(windSpeed + windSpeedUnit, xpos, ypos + tempTextBaseline, tempPaint);
        }
    }

    /**
     * Trend-mode marker with the same placement as drawSelectedTemp; the left half shows the level
     * icon from loadTempIcon and the right half the raw value from sortOrder.
     */
    private void drawSelectedValue(Canvas canvas) {
        Bitmap tempIcon;
        if ((floatBitmap != null) && (!floatBitmap.isRecycled()) && dataPoints != null && !dataPoints.isEmpty() && selectedIndex < dataPoints.size()) {
            float bufferWidth = (float) floatBitmap.getWidth() / 2;

            // 获取中间浮动图片位置
            float middleX = scrollOffset + bufferWidth;
            float bodyX = checkMinMax(firstPointX, lastPointX, middleX);
            float bodyY = Today24HourView.interpolateCurveY(pixelPoints, bodyX);
            float bodyLeft = bodyX - (float) floatBitmap.getWidth() / 2;
            // 获取浮动图片的顶部y
            float bodyTop = bodyY - floatBitmap.getHeight() - smallPadding * 2.0F;
            // Also subtracts iconInset, so the icon box spans bodyTop to bodyBottom with no
            // further inset.
            float bodyBottom = bodyY - smallPadding - iconBottomMargin - iconInset;
            canvas.drawBitmap(floatBitmap, bodyLeft, bodyTop, null);

            CityLocation cityLocation = dataPoints.get(selectedIndex);
            String temp = String.valueOf(cityLocation.sortOrder);
            // 获取数值的x
            float tempWidth = tempPaint.measureText(temp);
            float bufferTempWidth = floatBitmap.getWidth() / 2.0F;
            // Centres the value in the right half: its start is the centre plus (half width - text
            // width) / 2.
            float tempX = (bufferTempWidth - tempWidth) / 2.0F + bodyX;
            // 获取浮动图片中间的y
            float bodyCenterY = (bodyTop + bodyBottom) / 2.0F;
            canvas.drawText(temp, tempX, bodyCenterY + tempTextBaseline, textPaint);
            // 获取等级的icon
            tempIcon = loadTempIcon(cityLocation.cityId);
            if ((tempIcon != null) && (!tempIcon.isRecycled())) {
                float iconHeight = tempIcon.getHeight();
                int iconWidth = tempIcon.getWidth();
                float realIconHeight = bodyBottom - bodyTop;
                float realIconWidth = realIconHeight / iconHeight * iconWidth;
                float bufferIconWidth = bufferTempWidth;
                int iconOffset = 0;
                if (realIconWidth <= bufferIconWidth) {
                    iconOffset = (int) ((bufferIconWidth - realIconWidth) / 2.0F);
                }
                drawRect.set(
                        (int) (bodyX - floatBitmap.getWidth() / 2) + iconOffset,
                        (int) bodyTop,
                        (int) bodyX - iconOffset,
                        (int) bodyBottom);
                canvas.drawBitmap(tempIcon, null, drawRect, null);
            }
        }
    }

    /**
     * Compares now with a point's time and returns the sign of Calendar.compareTo: positive when
     * the point is earlier, 0 when equal, negative when later.
     */
    private int compareHour(long updateTime, boolean enableMinute) {
        int hourCompare;
        this.calendarNow.setTimeInMillis(System.currentTimeMillis());
        this.calendarPoint.setTimeInMillis(updateTime);
        // Field 12 is Calendar.MINUTE and 11 is HOUR_OF_DAY. After minute 55, now moves to the
        // next hour, so at 10:57 a point at 11:00 already counts as current. Hour 24 rolls into
        // the next day because the calendar is lenient.
        if (this.calendarNow.get(12) > 55) {
            this.calendarNow.set(11, this.calendarNow.get(11) + 1);
        }
        // Fields 12, 13 and 14 are minute, second and millisecond; zeroing both sides compares by
        // hour. With enableMinute true the full time is compared, so only an exact match gives 0.
        if (!enableMinute) {
            this.calendarNow.set(12, 0);
            this.calendarNow.set(13, 0);
            this.calendarNow.set(14, 0);
            this.calendarPoint.set(12, 0);
            this.calendarPoint.set(13, 0);
            this.calendarPoint.set(14, 0);
        }
        hourCompare = this.calendarNow.compareTo(this.calendarPoint);
        return hourCompare;
    }

    // 以下为具体绘制

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int right = getWidth();
        int bottom = getHeight();
        // If getWidth or getHeight differ from the cached values, onSizeChanged runs so the chart
        // bounds match this draw.
        if ((right != this.viewWidth) || (bottom != this.viewHeight)) {
            Logger.e("Today24HourView", "onDraw but viewWidth/viewHeight changed oldViewWidth:" + this.viewWidth + " oldViewHeight:" + viewHeight + " newViewWidth:" + right + " newViewHeight:" + bottom);
            onSizeChanged(right, bottom, right, bottom);
        }
        // A near-zero width is replaced by minViewWidth, so the spacing and scroll range come out
        // positive.
        if ((right < 10) && (this.minViewWidth > right)) {
            right = (int) minViewWidth;
            Logger.e("Today24HourView", "onDraw but viewWidth < 10 oldViewWidth:" + this.viewWidth + " newViewWidth:" + right + " mMinWidth:" + minViewWidth);
            onSizeChanged(right, bottom, right, bottom);
        }
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStyle(Paint.Style.STROKE);
        // Must run before the label passes: it rebuilds pixelPoints, curvePoints, firstPointX and
        // lastPointX, which they read.
        buildCurvePath(canvas);
        if (!hasWeatherData) {
            drawLabels(canvas);
            drawSelectedTemp(canvas);
        } else {
            drawGridLines(canvas);
            drawPointTimeLabels(canvas);
            drawSelectedValue(canvas);
        }
    }

    // 绘制日期
    private void drawDateHeader(Canvas canvas, float centerX, long timestamp) {
        // Field 6 is DAY_OF_YEAR; after the resets dayCalendar sits near midnight tomorrow, and
        // any later timestamp is labelled with tomorrow's date instead of its own. dayCalendar
        // exists only after setWeatherData or setForecastData.
        this.dayCalendar.setTimeInMillis(System.currentTimeMillis());
        this.dayCalendar.set(11, 0);
        this.dayCalendar.set(12, 0);
        this.dayCalendar.set(14, 0);
        this.dayCalendar.set(6, 1 + this.dayCalendar.get(6));
        if (timestamp >= this.dayCalendar.getTimeInMillis()) {
            this.tempDate.setTime(this.dayCalendar.getTimeInMillis());
        } else {
            this.tempDate.setTime(timestamp);
        }
        String text = this.dateFormat.format(this.tempDate);
        this.textPaint.setAlpha(getAlphaByFlag(true));
        // Drawn near the top at half alpha; the alpha is then restored to opaque because textPaint
        // is shared.
        canvas.drawText(text, centerX - this.textPaint.measureText(text) / 2.0F, (this.dateTextBaseline + this.timeTextBaseline) / 2.0F, this.textPaint);
        this.textPaint.setAlpha(getAlphaByFlag(false));
    }

    /**
     * Seven horizontal lines run from chartBottom up to chartMarginBottom in six equal gaps. In
     * trend mode the values 0..300 span that height, so each gap is 50 units; with chartBottom 140
     * and margin 40 the lines are 16.67 px apart. Only the baseline is opaque.
     */
    private void drawGridLines(Canvas canvas) {
        float yPos = this.chartBottom;
        float drawY = yPos;
        float gridSpacingY = (this.chartBottom - this.chartMarginBottom) / 6.0F;
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                this.gridPaint.setAlpha(getAlphaByFlag(false));
            } else {
                this.gridPaint.setAlpha(getAlphaByFlag(true));
            }
            this.gridPath.reset();
            this.gridPath.moveTo(0.0F, drawY);
            this.gridPath.lineTo(this.viewWidth, drawY);
            canvas.drawPath(this.gridPath, this.gridPaint);
            drawY -= gridSpacingY;
        }
        this.gridPaint.setAlpha(getAlphaByFlag(false));
        // Vertical axis at x = 0.
        canvas.drawLine(0.0F, this.chartBottom, 0.0F, chartMarginBottom, this.gridPaint);
    }

    /**
     * Trend-mode labels: times are compared exactly, the exactly current point gets the now label,
     * and the first point and every 00:00 point get a date header.
     */
    private void drawPointTimeLabels(Canvas canvas) {
        gridPath.reset();
        // 绘制灰色线地基
        gridPath.moveTo(0.0F, chartBottom);
        gridPath.lineTo(this.viewWidth, chartBottom);
        canvas.drawPath(gridPath, gridPaint);
        for (int i = 0; i < dataCount; i++) {
            CityLocation cityLocation = dataPoints.get(i);
            PointF point = pixelPoints.get(i);
            int isGrayColor = compareHour(cityLocation.updateTime, true);
            if (isGrayColor == 0) {
                drawTimeLabel(canvas, point.x, getResources().getString(R.string.now), false);
            }
            if ((i == 0) || ("00:00".equals(cityLocation.provinceName))) {
                drawDateHeader(canvas, point.x, cityLocation.updateTime);
            }
            if (isGrayColor < 0) {
                drawTimeLabel(canvas, point.x, cityLocation.provinceName, false);
            } else if (isGrayColor > 0) {
                drawTimeLabel(canvas, point.x, cityLocation.provinceName, true);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize treats the minimum sizes as the wanted size: an EXACTLY spec wins, AT_MOST
        // caps them, and UNSPECIFIED takes them as they are.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize((int) this.minViewWidth, widthMeasureSpec), resolveSize((int) this.minViewHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.viewHeight = height;
        this.viewWidth = width;
        // At 165dp and density 1: chartTop = 165 - 25 - 60 = 80 and chartBottom = 140, while
        // chartMarginBottom is 40.
        this.chartTop = this.viewHeight - this.headerHeight - this.footerHeight;
        this.chartBottom = this.viewHeight - this.headerHeight;

        updateScaleFactors();
        // The forecast gradient spans the curve's own range, chartTop to chartMarginBottom; the
        // trend gradient spans chartBottom to chartMarginBottom with fixed stops.
        if (!hasWeatherData) {
            applyGradient(this.chartTop, this.chartMarginBottom, this.gradientColorsAlt, null);
        } else {
            applyGradient(this.chartBottom, this.chartMarginBottom, this.gradientColors, this.gradientPositions);
        }
        updateSpacing();
        // updateSelectedIndex divides by this to turn the scroll position into a share of the
        // curve span.
        this.scrollRange = (this.viewWidth - this.screenPadding - this.textPadding);
        invalidate();
        notifySelectedPosition();
    }

    /**
     * In forecast mode each point is converted in place to the current units. altitude becomes the
     * speed string in pinyin and the numeric speed in radius, and longitude is replaced by the
     * converted temperature, keeping the old value if parsing fails. Running this again on the
     * same objects feeds converted temperatures back into the conversion. Trend mode uses the
     * fixed range 0..300 that tempToHeight produces.
     */
    private void refreshScaleRange() {
        float tempMax = -Float.MAX_VALUE;
        float tempMin = Float.MAX_VALUE;
        double temp = Float.MAX_VALUE;
        // temp and day collect the smallest and largest wind speed.
        double day = Float.MIN_VALUE;
        if (!hasWeatherData) {
            for (int i = 0; i < this.dataCount; i++) {
                CityLocation cityLocation = dataPoints.get(i);
                float temperature = cityLocation.longitude;
                cityLocation.pinyin = UNIT_SPEED.getValueStringByCurrentUnitSpeed(cityLocation.altitude, false);
                // 风速
                cityLocation.radius = UNIT_SPEED.getValueByCurrentUnitSpeed(cityLocation.altitude);
                try {
                    temperature = Float.parseFloat(UNIT_TEMP.getValueStringByCurrentUnitTemp(cityLocation.longitude, false));
                } catch (Exception e) {
                    Logger.logThrowable("Today24HourView", e);
                }
                cityLocation.longitude = temperature;
                if (cityLocation.radius < temp) {
                    temp = cityLocation.radius;
                }
                if (cityLocation.radius > day) {
                    day = cityLocation.radius;
                }
                if (cityLocation.longitude < tempMin) {
                    tempMin = cityLocation.longitude;
                }
                if (cityLocation.longitude > tempMax) {
                    tempMax = cityLocation.longitude;
                }
            }
        } else {
            tempMin = 0f;
            tempMax = 300f;
        }
        this.maxTemp = tempMax;
        this.minTemp = tempMin;
        if (!hasWeatherData) {
            this.tempRangeMin = temp;
            this.tempRangeMax = day;
        }
        updateScaleFactors();
        // Only forecast mode reports the range, maximum first.
        if (viewListener != null && !hasWeatherData) {
            viewListener.onTempRangeChanged(Math.round(this.maxTemp) + "º", Math.round(this.minTemp) + "º");
        }
    }

    /**
     * Splits the width after leftMargin and a right padding of textPadding evenly among the
     * points. Width 1095, padding 20 and label width 30 give leftMargin 60 and (1095 - 80) / 26 =
     * 39.04 px per column. With no points the division gives infinity or NaN; only buildCurvePath
     * reads it, and it skips empty data.
     */
    private void updateSpacing() {
        this.leftMargin = (this.textPadding + this.maxLabelWidth + dpToPx(getContext(), 10));
        this.pointSpacingX = ((this.viewWidth - (this.textPadding + this.leftMargin)) / this.dataCount);
    }

    /**
     * A zero range, where all values are equal, is replaced by 1, so flat data sits on the top
     * line and nothing divides by zero.
     */
    private void updateScaleFactors() {
        float tempRangeY = this.maxTemp - this.minTemp;
        if (tempRangeY == 0.0F) {
            tempRangeY = 1.0F;
        }
        this.yScale = ((this.chartTop - this.chartMarginBottom) / tempRangeY);
        double radiusRange = this.tempRangeMax - this.tempRangeMin;
        if (radiusRange == 0.0D) {
            radiusRange = 1;
        }
        // Maps the wind range onto tempCurveTop - tempPointOffset pixels, 21 px at density 1.
        this.tempScale = (this.tempCurveTop - this.tempPointOffset) / radiusRange;
    }

    /**
     * Vertical gradient from y1 to y2 on the curve paint; null positions spread the colours
     * evenly, and MIRROR reflects the gradient beyond its ends.
     */
    private void applyGradient(float y1, float y2, int[] colors, float[] positions) {
        LinearGradient gradient = new LinearGradient(0.0F, y1, 0.0F, y2, colors, positions, Shader.TileMode.MIRROR);
        linePaint.setShader(gradient);
    }

    /**
     * For valid input the text's left edge is x minus half its width, clamped to [maxLabelWidth /
     * 2, viewWidth - maxLabelWidth / 2]. Its y is the middle of the bottom band, contentHeight -
     * headerHeight / 2, plus the baseline offset. A non-positive x, width or offset gives
     * (maxLabelWidth / 2, 0).
     */
    private PointF computePointPosition(float textX, float contentHeight, float textWidth, float yOffset) {
        PointF point;
        float leftMargin = maxLabelWidth / 2.0F;
        float rightMargin = viewWidth - maxLabelWidth / 2.0F;
        float drawXPos;
        if ((textX <= 0) || (textWidth <= 0) || (yOffset <= 0)) {
            point = new PointF(leftMargin, 0);
        } else {
            float drawYPos = (contentHeight + contentHeight - headerHeight) / 2.0F + yOffset;
            drawXPos = textX - textWidth / 2;
            drawXPos = checkMinMax(leftMargin, rightMargin, drawXPos);
            point = new PointF(drawXPos, drawYPos);
        }
        return point;
    }

    /**
     * Finds the first point at the current hour, or dataCount if there is none, and reports its
     * sampled curve position relative to firstPointX. With no match, the last entry is used when
     * curvePoints has exactly dataCount entries. Does nothing until buildCurvePath has filled
     * curvePoints.
     */
    public void notifySelectedPosition() {
        if ((dataCount > 0) && (curvePoints != null) && !curvePoints.isEmpty()) {
            int i = 0;
            while (i < dataCount) {
                CityLocation cityLocation = dataPoints.get(i);
                if (compareHour(cityLocation.updateTime, cityLocation.isLocated) == 0) {
                    break;
                }
                i++;
            }
            PointF currentPoint = null;
            if ((curvePoints != null) && (i < curvePoints.size())) {
                currentPoint = curvePoints.get(i);
            } else if ((curvePoints != null) && (i == curvePoints.size())) {
                currentPoint = curvePoints.get(curvePoints.size() - 1);
            }
            if ((viewListener != null) && (currentPoint != null)) {
                viewListener.onScrollOffsetChanged(currentPoint.x - firstPointX, 0);
            }
        }
    }

    /**
     * Each point sits at x = leftMargin + latitude * pointSpacingX and y = chartMarginBottom +
     * (maxTemp - longitude) * yScale. The path runs through the midpoints between vertices, with
     * each vertex as the quadratic control, so it is smooth but misses the vertices. For example,
     * (0,100), (40,60), (80,80) give quadTo(0,100,20,80), quadTo(40,60,60,70) and a closing
     * lineTo(80,80).
     */
    private void buildCurvePath(Canvas canvas) {
        if (dataCount > 0) {
            float midX = 0.0F;
            float y0 = 0.0F;
            float x0 = 0.0F;
            float lastY = 0.0F;
            float lastX = 0.0F;
            // Trend mode spans the full chartBottom to chartMarginBottom height, overriding
            // updateScaleFactors, and sets the shader on every draw so it matches this mode even
            // without a size change.
            if (hasWeatherData) {
                // 计算绘图比例数据
                this.yScale = ((chartBottom - chartMarginBottom) / (maxTemp - minTemp));
                // 设置曲线颜色渐变
                LinearGradient gradient = new LinearGradient(0.0f, chartBottom, 0.0f, chartMarginBottom, gradientColors, gradientPositions, Shader.TileMode.MIRROR);
                linePaint.setShader(gradient);
            }

            // 获取曲线上一点的位置[x,y]
            float[] posXY = new float[]{0.0f, 0.0f};
            curvePath.reset();
            if (dataCount > 0) {
                // 清空数据
                curvePoints.clear();
                pixelPoints.clear();
            }
            for (int i = 0; i < dataCount; i++) {
                CityLocation city = dataPoints.get(i);
                lastX = leftMargin + city.latitude * pointSpacingX;
                lastY = chartMarginBottom + (maxTemp - city.longitude) * yScale;
                if (i == 0) {
                    // 初始化路劲曲线
                    curvePath.moveTo(lastX, lastY);
                    firstPointX = lastX;
                    // 初始化坐标位置
                    y0 = lastY;
                    x0 = lastX;
                } else {
                    if (i == 1) {
                        // 计算点的间隔
                        pointSpacing = lastX - x0;
                    }
                    // 取相邻两点的中点
                    midX = (lastX + x0) / 2;
                    float midY = (lastY + y0) / 2;
                    // 绘制曲线
                    curvePath.quadTo(x0, y0, midX, midY);
                    y0 = lastY;
                    x0 = lastX;
                }
                // 将曲线上顶点位置加入列表
                pixelPoints.add(new PointF(lastX, lastY));
            }

            if (dataCount > 0) {
                // 最后一个点
                if (lastX > midX) {
                    // With two or more points the last midpoint lies left of the last vertex, so
                    // the curve ends with a straight segment to it.
                    curvePath.lineTo(lastX, lastY);
                    lastPointX = lastX;
                } else {
                    lastPointX = midX;
                }
                // 绘制当前的线路
                canvas.drawPath(curvePath, linePaint);
                // 绘制点
                canvas.drawCircle(lastX, lastY, pointRadius, dotPaint);
                // 设置切点辅助曲线的path和forceClosed,这里为false
                pathMeasure.setPath(curvePath, false);
                // 获取辅助曲线的长度
                float length = pathMeasure.getLength();
                // 沿曲线采样的步长
                float delta = length / 720.0f;
                // Samples the path in 720 equal steps; a sample within half a step in x of the
                // next target vertex counts as that vertex's place on the curve. A path length of
                // 1440 gives steps of 2 and a tolerance of 1.
                float inc = delta / 2;
                // 当前曲线顶点索引
                int vertexIndex = 1;
                x0 = pixelPoints.get(0).x;
                // 沿曲线采样，找出各顶点在曲线上的位置
                for (float s = 0; s < length; s += delta) {
                    // 获取曲线指定长度的位置，[x,y]放入数据posXY
                    pathMeasure.getPosTan(s, posXY, null);
                    // 当前x与顶点x所差小于inc视为该顶点
                    if (Math.abs(posXY[0] - x0) < inc) {
                        // 绘制曲线中的点
                        canvas.drawCircle(posXY[0], posXY[1], pointRadius, dotPaint);
                        // 增加曲线点
                        curvePoints.add(new PointF(posXY[0], posXY[1]));
                        // 检查是否达到最后一个点
                        x0 = pixelPoints.get(vertexIndex++).x;
                        // Stops once the second-to-last vertex is matched; the last vertex is
                        // appended below because the path ends exactly there. With one point the
                        // path length is 0, the loop never runs, and only that point is added.
                        if (vertexIndex == dataCount) {
                            break;
                        }
                    }
                }
                curvePoints.add(new PointF(lastX, lastY));
            }
        }
    }

    /**
     * Each scroll change recomputes the selected index and marker offset, then redraws.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        this.updateSelectedIndex(l);
        this.invalidate();
    }


    /**
     * Outside the points' x range it returns the nearest end's y; null or empty lists give 0.
     * Inside a segment it evaluates a cubic Bezier in y with controls startY, startY, endY, endY,
     * which reduces to startY + (endY - startY) * (3t^2 - 2t^3). For startY 100, endY 60 and t =
     * 0.25 that is 100 - 40 * 0.15625 = 93.75. An x on a shared vertex uses the earlier segment.
     */
    public static float interpolateCurveY(ArrayList<PointF> points, float x) {
        float result = 0.0F;
        try {
            if ((points != null) && (points.size() > 0)) {
                if (x < points.get(0).x) {
                    return points.get(0).y;
                }
                if (x > points.get(points.size() - 1).x) {
                    return points.get(points.size() - 1).y;
                }
                for (int i = 0; i < points.size() - 1; i++) {
                    float startX = points.get(i).x;
                    float startY = points.get(i).y;
                    float endX = points.get(i + 1).x;
                    float endY = points.get(i + 1).y;
                    if ((x <= endX) && (x >= startX)) {
                        if (endY != startY) {
                            // 以两端点纵坐标为控制点的三次贝塞尔插值
                            float ratio = (x - startX) / (endX - startX);
                            double partial = startY * Math.pow(1.0F - ratio, 3.0) + startY * 3.0F * ratio * Math.pow(1.0F - ratio, 2.0)
                                    + 3.0F * endY * (1.0F - ratio) * Math.pow(ratio, 2.0);
                            return (float) (endY * Math.pow(ratio, 3.0) + partial);
                        }
                        return startY;
                    }
                }
            }
            result = 0.0F;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Scales the scroll position by the curve span over the scroll range, then divides by the
     * point spacing. Scroll 350 of 700 over a 975 px span gives offset 487.5, and with spacing 39
     * that is index 12. An index outside 0..dataCount-1 keeps the old selectedIndex and returns
     * false; scrollOffset is updated either way.
     */
    private boolean updateSelectedIndex(float scrollPosition) {
        scrollOffset = Math.abs(scrollPosition) / scrollRange * (lastPointX - firstPointX);
        int index = (int) (scrollOffset / pointSpacing);
        boolean inRange = false;
        if ((index >= 0) && (index < this.dataCount)) {
            this.selectedIndex = index;
            inRange = true;
        }

        return inRange;
    }

    /**
     * Rounds to the nearest pixel: 3dp at density 1.5 is 4.5 + 0.5, so 5.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5F);
    }

    /**
     * Switches to the trend mode; the time zone comes from the cached weather of the current area,
     * or else the device default. With a null or empty list only the time zone and dayCalendar
     * change. Otherwise each entry becomes a point with its compressed value for the curve, its
     * raw value for display, an HH:00 label and its colour level as the icon id.
     */
    public void setWeatherData(List<AqiDetailEntity.ResultBean.TrendHourBean> forecastDailyList) {
        Weather weather = WeatherCache.getInstance().getWeather(new ProcessPrefer().getCurrentAreaId());
        if ((weather != null) && (weather.mDetail != null)) {
            timeZone = weather.mDetail.getTimeZone();
        } else {
            timeZone = TimeZone.getDefault();
        }
        dateFormat.setTimeZone(timeZone);
        hourFormat.setTimeZone(timeZone);
        this.dayCalendar = Calendar.getInstance(timeZone, getContext().getResources().getConfiguration().locale);
        if ((forecastDailyList != null) && (!forecastDailyList.isEmpty())) {
            hasWeatherData = true;
            // Layout values for this mode; updateTopMargin then sets footerHeight to 10dp, and
            // onSizeChanged recomputes chartTop at the next size change.
            textPadding = dpToPx(getContext(), 10);
            footerHeight = 0.0F;
            chartTop = (viewHeight - headerHeight);
            tempIconCache = new SparseArray<Bitmap>(8);
            Vector<CityLocation> vector = new Vector<CityLocation>();
            // Local formatter for the HH:00 labels; it shadows the M.d field formatter.
            SimpleDateFormat hourFormat = new SimpleDateFormat("HH:00", getContext().getResources().getConfiguration().locale);
            hourFormat.setTimeZone(timeZone);
            Date tempDate = new Date();
            for (int i = 0; i < forecastDailyList.size(); i++) {
                AqiDetailEntity.ResultBean.TrendHourBean trendHourBean = forecastDailyList.get(i);
                CityLocation cityLocation = new CityLocation(i, tempToHeight(trendHourBean.value));
                tempDate.setTime(trendHourBean.time);
                cityLocation.provinceName = hourFormat.format(tempDate);
                cityLocation.updateTime = trendHourBean.time;
                cityLocation.cityName = trendHourBean.level;
                cityLocation.cityId = trendHourBean.colour_level;
                cityLocation.sortOrder = trendHourBean.value;
                vector.add(cityLocation);
            }
            updateTopMargin();
            setDataPoints(vector);
        }
    }

    /**
     * Switches to the forecast mode and builds one point per hour. A sunrise point is inserted
     * after each hour whose HH:00 label equals that of forecastYesterdayTime, and a sunset point
     * after each hour matching forecastTodayTime.
     */
    public void setForecastData(ForecastHourList forecastHourList, long forecastYesterdayTime, long forecastTodayTime, TimeZone timeZone) {
        // 设置为false 表示非空气质量页面
        hasWeatherData = false;
        List<ForecastHourList.ForecastHour> forecastDailyList = null;
        if (forecastHourList != null && forecastHourList.mForecastHour != null) {
            forecastDailyList = forecastHourList.mForecastHour;
        }
        this.timeZone = timeZone;
        dateFormat.setTimeZone(this.timeZone);
        hourFormat.setTimeZone(this.timeZone);
        this.dayCalendar = Calendar.getInstance(this.timeZone, getContext().getResources().getConfiguration().locale);
        this.dayCalendar.set(11, 0);
        this.dayCalendar.set(12, 0);
        this.dayCalendar.set(13, 0);
        this.dayCalendar.set(14, 0);
        // Fields 11 to 14 are hour, minute, second and millisecond, so this is midnight today in
        // the given zone.
        this.todayStart = dayCalendar.getTimeInMillis();
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH:00", getContext().getResources().getConfiguration().locale);
        SimpleDateFormat sunTimeFormat = new SimpleDateFormat("HH:mm", getContext().getResources().getConfiguration().locale);
        hourFormat.setTimeZone(this.timeZone);
        sunTimeFormat.setTimeZone(this.timeZone);
        startDate = new Date(forecastYesterdayTime);
        endDate = new Date(forecastTodayTime);
        windSpeedUnit = UNIT_SPEED.getSymbolByCurrentUnitSpeed();
        // 日出
        sunriseText = getResources().getString(R.string.sunrise);
        // 日落
        sunsetText = getResources().getString(R.string.sunset);
        Vector<CityLocation> vector = new Vector<CityLocation>();
        Date tempDate = new Date();
        // 增加数据
        if (forecastDailyList != null && !forecastDailyList.isEmpty()) {
            // 表示数据index
            int index = 0;
            // 增加实际数据
            for (int i = 0; i < forecastDailyList.size(); i++) {
                // 一条数据
                ForecastHourList.ForecastHour forecastHour = forecastDailyList.get(i);
                // 封装数据
                CityLocation cityLocation = new CityLocation(i + index, forecastHour.mTemperature);
                tempDate.setTime(forecastHour.mPredictTime);
                String formatTimeStr = hourFormat.format(tempDate);
                cityLocation.cityId = forecastHour.mIcon;
                cityLocation.cityName = forecastHour.mCondition;
                cityLocation.provinceName = formatTimeStr;
                cityLocation.updateTime = forecastHour.mPredictTime;
                cityLocation.sortOrder = forecastHour.mTemperature;
                // 风向
                cityLocation.code = forecastHour.mWindDir;
                cityLocation.pinyin = forecastHour.mWindLevel;
                // altitude is the wind speed divided by 3.6; refreshScaleRange converts it to the
                // current speed unit.
                cityLocation.altitude = forecastHour.mWindSpeed / 3.6F;
                cityLocation.isLocated = false;
                // 加入数组
                vector.add(cityLocation);

                // isSameDay compares only HH:00 strings, so every hour in the list with the same
                // hour of day matches, whatever its date.
                if (isSameDay(true, forecastHour.mPredictTime, tempDate, hourFormat)) {
                    // index counts inserted points, so the first constructor argument runs 0, 1, 2
                    // without gaps across hours and inserted points.
                    index++;
                    // 日出
                    CityLocation sunriseLocation = new CityLocation(i + index, forecastHour.mTemperature);
                    tempDate.setTime(forecastYesterdayTime);
                    String forecastYesterdayTimeStr = sunTimeFormat.format(tempDate);
                    sunriseLocation.cityId = 915;
                    sunriseLocation.cityName = forecastHour.mCondition;
                    sunriseLocation.provinceName = forecastYesterdayTimeStr;
                    // The sunrise point is timed one day after forecastYesterdayTime and gets icon
                    // id 915; the hour it follows is flagged isLocated, so compareHour checks that
                    // hour to the millisecond.
                    sunriseLocation.updateTime = 86400000L + forecastYesterdayTime;
                    sunriseLocation.sortOrder = forecastHour.mTemperature;
                    sunriseLocation.code = forecastHour.mWindDir;
                    sunriseLocation.pinyin = forecastHour.mWindLevel;
                    sunriseLocation.altitude = forecastHour.mWindSpeed / 3.6F;
                    cityLocation.isLocated = true;
                    // 日出点
                    vector.add(sunriseLocation);
                }

                if (isSameDay(false, forecastHour.mPredictTime, tempDate, hourFormat)) {
                    index++;
                    // 日落
                    CityLocation sunsetLocation = new CityLocation(i + index, forecastHour.mTemperature);
                    tempDate.setTime(forecastTodayTime);
                    String forecastTodayTimeStr = sunTimeFormat.format(tempDate);
                    // The sunset point keeps forecastTodayTime as its time and gets icon id 916.
                    sunsetLocation.cityId = 916;
                    sunsetLocation.cityName = forecastHour.mCondition;
                    sunsetLocation.provinceName = forecastTodayTimeStr;
                    sunsetLocation.updateTime = forecastTodayTime;
                    sunsetLocation.sortOrder = forecastHour.mTemperature;
                    sunsetLocation.code = forecastHour.mWindDir;
                    sunsetLocation.pinyin = forecastHour.mWindLevel;
                    sunsetLocation.altitude = forecastHour.mWindSpeed / 3.6F;
                    cityLocation.isLocated = true;
                    // 日落点
                    vector.add(sunsetLocation);
                }

            }
        }
        setDataPoints(vector);
    }

    /**
     * Formats the hour's time and either startDate (flag true) or endDate (flag false) as HH:00
     * and compares the strings; the passed date is overwritten. It needs startDate and endDate
     * set, and returns false if the date or format is null.
     */
    private boolean isSameDay(boolean isForecastYesterday, long forecastHour, Date date, SimpleDateFormat hourFormat) {
        if (date != null && hourFormat != null) {
            date.setTime(forecastHour);
            String hourStr = hourFormat.format(date);
            String sunStr = hourFormat.format(isForecastYesterday ? startDate : endDate);
            return hourStr.equals(sunStr);
        } else {
            return false;
        }
    }


    /**
     * Ids 915 and 916 are the sunrise and sunset points inserted by setForecastData; any other id
     * goes to WeatherIconMapper with the flag unchanged.
     */
    private static int getIconResource(int iconId, boolean isNight) {
        if (iconId == 915) {
            return R.drawable.sunrise;
        }
        if (iconId == 916) {
            return R.drawable.sunset;
        }
        WeatherIconMapper iconMapper = new WeatherIconMapper(iconId);
        return iconMapper.getWeatherIconRes(isNight);
    }

    /**
     * Bitmaps are cached by resource id and decoded again when missing, recycled or zero-width. On
     * any Throwable the error is logged and whatever bitmap was found so far, possibly null, is
     * returned; callers check for null and isRecycled.
     */
    private Bitmap loadTempIcon(int iconId) {
        Bitmap bitmap = null;
        int resId;
        try {
            resId = LevelResources.getNotifDrawable(iconId);
            bitmap = tempIconCache.get(resId);
            if ((bitmap == null) || (bitmap.isRecycled()) || (bitmap.getWidth() <= 0)) {
                bitmap = BitmapFactory.decodeResource(getResources(), resId);
                tempIconCache.put(resId, bitmap);
            }
        } catch (Throwable th) {
            Logger.logThrowable("Today24HourView", th);
        }
        return bitmap;
    }

    /**
     * Same caching as loadTempIcon, keyed by the resource chosen from the icon id and
     * isOutsideToday(time).
     */
    private Bitmap loadTrendIcon(int iconId, long time) {
        Bitmap bitmap = null;
        int resId;
        try {
            resId = getIconResource(iconId, isOutsideToday(time));
            bitmap = iconBitmapCache.get(resId);
            if ((bitmap == null) || (bitmap.isRecycled()) || (bitmap.getWidth() <= 0)) {
                bitmap = BitmapFactory.decodeResource(getResources(), resId);
                iconBitmapCache.put(resId, bitmap);
            }
        } catch (Throwable th) {
            Logger.logThrowable("Today24HourView", th);
        }
        return bitmap;
    }

    /**
     * Needs startDate and endDate, which only setForecastData sets. It is true at or before
     * sunset, or at or after the next day's sunrise, that is in daylight. getIconResource passes
     * it on as WeatherIconMapper's isday flag.
     */
    private boolean isOutsideToday(long forecastTime) {
        return (forecastTime <= this.endDate.getTime()) || (forecastTime >= this.startDate.getTime() + 86400000L);
    }

    /**
     * Resolves the text to an icon and sets windDrawable. It returns at once for the same text as
     * last time while a drawable exists, so a failed load is retried on the next call.
     */
    public void setWindDirection(String windDir) {
        boolean hasRotation = false;
        int rotationAngle = 0;
        int resId = 0;
        if (!TextUtils.isEmpty(this.windText) && this.windText.equals(windDir) && (windDrawable != null)) {
            return;
        }

        windText = windDir;
        // Breeze, not-fixed and empty text get the no-wind icon, and rotate gets its own icon. Any
        // other text becomes an angle, and angle 0 uses the plain direction bitmap.
        if (getStringById(R.string.trend_wind_breeze).equals(windDir) || getStringById(R.string.trend_wind_nofixd).equals(windDir)) {
            resId = R.drawable.main_icon_wind_no;
            rotationAngle = 0;
        } else if (getStringById(R.string.trend_wind_rotate).equals(windDir)) {
            resId = R.drawable.main_icon_wind_rotate;
            rotationAngle = 0;
        } else if (!TextUtils.isEmpty(windDir)) {
            resId = R.drawable.main_wind_direction;
            rotationAngle = windDirectionToDegree(windDir);
            if (rotationAngle != 0) {
                hasRotation = true;
            }
        } else {
            resId = R.drawable.main_icon_wind_no;
            rotationAngle = 0;
        }
        Drawable windDrawable = null;
        // Rotated icons are drawables cached by angle. The others are bitmaps cached by resource
        // id and wrapped in a new BitmapDrawable on every change, with windIconSize taken from the
        // decoded height.
        if (hasRotation) {
            windDrawable = this.windDrawableCache.get(rotationAngle);
            if (windDrawable == null) {
                windDrawable = loadWindDrawable(rotationAngle);
                this.windDrawableCache.put(rotationAngle, windDrawable);
            }
        } else {
            Bitmap windBitmap = this.windBitmapCache.get(resId);
            if ((windBitmap == null) || (windBitmap.isRecycled()) || (windBitmap.getHeight() <= 0)) {
                windBitmap = BitmapFactory.decodeResource(getResources(), resId);
                this.windIconSize = windBitmap.getHeight();
                this.windBitmapCache.put(resId, windBitmap);
            }
            windDrawable = new BitmapDrawable(getResources(), windBitmap);
        }

        // If only rotated icons have loaded so far, the size comes from the plain direction
        // bitmap's width, decoded again on each call until it is set.
        if (windIconSize <= 0) {
            windIconSize = BitmapFactory.decodeResource(getResources(), R.drawable.main_wind_direction).getWidth();
        }

        this.windDrawable = windDrawable;
    }

    /**
     * Maps 45 to 315 to the matching pre-rotated resource and any other angle to the 0 one. It
     * returns null without an application context, or on failure, which is logged.
     */
    private Drawable loadWindDrawable(int angle) {
        int resId = 0;
        Drawable drawable = null;
        try {
            if (appContext != null) {
                switch (angle) {
                    case 45:
                        resId = R.drawable.main_wind_direction_45;
                        break;
                    case 90:
                        resId = R.drawable.main_wind_direction_90;
                        break;
                    case 135:
                        resId = R.drawable.main_wind_direction_135;
                        break;
                    case 180:
                        resId = R.drawable.main_wind_direction_180;
                        break;
                    case 225:
                        resId = R.drawable.main_wind_direction_225;
                        break;
                    case 270:
                        resId = R.drawable.main_wind_direction_270;
                        break;
                    case 315:
                        resId = R.drawable.main_wind_direction_315;
                        break;
                    default:
                        resId = R.drawable.main_wind_direction_0;
                        break;
                }
                drawable = appContext.getResources().getDrawable(resId);
            }
        } catch (Throwable th) {
            Logger.logThrowable("Today24HourView", th);
        }

        return drawable;
    }

    /**
     * Empty text, trend_wind_1 and unknown text give 0; trend_wind_2 to trend_wind_8 give 45 to
     * 315 in 45-degree steps, matched against localized strings.
     */
    public int windDirectionToDegree(String direction) {
        int rotation = 0;
        if (!TextUtils.isEmpty(direction) && !direction.equals(getStringById(R.string.trend_wind_1))) {
            if (direction.equals(getStringById(R.string.trend_wind_2))) {
                return 45;
            } else if (direction.equals(getStringById(R.string.trend_wind_3))) {
                return 90;
            } else if (direction.equals(getStringById(R.string.trend_wind_4))) {
                return 135;
            } else if (direction.equals(getStringById(R.string.trend_wind_5))) {
                return 180;
            } else if (direction.equals(getStringById(R.string.trend_wind_6))) {
                return 225;
            } else if (direction.equals(getStringById(R.string.trend_wind_7))) {
                return 270;
            } else if (direction.equals(getStringById(R.string.trend_wind_8))) {
                return 315;
            } else {
                return 0;
            }
        }

        return rotation;
    }

    /**
     * Needs appContext, which the constructor sets.
     */
    private String getStringById(int resId) {
        return appContext.getResources().getString(resId);
    }

    /**
     * One listener at a time; passing null stops all callbacks, since every call site checks for
     * null.
     */
    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }
}
