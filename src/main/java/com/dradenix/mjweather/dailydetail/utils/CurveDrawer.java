/*
 * Draws a forecast trend curve onto an Android Canvas in one of several layouts: daily columns
 * with labels stacked above or below the line, or 24-hour, air-quality and tide charts with a
 * horizontal grid. drawCurve first sets shared static state: value range, pixels per unit, column
 * width, first-point offset and chart type. drawYAxis and valueToY then read that state, so they
 * only give meaningful results inside a drawCurve call. Paints and bitmaps are built by
 * initResources on the first draw and reused afterwards. For the grid charts, each call also
 * rebuilds a public vector of tagged marker points describing the layout just drawn.
 */
package com.dradenix.mjweather.dailydetail.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextUtils;

import com.dradenix.base.WeatherIconMapper;
import com.dradenix.mjweather.R;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.weatherbg.util.others.WeatherBgResources;
import com.garvenia.searchweather.enumdata.ALIGN_TYPE;
import com.garvenia.searchweather.location.CityLocation;
import com.garvenia.searchweather.location.GeoPoint;

import java.text.DecimalFormat;
import java.util.Vector;

public class CurveDrawer {
    /**
     * Set once initResources has finished; ensureInitialized checks it so paints and bitmaps are
     * only built on the first draw.
     */
    private static boolean initialized = false;
    /**
     * Layout markers from the last HOUR24 draw, identified by their name tag: an x-range entry, a
     * first-point entry, then one entry per grid line. Cleared and refilled on every HOUR24 call.
     */
    public static Vector<CityLocation> hourData = new Vector<CityLocation>();
    /**
     * Same marker layout as hourData, rebuilt on every AQI draw.
     */
    public static Vector<CityLocation> aqiData = new Vector<CityLocation>();
    /**
     * Same marker layout, rebuilt on every TIDE draw, plus a TAG_SEA_LEVEL entry when the
     * reference level lies inside the value range.
     */
    public static volatile Vector<CityLocation> tideData = new Vector<CityLocation>();
    /**
     * Value range of the current draw, either passed in by the caller or computed from the data;
     * drawYAxis and valueToY read it.
     */
    private static float minValue, maxValue;
    /**
     * Pixels per value unit for the current draw; valueToY multiplies by it.
     */
    private static float yScale;
    /**
     * Pixel spacing between consecutive points; a point's x is its longitude times this, plus the
     * first-point x.
     */
    private static float columnWidth;
    private static Paint linePaint;
    private static Paint pointPaint;
    private static Paint textPaint;
    private static Paint dataTextPaint;
    private static Paint bitmapPaint;
    private static Paint bigTextPaint;
    private static Paint smallTextPaint;
    private static Paint xSmallTextPaint;
    private static Paint iconPaint;
    private static Paint gridPaint;
    private static float bigTextSize = 0f;
    private static float textSize = 0f;
    private static float smallTextSize = 0f;
    private static float dataTextSize = 0f;
    private static float xSmallTextSize = 0f;
    private static int screenWidth = 0;
    /**
     * Line width in pixels. initResources replaces it with 5, 3 or 2 depending on screen width,
     * and dimmed points use 70% of it.
     */
    private static int strokeWidth = 7;

    /**
     * Scale applied to the point-marker bitmap, chosen from the screen width in initResources.
     */
    public static float scale = 1f;
    private static Bitmap pointBitmap;
    private static PaintFlagsDrawFilter drawFilter;
    /**
     * Gap from the caller's left shift to the first point, a fraction of columnWidth that differs
     * per chart type.
     */
    private static float xOffset;
    /**
     * Chart type of the current draw. valueToY switches on this field, so it must be set before
     * any value is mapped.
     */
    private static TYPE chartType;
    /**
     * Pixel height of the weather icons, read from the first icon; it keeps its previous value (0
     * at start) if icon loading fails, which shrinks the space reserved for icons.
     */
    private static int iconHeight = 0;

    /**
     * Delegates with isHotWater false, so DAYS_DOWN never draws the level badge through this
     * overload.
     */
    public synchronized static void drawCurve(Canvas canvas, Vector<CityLocation> list, float width, float height,
                                              float min, float max, float over, int lightCount, TYPE p_chartType, float animProgress) { // 绘制趋势预报
        drawCurve(canvas, list, width, height, min, max, over, lightCount, p_chartType, animProgress, false);
    }

    /**
     * Each point's longitude is its column index and its latitude is the plotted value. Points
     * with an index below lightCount are dimmed. animProgress must be between 0 and 1; it animates
     * the values and, for grid charts, clips drawing to that fraction of the width. Bad arguments
     * are logged and nothing is drawn.
     */
    public synchronized static void drawCurve(Canvas canvas, Vector<CityLocation> list, float width, float height,
                                              float min, float max, float over, int lightCount, TYPE p_chartType, float animProgress, boolean isHotWater) { // 绘制趋势预报
        if (canvas == null || list == null || list.size() == 0 || width <= 0 || max < min || height <= 0
                || animProgress < 0 || animProgress > 1) {
            Logger.e(CurveDrawer.class.getSimpleName(), "Parameter Error in CurveDrawer.draw()!");
            return;
        }
        // Passing -65535 as both min and max asks for the range to be taken from the data.
        // computeRange returns the minimum as longitude and the maximum as latitude.
        if (max == -65535 && min == -65535) {
            GeoPoint latLon = TideDataUtils.computeRange(list);
            minValue = latLon.getLongitude();
            maxValue = latLon.getLatitude();
        } else {
            minValue = min;
            maxValue = max;
        }
        int size = list.size();
        chartType = p_chartType;
        ensureInitialized();
        canvas.setDrawFilter(drawFilter);
        // A flat series has no spread; any positive divisor keeps every point on one finite line.
        float range = maxValue > minValue ? maxValue - minValue : 1f;

        // The "ffgg" sample has both ascenders and descenders, so the measured height covers a
        // full text line.
        float titleH = AlignDrawer.measureTextHeight("ffgg", CurveDrawer.textPaint);//title text height
        float dateH = AlignDrawer.measureTextHeight("ffgg", bigTextPaint);// data text height
        // Default vertical reserve for the daily layouts: two text lines, the date line, one icon
        // and 48dp of padding.
        float yAxis_OffH = 2 * titleH + dateH + iconHeight + CurveDrawer.dpToPx(48);
        switch (chartType) {
            case DAYS_UP:
                columnWidth = width / size;
                xOffset = 0.5f * columnWidth;
                // yScale uses the default reserve twice, once above and once below the curve,
                // before the top offset is replaced. For example, height 600, reserve 150 and
                // range 10 give 30 px per unit.
                yScale = (height - 2 * yAxis_OffH) / range;
                // The curve's top now sits below three text lines, the date, the icon and 36dp,
                // matching the label stack drawn above each point.
                yAxis_OffH = 3 * titleH + dateH + iconHeight + CurveDrawer.dpToPx(36);
                break;
            case DAYS_DOWN:
                columnWidth = width / size;
                xOffset = 0.5f * columnWidth;
                yScale = (height - 2 * yAxis_OffH) / range;
                // The top offset depends on whether the badge and level row is drawn under each
                // column.
                if (isHotWater) {
                    yAxis_OffH = 2 * titleH + dateH + iconHeight + CurveDrawer.dpToPx(62);
                } else {
                    yAxis_OffH = 4 * titleH + dateH + iconHeight + CurveDrawer.dpToPx(53);
                }
                break;
            case HOUR24:
                // Reveals the chart from left to right: only the first animProgress of the width
                // is painted. For example, 0.5 on a 600px canvas clips at 300px.
                canvas.clipRect(0, 0, width * animProgress, height);
                // Columns fill size + 0.3 widths. With 10 points on 300px, columnWidth is about
                // 29.1 and xOffset about 26.2.
                columnWidth = width / (size + 0.3f);
                xOffset = 0.9f * columnWidth;

                // The top reserve is an icon height plus 7dp, for the icons drawn above points.
                // The bottom reserve is one text line plus 17dp, for the hour labels.
                yAxis_OffH = iconHeight + CurveDrawer.dpToPx(7);
                yScale = (height - yAxis_OffH - (titleH + CurveDrawer.dpToPx(17))) / range;
                // Markers are added in a fixed order: x range, first-point x, then the four grid
                // lines from drawYAxis.
                if (hourData == null) {
                    hourData = new Vector<CityLocation>();
                } else {
                    hourData.clear();
                }
                CityLocation xRangePoint = new CityLocation(0, width);
                xRangePoint.setName("TAG_X_RANGE");
                hourData.add(xRangePoint);

                CityLocation xAxisPoint = new CityLocation(xOffset, 0.5f * columnWidth);
                xAxisPoint.setName("TAG_BEGIN_AND_END_X");
                hourData.add(xAxisPoint);

                drawYAxis(canvas, width, over, yAxis_OffH);//画y轴
                break;
            case AQI:
                canvas.clipRect(0, 0, width * animProgress, height);
                columnWidth = width / (size + 0.3f);
                xOffset = 0.8f * columnWidth;

                // Reserves two text lines plus 24dp at the top for the time labels drawn 12dp
                // below the canvas top.
                yAxis_OffH = 2 * titleH + CurveDrawer.dpToPx(24);
                yScale = (height - yAxis_OffH - (titleH + CurveDrawer.dpToPx(17))) / range;
                if (aqiData == null) {
                    aqiData = new Vector<CityLocation>();
                } else {
                    aqiData.clear();
                }
                CityLocation aqirPoint = new CityLocation(0, width);
                aqirPoint.setName("TAG_X_RANGE");
                aqiData.add(aqirPoint);

                aqirPoint = new CityLocation(xOffset, 0.5f * columnWidth);
                aqirPoint.setName("TAG_BEGIN_AND_END_X");
                aqiData.add(aqirPoint);

                drawYAxis(canvas, width, over, yAxis_OffH);//画y轴
                break;
            case TIDE:
                canvas.clipRect(0, 0, width * animProgress, height);
                columnWidth = width / (size + 0.3f);
                xOffset = 0.8f * columnWidth;

                yAxis_OffH = titleH + CurveDrawer.dpToPx(17);
                yScale = (height - yAxis_OffH - (titleH + CurveDrawer.dpToPx(17))) / range;
                if (tideData == null) {
                    tideData = new Vector<CityLocation>();
                } else {
                    tideData.clear();
                }
                CityLocation tidePoint = new CityLocation(0, width);
                tidePoint.setName("TAG_X_RANGE");
                tideData.add(tidePoint);

                tidePoint = new CityLocation(xOffset, 0.5f * columnWidth);
                tidePoint.setName("TAG_BEGIN_AND_END_X");//x轴的点
                tideData.add(tidePoint);

                // The first point's province text holds the reference level. If it is not a
                // number, refValue keeps -65535.
                float refValue = -65535;
                try {
                    refValue = Float.parseFloat(list.get(0).getProvince());//基准值
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
				/* 当基准值在Y轴数据范围之外时，不显示该线 */
                if (refValue >= minValue && refValue <= maxValue) {
                    // Converted with progress 1, so the reference line sits at its final height
                    // while the curve animates. With progress 1, valueToY reduces to (maxValue -
                    // value) * yScale.
                    refValue = yAxis_OffH + valueToY(refValue, 1, null);
                    CityLocation refPoint = new CityLocation(0, refValue);
                    refPoint.setName("TAG_SEA_LEVEL");
                    tideData.add(refPoint);//海拔调和线的点
                }
                drawYAxis(canvas, width, over, yAxis_OffH);
                break;
            default:
                xOffset = 0.5f * columnWidth;
                break;
        }

        // Icon id of the previous point, used by HOUR24 to avoid repeating an icon; -1 before the
        // first point.
        int currIconVal = -1;
        // Points sit at firstPointX + index * columnWidth. For example, DAYS_UP with 7 points on
        // 700px and over 0 gives columnWidth 100 and xOffset 50, so points land at 50, 150, … 650.
        float firstPointX = over + xOffset;//第一个数据点的x坐标值

        for (int i = 0; i < size; i++) {
            // The paints are shared across points, so every point resets all alphas and the line
            // width rather than inheriting them from the previous point.
            if (i < lightCount) {
                linePaint.setAlpha(80);//线颜色
                linePaint.setStrokeWidth(strokeWidth * 0.7f);
                pointPaint.setAlpha(80);
                textPaint.setAlpha(100);
                bigTextPaint.setAlpha(100);
                smallTextPaint.setAlpha(100);
                dataTextPaint.setAlpha(100);
                xSmallTextPaint.setAlpha(255);
                iconPaint.setAlpha(80);
                bitmapPaint.setAlpha(190);//灰色 小圆点值
            } else {
                linePaint.setAlpha(255);
                linePaint.setStrokeWidth(strokeWidth);
                pointPaint.setAlpha(255);
                textPaint.setAlpha(255);
                bigTextPaint.setAlpha(255);
                smallTextPaint.setAlpha(255);
                dataTextPaint.setAlpha(100);
                xSmallTextPaint.setAlpha(255);
                iconPaint.setAlpha(255);
                bitmapPaint.setAlpha(255);//小圆点值
            }
            CityLocation rook = list.get(i);
            CityLocation rook_next = null;
            float pointY = yAxis_OffH + valueToY(rook.getLatitude(), animProgress, p_chartType);

            // Each segment runs from this point to the next, so the last point draws no line. The
            // segment uses this point's paint, so the segment leaving the last dimmed point is
            // dimmed too.
            if (i < size - 1) {
                rook_next = list.get(i + 1);
                canvas.drawLine(firstPointX + rook.getLongitude() * columnWidth, pointY, firstPointX
                                + rook_next.getLongitude() * columnWidth, yAxis_OffH + valueToY(rook_next.getLatitude(), animProgress, p_chartType),
                        linePaint);
            }

            int rookIconVal = -1;
            // The province text is read as the weather icon id. Missing or non-numeric text leaves
            // -1, for which getIconById returns null.
            try {
                rookIconVal = isValidText(rook.getProvince()) ? Integer.parseInt(rook.getProvince()) : -1;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (isValidText(rook.getAlias())) {
                try {
                    rook.getAlias();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // For HOUR24, AQI and TIDE, the name is the bottom label. The code is drawn beside the
            // point, or along the top for AQI.
            String tempText = rook.getName();
            String timeText = rook.getCode();

            // draw child
            switch (chartType) {
                case DAYS_UP:
                    AlignDrawer.drawTextAt(canvas, textPaint, ALIGN_TYPE.CENTER_BOTTOM,
                            firstPointX + rook.getLongitude() * columnWidth, pointY - CurveDrawer.dpToPx(7), timeText);

                    // Labels stack downward from 12dp below the top: street, address, district,
                    // then the icon. Each step adds one line height plus 5dp.
                    float roof = CurveDrawer.dpToPx(12);
                    AlignDrawer.drawTextAt(canvas, bigTextPaint, ALIGN_TYPE.CENTER_TOP,
                            firstPointX + rook.getLongitude() * columnWidth, roof, rook.getStreet());

                    roof += dateH + CurveDrawer.dpToPx(5);// 城市

                    String curCity = rook.getAddress();
                    AlignDrawer.drawTextAt(canvas, dataTextPaint, ALIGN_TYPE.CENTER_TOP,
                            firstPointX + rook.getLongitude() * columnWidth, roof, curCity);

                    roof += titleH + CurveDrawer.dpToPx(5);//区域
                    curCity = rook.getDistrict();
                    Paint cityPaint = textPaint;
                    // Names of exactly four characters switch to the small paint. Longer ones are
                    // also cut to their first three characters plus "...".
                    if (curCity.length() >= 4) {
                        cityPaint = smallTextPaint;
                        if (curCity.length() > 4) {
                            curCity = curCity.substring(0, 3) + "...";
                        }
                    }
                    AlignDrawer.drawTextAt(canvas, cityPaint, ALIGN_TYPE.CENTER_TOP,
                            firstPointX + rook.getLongitude() * columnWidth, roof, curCity);
                    roof += titleH + CurveDrawer.dpToPx(5);// 天气图标

                    Bitmap bm = WEATHER_ICON.getIconById(rookIconVal);
                    AlignDrawer.drawBitmapAt(canvas, iconPaint, ALIGN_TYPE.CENTER_TOP, firstPointX + rook.getLongitude()
                            * columnWidth, roof, bm);
                    break;
                case DAYS_DOWN:
                    AlignDrawer.drawTextAt(canvas, textPaint, ALIGN_TYPE.CENTER_TOP,
                            firstPointX + rook.getLongitude() * columnWidth, pointY + CurveDrawer.dpToPx(7), timeText);

                    // Labels stack upward from 18dp above the bottom: the optional badge and level
                    // text, then the district, then the icon.
                    float floor = height - CurveDrawer.dpToPx(18);

                    curCity = rook.getDistrict();
                    cityPaint = textPaint;
                    if (curCity.length() >= 4) {
                        cityPaint = smallTextPaint;
                        if (curCity.length() > 4) {
                            curCity = curCity.substring(0, 3) + "...";
                        }
                    }
                    if (isHotWater) {
                        AlignDrawer.drawLevelBadge(canvas, ALIGN_TYPE.CENTER_BOTTOM, rook.getCityId(), new GeoPoint(firstPointX + rook.getLongitude() * columnWidth, floor));
                        String exponentLevel = rook.getCity();
                        float density = DeviceUtil.getDensity();

                        float offsetLevel;
                        // The bottom gap for the level text grows with screen density: below 3
                        // gives 16dp, 3 up to 3.5 gives 16.5dp, 3.5 up to 4 gives 17dp, and 4 or
                        // more gives 17.5dp.
                        if (density < 3) {
                            offsetLevel = CurveDrawer.dpToPx(16);
                        } else if (density >= 3 && density < 3.5) {
                            offsetLevel = CurveDrawer.dpToPx(16.5f);
                        } else if (density >= 3.5 && density < 4) {
                            offsetLevel = CurveDrawer.dpToPx(17);
                        } else {
                            offsetLevel = CurveDrawer.dpToPx(17.5f);
                        }
                        if (!TextUtils.isEmpty(exponentLevel)) {
                            // Only the first two characters of the level text are shown.
                            if (exponentLevel.length() > 2) {
                                exponentLevel = exponentLevel.substring(0, 2);
                            }
                            AlignDrawer.drawTextAt(canvas, xSmallTextPaint, ALIGN_TYPE.CENTER_BOTTOM,
                                    firstPointX + rook.getLongitude() * columnWidth, height - offsetLevel, exponentLevel);
                        }
                        // Lifts the district line above the level text by one line height plus
                        // 5dp.
                        floor = height - offsetLevel - (titleH + CurveDrawer.dpToPx(5));
                    }

                    AlignDrawer.drawTextAt(canvas, cityPaint, ALIGN_TYPE.CENTER_BOTTOM,
                            firstPointX + rook.getLongitude() * columnWidth, floor, curCity);
                    floor = floor - (titleH + CurveDrawer.dpToPx(5));// 天气图标


                    Bitmap bm1 = WEATHER_ICON.getIconById(rookIconVal);
                    AlignDrawer.drawBitmapAt(canvas, iconPaint, ALIGN_TYPE.CENTER_BOTTOM, firstPointX + rook.getLongitude()
                            * columnWidth, floor, bm1);
                    break;
                case HOUR24: //0点~24点 曲线
                    AlignDrawer.drawTextAt(canvas, CurveDrawer.textPaint, ALIGN_TYPE.CENTER_BOTTOM,
                            firstPointX + rook.getLongitude() * columnWidth, height - CurveDrawer.dpToPx(8), tempText);//画"时-时"
                    // 绘制icon，与前一个点相同时不重复绘制
                    boolean notStartPoint = (i != lightCount);
                    // The icon is skipped when it matches the previous point's, except at the
                    // first undimmed point (i == lightCount), which always gets one. Icons 1, 1, 2
                    // with lightCount 0 draw at points 0 and 2. The break leaves only the switch,
                    // so the point marker is still drawn.
                    if (rookIconVal == currIconVal && notStartPoint) {
                        break;
                    }
                    bm = WEATHER_ICON.getIconById(rookIconVal);
                    AlignDrawer.drawBitmapAt(canvas, CurveDrawer.iconPaint, ALIGN_TYPE.CENTER_BOTTOM, firstPointX + rook.getLongitude()
                            * columnWidth, pointY - CurveDrawer.dpToPx(7), bm);
                    break;
                case AQI:
                    boolean notFirst = i != 0;
                    // The top time label is drawn only where the code differs from the previous
                    // point's, and never for point 0. Codes A, A, B, B label only point 2.
                    if (notFirst && !timeText.equals(list.get(i - 1).getCode())) {
                        AlignDrawer.drawTextAt(canvas, CurveDrawer.textPaint, ALIGN_TYPE.CENTER_TOP,
                                firstPointX + rook.getLongitude() * columnWidth, CurveDrawer.dpToPx(12), timeText);
                    }
                    // 绘制时间
                    AlignDrawer.drawTextAt(canvas, CurveDrawer.textPaint, ALIGN_TYPE.CENTER_BOTTOM,
                            firstPointX + rook.getLongitude() * columnWidth, height - CurveDrawer.dpToPx(8), tempText);//画"时-时"
                    break;
                case TIDE:
                    if (isValidText(timeText)) {
                        AlignDrawer.drawTextAt(canvas, CurveDrawer.textPaint, ALIGN_TYPE.CENTER_BOTTOM,
                                firstPointX + rook.getLongitude() * columnWidth, pointY - CurveDrawer.dpToPx(5), timeText);
                    }
                    AlignDrawer.drawTextAt(canvas, CurveDrawer.textPaint, ALIGN_TYPE.CENTER_BOTTOM,
                            firstPointX + rook.getLongitude() * columnWidth, height - CurveDrawer.dpToPx(8), tempText);//画"时-时"
                    break;
            }
            // 绘制点
            AlignDrawer.drawBitmapAt(canvas, bitmapPaint, ALIGN_TYPE.CENTER, firstPointX + rook.getLongitude()
                    * columnWidth, pointY, pointBitmap);//画点

            // Updated after the icon decision, even when the icon was skipped, so the next point
            // compares against this one.
            currIconVal = rookIconVal;
        }
    }

    /**
     * Draws four grid lines, at minValue plus 0, 1, 2 and 3 thirds of the range, and appends each
     * as a marker to the current chart type's vector; the lowest is tagged TAG_YAXIS_0. A range of
     * 10 to 25 gives lines at 10, 15, 20 and 25. It maps with progress 1, so the grid stays fixed
     * during the animation.
     */
    private static void drawYAxis(Canvas canvas, float width, float over, float yAxis_OffH) {
        float intervalY;
        int axisCount = 3;
        float axisStep = (maxValue - minValue) / axisCount;
        int i = 0;
        while (i < axisCount + 1) {
            float axisVar = minValue + axisStep * i;
            intervalY = yAxis_OffH + valueToY(axisVar, 1f, null);
            canvas.drawLine(0, intervalY, width, intervalY, gridPaint);
            String tag = "TAG_YAXIS";
            if (i == 0) {
                tag = "TAG_YAXIS_0";
            }
            CityLocation yAxisPoint = new CityLocation(0, intervalY);

            yAxisPoint.setName(tag);
            switch (chartType) {
                case HOUR24:
                    // The (int) cast truncates toward zero, so 12.7 becomes 12 before the
                    // temperature unit symbol is appended.
                    yAxisPoint.setCode((int) axisVar + UNIT_TEMP.getSymbolByCurrentUnitTemp());
                    hourData.add(yAxisPoint);
                    break;
                case AQI:
                    yAxisPoint.setCode((int) axisVar + "");
                    aqiData.add(yAxisPoint);
                    break;
                case TIDE:
                    // Tide labels keep at most one decimal: 1.0 becomes "1" and 2.46 becomes
                    // "2.5".
                    yAxisPoint.setCode(new DecimalFormat("#.#").format(axisVar) + "");
                    tideData.add(yAxisPoint);
                    break;
            }
            i++;
        }

    }

    /**
     * Calls initResources only until it has completed once.
     */
    private static void ensureInitialized() {
        if (!initialized) {
            initResources();
        }
    }

    /**
     * Reads text sizes and screen width, picks stroke width and point scale, then creates each
     * paint and the point bitmap only if it is missing. Calling it again refreshes sizes, stroke
     * width and scale. Existing paints keep their first text size, and the point bitmap is rebuilt
     * only if it is null or recycled.
     */
    public synchronized static void initResources() {
        bigTextSize = DeviceUtil.getDimension(R.dimen.curve_big_text_size);
        textSize = DeviceUtil.getDimension(R.dimen.curve_text_size);
        smallTextSize = DeviceUtil.getDimension(R.dimen.curve_small_text_size);
        dataTextSize = DeviceUtil.getDimension(R.dimen.curve_data_paint_size);
        xSmallTextSize = DeviceUtil.getDimension(R.dimen.curve_xsmall_text_size);
        screenWidth = DeviceUtil.getScreenWidth();

        try {
            // Touching an enum constant initializes WEATHER_ICON, which decodes and scales every
            // icon. Any failure is swallowed and iconHeight keeps its previous value.
            iconHeight = WEATHER_ICON.ICON_0.getBitmap().getHeight();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Above 720px: stroke 5 and scale 1.5. From 481 to 720px: 3 and 1. At 480px or below: 2
        // and 0.8.
        if (screenWidth > 720) {
            strokeWidth = 5;
            CurveDrawer.scale = 1.5f;
        } else if (screenWidth > 480) {
            strokeWidth = 3;
            CurveDrawer.scale = 1;
        } else {
            strokeWidth = 2;
            CurveDrawer.scale = 0.8f;
        }
        if (linePaint == null) {
            linePaint = new Paint();
            // 0xFFFFFF as an ARGB int has zero alpha, so the setAlpha that follows is what makes
            // each white paint visible.
            linePaint.setColor(0xFFFFFF);
            linePaint.setAlpha(255);
            linePaint.setStrokeWidth(strokeWidth);
            linePaint.setStyle(Paint.Style.STROKE);
        }
        if (pointPaint == null) {
            pointPaint = new Paint();
            pointPaint.setColor(0xFFFFFF);
            pointPaint.setAlpha(255);
            pointPaint.setStrokeWidth(2);
            pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        if (gridPaint == null) {
            gridPaint = new Paint();
            gridPaint.setColor(0xFFFFFF);
            gridPaint.setAlpha(25);
            gridPaint.setStrokeWidth(1);
            gridPaint.setTextSize(textSize);
            gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTextSize(textSize);
            textPaint.setColor(0xFFFFFF);
            textPaint.setAlpha(255);
        }
        if (bigTextPaint == null) {
            bigTextPaint = new Paint();
            bigTextPaint.setColor(0xFFFFFF);
            bigTextPaint.setAlpha(255);
            bigTextPaint.setTextSize(bigTextSize);
        }
        if (smallTextPaint == null) {
            smallTextPaint = new Paint();
            smallTextPaint.setColor(0xFFFFFF);
            smallTextPaint.setAlpha(255);
            smallTextPaint.setTextSize(smallTextSize);
        }
        if (dataTextPaint == null) {
            dataTextPaint = new Paint();
            dataTextPaint.setTextSize(dataTextSize);
            dataTextPaint.setColor(0xFFFFFF);
            // Starts at alpha 100, and drawCurve also sets 100 for both dimmed and normal points.
            dataTextPaint.setAlpha(100);
        }
        if (xSmallTextPaint == null) {
            xSmallTextPaint = new Paint();
            xSmallTextPaint.setColor(0xFFFFFF);
            xSmallTextPaint.setAlpha(100);
            xSmallTextPaint.setTextSize(xSmallTextSize);
        }


        if (iconPaint == null) {
            iconPaint = new Paint();
            iconPaint.setColor(0xFFFFFF);
            iconPaint.setAlpha(255);
        }
        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
            bitmapPaint.setAlpha(255);
        }
        if (pointBitmap == null || pointBitmap.isRecycled()) {
            pointBitmap = decodeScaledBitmap(R.drawable.forecast_curve_point, scale);
        }
        if (drawFilter == null) {
            // Adds anti-aliasing and bitmap filtering to everything drawn on the canvas it is set
            // on.
            drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        initialized = true;
    }

    public static float getTextSize() {
        return textSize;
    }

    /**
     * Rounds to the nearest pixel for positive values. For example, 16.5dp at density 3 gives 49.5
     * + 0.5, truncated to 50px.
     */
    private static int dpToPx(double dp) {
        return (int) (DeviceUtil.getDensity() * dp + 0.5);
    }

    /**
     * One bitmap scaled to 33dp per supported weather id, all decoded when the enum is first used.
     * The number after ICON_ is the lookup id.
     */
    private enum WEATHER_ICON {
        ICON_0, ICON_30, ICON_1, ICON_31, ICON_2, ICON_3, ICON_33, ICON_4, ICON_5,
        ICON_6, ICON_7, ICON_8, ICON_9, ICON_10, ICON_11, ICON_13, ICON_34,
        ICON_14, ICON_15, ICON_16, ICON_17, ICON_18, ICON_32, ICON_19, ICON_20,
        ICON_36, ICON_21, ICON_29, ICON_35, ICON_45, ICON_46, ICON_1001,
        ICON_1002, ICON_na;

        private Bitmap mBitmap;

        /**
         * Ids 1001 and 1002 map to the sunrise and sunset drawables; other ids go through
         * WeatherIconMapper. ICON_na has no number, so parsing throws and the na drawable is used.
         */
        WEATHER_ICON() {
            String iconName = name();
            try {
                int iconId = Integer.parseInt(iconName.substring("ICON_".length()));
                if (iconId == 1001) {
                    iconId = R.drawable.sunrise;
                } else if (iconId == 1002) {
                    iconId = R.drawable.sunset;
                } else {
                    WeatherIconMapper weatherIconMapper = new WeatherIconMapper(iconId);
                    iconId = weatherIconMapper.getWeatherIconRes(false);
                }
                mBitmap = loadScaledIcon(iconId, 33);
            } catch (NumberFormatException e) {
                mBitmap = loadScaledIcon(R.drawable.na, 33);
            }
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        /**
         * Returns null for negative ids and for ids without a matching constant, because valueOf
         * throws and the exception is ignored. ICON_na cannot be reached by id.
         */
        public static Bitmap getIconById(int iconId) {
            Bitmap bitmap = null;
            WEATHER_ICON img = null;
            if (iconId >= 0) {
                try {
                    img = WEATHER_ICON.valueOf("ICON_" + iconId);
                } catch (Exception e) {
                }
                if (img != null) {
                    bitmap = img.getBitmap();
                }
            }
            return bitmap;
        }

    }

    /**
     * Scales the decoded bitmap so both sides become width dp, which stretches non-square sources.
     * If decoding fails or width is not positive, the unscaled clear drawable is returned instead.
     */
    private static Bitmap loadScaledIcon(int iconId, int width) {
        Bitmap bm = WeatherBgResources.decodeRawBitmap(iconId);
        Matrix matrix = null;
        if (bm != null && width > 0) {
            matrix = new Matrix();
            matrix.postScale((float) CurveDrawer.dpToPx(width) / bm.getWidth(),
                    (float) CurveDrawer.dpToPx(width) / bm.getHeight());
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } else {
            bm = WeatherBgResources.decodeRawBitmap(R.drawable.clear);
        }
        return bm;
    }

    /**
     * Scales uniformly by scale. Falls back to the raw clear drawable when decoding fails or scale
     * is zero or negative.
     */
    private static Bitmap decodeScaledBitmap(int drawableId, float scale) {
        Bitmap bm = BitmapFactory.decodeResource(AppContext.getContext().getResources(),
                drawableId);
        Matrix matrix = null;
        if (bm != null && !(scale <= 0)) {
            matrix = new Matrix();
            matrix.postScale(scale, scale);
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } else {
            bm = WeatherBgResources.decodeRawBitmap(R.drawable.clear);
        }
        return bm;
    }

    /**
     * Maps a value to a pixel offset below the plot top, with larger values higher up; it switches
     * on the static chartType. At progress 1 every case gives (maxValue - value) * yScale. DAYS_UP
     * multiplies the whole offset by progress, so points drop from the top. HOUR24, AQI and WIND
     * start at one third of the range above minValue, TIDE at one sixth, and other types at the
     * bottom.
     */
    private static float valueToY(float value, float animProgress, TYPE chartType) {
        float y;
        switch (CurveDrawer.chartType) {
            case DAYS_UP:
                y = (maxValue - value) * animProgress * yScale;
                break;
            case WIND:
            case HOUR24:
            case AQI:
                final int AXIS_COUNT = 3;
                float axisStep2 = (maxValue - minValue) / AXIS_COUNT;
                // For example, min 0, max 30, value 30 and progress 0.5 give (30 - 15 - 0 - 5) *
                // yScale = 10 * yScale, the final height of value 20.
                y = (maxValue - (value - minValue) * animProgress - minValue - axisStep2 * (1 - animProgress)) * yScale;
                break;
            case TIDE:
                final int AXIS_COUNT2 = 6;
                float axisStep3 = (maxValue - minValue) / AXIS_COUNT2;
                y = (maxValue - (value - minValue) * animProgress - minValue - axisStep3 * (1 - animProgress)) * yScale;
                break;
            default:
                y = (maxValue - (value - minValue) * animProgress - minValue) * yScale;
                break;
        }
        return y;
    }

    /**
     * Rejects null, empty text and the literal text "null".
     */
    public static boolean isValidText(String string) {
        return string != null && !TextUtils.isEmpty(string) && !"null".equals(string);
    }

    /**
     * HOUR24, AQI and TIDE draw a grid and fill marker vectors. DAYS_UP and DAYS_DOWN stack labels
     * above or below the curve. WIND has its own case only in valueToY.
     */
    public enum TYPE {
        AQI, HOUR24, DAYS_UP, DAYS_DOWN, TIDE, WIND;
    }
}
