/*
 * Draws a 15-day forecast as one custom view. Each day gets a column with weekday, date, day and
 * night condition and icon, wind, an optional air-quality badge, and smoothed high and low
 * temperature curves between the two icon rows. setForecastData gives the list to a background
 * task that turns it into temperature points and computes the whole layout; onSizeChanged
 * schedules the same layout computation. Both paths fill shared lists and paths under one lock and
 * then set dataReady, and onDraw only paints those prepared items under the same lock. Pressing a
 * column highlights it briefly, and a confirmed tap reports its index to the listener.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dradenix.base.LevelResources;
import com.dradenix.base.WeatherIconMapper;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.entity.LocationPoint;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.units.UNIT_SPEED;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 15天天气折线图
 */
public class Forecast15DaysCurveView extends View {
	private static final String TAG = "Forecast15DaysCurveView";
	/**
	 * 高温曲线
	 */
	private Paint curvePaintHigh;

	/**
	 * 低温曲线
	 */
	private Paint curvePaintLow;

	/**
	 * 中间填充点
	 */
	private Paint dotPaintFill;

	/**
	 * 绘制图标的画笔
	 */
	private Paint iconPaint;

	/**
	 * 顶部分割线画笔
	 */
	private Paint dividerPaint;

	/**
	 * 条目分割线画笔
	 */
	private Paint gridPaint;

	/**
	 * 选中条目背景画笔
	 */
	private Paint selectionPaint;
	/**
	 * 天气标签画笔
	 */
	private Paint conditionPaint;

	/**
	 * 星期标签画笔
	 */
	private Paint highTempPaint;

	/**
	 * 日期、风向风力标签画笔
	 */
	private Paint windPaint;

	/**
	 * 温度及空气质量标签画笔
	 */
	private Paint aqiPaint;

	/**
	 * 条目分割线画笔高度
	 */
	private int lineWidth;

	/**
	 * 曲线路径高温
	 */
	private Path highCurvePath;

	/**
	 * 曲线路径低温
	 */
	private Path lowCurvePath;

	/**
	 * 网格线路径
	 */
	private Path gridPath;

	/**
	 * 高温点集
	 */
	private ArrayList<Point> highPoints;

	/**
	 * 低温点集
	 */
	private ArrayList<Point> lowPoints;

	/**
	 * x轴位置信息
	 */
	private ArrayList<Integer> xPositions;

	/**
	 * 最高温度
	 */
	private float maxValue = 1;

	/**
	 * 最低温度
	 */
	private float minValue;

	/**
	 * y坐标缩放比例
	 */
	private float yScale;

	/**
	 * 曲线图高度
	 */
	private int chartHeight;

	/**
	 * 整个view的宽高
	 */
	private int viewWidth, viewHeight;

	/**
	 * 绘制的点的半径
	 */
	private float pointRadius;

	/**
	 * 顶部边距
	 */
	private int padding;

	private int iconSize;
	private int conditionTextSize;
	private int highTextSize;
	private int smallGap;
	private int textGap;
	private int sectionGap;
	private int windTextSize;
	/**
	 * Per-day temperature points filled by loadData, where index i is day i; the temperature sits
	 * in the point's longitude and its formatted text in name.
	 */
	private Vector<LocationPoint> highTemps = new Vector<LocationPoint>();
	private Vector<LocationPoint> lowTemps = new Vector<LocationPoint>();
	/**
	 * Private copy of the last non-empty list passed in; computeLayout returns false while it is
	 * null or empty.
	 */
	private List<ForecastDayList.ForecastDay> forecastDays;
	private SimpleDateFormat dateFormat;
	/**
	 * Calendar in the data's zone, created by loadData and read in calculateLabels only for the
	 * day of week.
	 */
	private Calendar calendar;
	private GestureDetector gestureDetector;
	/**
	 * Pressed column: top and bottom span the full height set in onSizeChanged, while left and
	 * right are set on ACTION_DOWN and zeroed when the highlight ends.
	 */
	private RectF selectionRect;
	/**
	 * touched is true from ACTION_DOWN on a column until UP or CANCEL; highlightDone stays false
	 * until the highlight has shown for FADE_TIME_DELAY ms, so even a quick tap shows it briefly.
	 */
	private boolean touched;
	private boolean highlightDone = true;
	/**
	 * Uptime of the first frame drawn with the highlight; 0 or -1 means that frame has not
	 * happened yet.
	 */
	private long touchStartTime;
	/**
	 * Minimum time in ms the highlight stays visible, counted from its first drawn frame rather
	 * than from release.
	 */
	private static final int FADE_TIME_DELAY = 50;

	/**
	 * 条目间隔
	 */
	private float columnStep;
	/**
	 * Distance between the first two column centers, used as the column width for touches, the
	 * highlight and grid lines. It stays 0 until labels are computed for at least two days, and
	 * touches are ignored while it is 0.
	 */
	private int columnWidth;
	/**
	 * Half of one column; the center x of day i is columnOffset + i * columnStep.
	 */
	private int columnOffset;

	/**
	 * Preferred size supplied through setMeasuredSize and read by onMeasure; onDraw also passes
	 * measuredWidth to onSizeChanged.
	 */
	private int measuredWidth, measuredHeight;
	/**
	 * Index of the first day at or after local midnight today; days before it are drawn faded.
	 */
	private int todayIndex;

	/**
	 * Vertical band of the curves, set in calculateLabels from the rows above; chartBottom -
	 * chartTop equals chartHeight.
	 */
	private int chartBottom;
	private int chartTop;
	private int aqiTextSize;
	private int aqiTextHeight;
	private int aqiIconSize;
	private int aqiIconHeight;
	private String[] weekNames;
	/**
	 * Each holds fm.bottom + fm.top of its paint, used to center text baselines within a row.
	 */
	private int highTempTextHeight;
	private int conditionTextHeight;
	private int textColor;
	private int windTextHeight;

	/**
	 * Guards all layout state: the background tasks hold it while building, and onDraw and
	 * ACTION_DOWN hold it while reading.
	 */
	private final Object lock = new Object();
	/**
	 * Cleared while computeLayout rebuilds the lists, so onDraw skips the frame instead of drawing
	 * half-built data.
	 */
	private AtomicBoolean dataReady;

	/**
	 * Drawing items rebuilt on every layout: weekLabels use highTempPaint, detailLabels windPaint,
	 * conditionLabels conditionPaint and temperatureLabels aqiPaint.
	 */
	private List<LabelItem> weekLabels;
	private List<LabelItem> conditionLabels;
	private List<LabelItem> detailLabels;
	private List<LabelItem> temperatureLabels;
	private List<IconItem> iconItems;
	private List<AqiBadge> aqiItems;
	/**
	 * Shared by every icon decode; initialize sets inSampleSize from iconSize.
	 */
	private BitmapFactory.Options bitmapOptions;
	private Day15Listener day15Listener;

	/**
	 * Callbacks for a confirmed tap on a day column and for finished loading; the flag tells
	 * whether any day has an air-quality description.
	 */
	interface Day15Listener{
		void onDayClick(int index);
		void onDataLoaded(boolean hasAQI);
	}
	/**
	 * Recomputes the layout off the main thread after a size change and invalidates only if it
	 * succeeded. The view is held by a SoftReference, so the task does not keep it strongly
	 * reachable.
	 */
	private static class DrawTask extends MJAsyncTask<Void, Void, Boolean> {
		private SoftReference<Forecast15DaysCurveView> viewRef;

		DrawTask(Forecast15DaysCurveView view) {
			super(ThreadPriority.HIGH);
			viewRef = new SoftReference<Forecast15DaysCurveView>(view);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Forecast15DaysCurveView view = viewRef.get();
			if (view != null) {
				return view.computeLayout();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Forecast15DaysCurveView view = viewRef.get();
			if (view != null && result) {
				view.invalidate();
			}
		}
	}

	/**
	 * Loads a new list off the main thread. onDataLoaded receives whether any day has air-quality
	 * text, and the view is invalidated whether or not layout succeeded.
	 */
	private static class DataLoadTask extends MJAsyncTask<Void, Void, Boolean> {
		private SoftReference<Forecast15DaysCurveView> viewRef;
		private List<ForecastDayList.ForecastDay> forecastDays;
		private TimeZone zone;

		DataLoadTask(Forecast15DaysCurveView view,  List<ForecastDayList.ForecastDay> forecastDays, TimeZone zone) {
			super(ThreadPriority.HIGH);
			viewRef = new SoftReference<Forecast15DaysCurveView>(view);
			this.forecastDays = forecastDays;
			this.zone = zone;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Forecast15DaysCurveView view = viewRef.get();
			if (view != null) {
				return view.loadData(forecastDays, zone);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Forecast15DaysCurveView view = viewRef.get();
			if (view != null) {
				if (view.day15Listener != null){
					view.day15Listener.onDataLoaded(result);
				}
				view.invalidate();
			}
		}
	}


	public Forecast15DaysCurveView(Context context) {
		this(context, null);
	}

	public Forecast15DaysCurveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Forecast15DaysCurveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	/**
	 * Sizes are converted from dp first because initPaints reads lineWidth for the dash pattern.
	 * The text sizes and font metrics it sets are also read later by the layout.
	 */
	private void initialize(Context context) {
		dateFormat = new SimpleDateFormat("MM/dd", context.getResources().getConfiguration().locale);
		weekNames = getResources().getStringArray(R.array.week_array);

		// 颜色
		textColor = Color.WHITE;

		// 绘图初始化
		iconSize = dp2px(30);
		chartHeight = dp2px(85);
		padding = dp2px(10);
		textGap = dp2px(10);
		sectionGap = dp2px(15);
		smallGap = dp2px(2);
		pointRadius = dp2px(3);
		aqiIconHeight = dp2px(16);
		aqiIconSize = dp2px(30);
		lineWidth = dp2px(1);

		initPaints();

		highCurvePath = new Path();
		lowCurvePath = new Path();
		highCurvePath.setFillType(Path.FillType.WINDING);
		lowCurvePath.setFillType(Path.FillType.WINDING);
		selectionRect = new RectF(0, 0, 0, 0);
		// Tap confirmations are delivered on the main looper, whatever thread builds the view.
		gestureDetector = new GestureDetector(context, new TapListener(), new Handler(Looper.getMainLooper()));
		touched = false;
		dataReady = new AtomicBoolean(false);
		xPositions = new ArrayList<Integer>();
		highPoints = new ArrayList<Point>();
		lowPoints = new ArrayList<Point>();
		conditionLabels = new ArrayList<LabelItem>();
		weekLabels = new ArrayList<LabelItem>();
		detailLabels = new ArrayList<LabelItem>();
		temperatureLabels = new ArrayList<LabelItem>();
		iconItems = new ArrayList<IconItem>();
		aqiItems = new ArrayList<AqiBadge>();
		gridPath = new Path();
		bitmapOptions = new BitmapFactory.Options();
		// Icons are drawn at iconSize px, so small targets decode downsampled bitmaps. At density
		// 2, iconSize is 60, 120 / 60 = 2 and inSampleSize becomes 2. At density 3, 90 gives 1.33,
		// so full resolution is kept.
		if (iconSize < 120) {
			float scaleSize = 120 / (float) iconSize;
			if (scaleSize >= 2)
				bitmapOptions.inSampleSize = Math.round(scaleSize);
		}
		bitmapOptions.inJustDecodeBounds = false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only a real size change restarts layout; the selection always spans the full height.
		if (w != viewWidth || h != viewHeight) {
			viewHeight = h;
			viewWidth = w;
			selectionRect.top = 0;
			selectionRect.bottom = h;
			startLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The size comes from setMeasuredSize, not from content. resolveSize lets an exact spec
		// win and caps the value by an at-most spec; before setMeasuredSize is called, both values
		// are 0.
		int widthResult = resolveSize(measuredWidth, widthMeasureSpec);
		int heightResult = resolveSize(measuredHeight, heightMeasureSpec);
		setMeasuredDimension(widthResult, heightResult);
	}

	/**
	 * Returns at once; parsing and layout run on a CPU thread, and the listener hears of it in
	 * DataLoadTask.onPostExecute.
	 */
	public void setForecastData(List<ForecastDayList.ForecastDay> forecastDays, TimeZone zone) {
		new DataLoadTask(this, forecastDays, zone).execute(ThreadType.CPU_THREAD);
	}

	/**
	 * Runs on a worker thread under the lock and rebuilds highTemps and lowTemps; when the list is
	 * non-empty it also rebuilds the full layout. A null or empty list clears the temperature
	 * points and returns false without replacing forecastDays.
	 */
	private boolean loadData(List<ForecastDayList.ForecastDay> forecastDays, TimeZone zone) {
		boolean hasAqi = false;
		synchronized (lock) {
		    dateFormat.setTimeZone(zone);
		    maxValue = 1;
		    minValue = 0;
		    highTemps.clear();
		    lowTemps.clear();


	        // Local midnight today in the data's zone marks where past days end. Example: with
	        // days at midnight yesterday, today and tomorrow, todayIndex becomes 1.
	        Calendar calendar = Calendar.getInstance(zone, getResources().getConfiguration().locale);
	        calendar.setFirstDayOfWeek(Calendar.MONDAY);
	        calendar.set(Calendar.HOUR_OF_DAY, 0);
	        calendar.set(Calendar.MINUTE, 0);
	        calendar.set(Calendar.SECOND, 0);
	        calendar.set(Calendar.MILLISECOND, 0);

	        this.calendar = Calendar.getInstance(zone, getResources().getConfiguration().locale);
	        this.calendar.setFirstDayOfWeek(Calendar.MONDAY);

	        long todayMilliSec = calendar.getTimeInMillis();
	        boolean hasToday = false;

		    List<ForecastDayList.ForecastDay> days = null;
		    // The copy keeps later changes to the caller's list out of the layout.
		    if (forecastDays != null && !forecastDays.isEmpty()) {
		        days = new ArrayList<ForecastDayList.ForecastDay>();
		        days.addAll(forecastDays);
		    }

		    if (days != null && !days.isEmpty()) {
		        for (int i = 0; i < days.size(); i++) {
		            ForecastDayList.ForecastDay forecastDay = days.get(i);
		            LocationPoint max = new LocationPoint(i, forecastDay.mTemperatureHigh);
		            max.name = formatTemp(forecastDay.mTemperatureHigh);
		            max.timestamp = forecastDay.mPredictDate;
		            LocationPoint min = new LocationPoint(i, forecastDay.mTemperatureLow);
		            min.name = formatTemp(forecastDay.mTemperatureLow);
		            min.timestamp = forecastDay.mPredictDate;

		            // Only the first qualifying day sets todayIndex; if no day qualifies, the
		            // field keeps its earlier value, which starts at 0.
		            if (forecastDay.mPredictDate >= todayMilliSec && !hasToday) {
		                hasToday = true;
		                todayIndex = i;
		            }

		            if (!hasAqi && !TextUtils.isEmpty(forecastDay.mAqiDescription)) {
		                hasAqi = true;
		            }

		            highTemps.add(max);
		            lowTemps.add(min);
		        }

		    }
		    // computeLayout runs while the lock is still held; Java monitors are reentrant, so its
		    // own synchronized block does not block.
		    if (days != null && !days.isEmpty()) {
		        this.forecastDays = days;
		        computeLayout();
		    }
		}
		return hasAqi;
	}

	private void startLayout() {
		new DrawTask(this).execute(ThreadType.CPU_THREAD);
	}

	/**
	 * Builds every drawing item from forecastDays and the current size, returning false and
	 * leaving the items untouched when the size or data is missing. Step order matters.
	 * calculateRange must run before calculateScale, and x positions before labels.
	 * calculateLabels sets chartTop and chartBottom, which calculateScale and calculatePoints then
	 * read.
	 */
	private boolean computeLayout() {
		boolean result = false;
		synchronized (lock) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			if (viewWidth <= 0 || viewHeight <= 0 || forecastDays == null || forecastDays.isEmpty())
				return false;

			dataReady.set(false);
			xPositions.clear();
			conditionLabels.clear();
			weekLabels.clear();
			detailLabels.clear();
			temperatureLabels.clear();
			iconItems.clear();
			aqiItems.clear();
			gridPath.reset();
			highPoints.clear();
			lowPoints.clear();
			calculateRange(highTemps, lowTemps);
			calculateColumns();
			calculateXPositions();
			calculateLabels();
			calculateScale();
			calculatePoints();


			// The curve shaders switch at today's x. firstV is today's fraction of the way from
			// the first point to the last, so earlier segments use the half-transparent color and
			// later ones the opaque color. Example: 15 days with todayIndex 1 give firstV = 1/14,
			// about 0.07.
			float firstX = columnOffset + todayIndex * columnStep;
			float lastX = columnOffset + (forecastDays.size() - 1) * columnStep;

			float firstV = (firstX - columnOffset) / (lastX - columnOffset);
			LinearGradient highShader = new LinearGradient(columnOffset, 0, lastX, 0, new int[] { 0x80EECB2A,
			        0x80EECB2A, 0xFFEECB2A, 0xFFEECB2A }, new float[] { 0, firstV, firstV, 1 }, Shader.TileMode.MIRROR);

			LinearGradient lowShader = new LinearGradient(columnOffset, 0, lastX, 0, new int[] { 0x8086CCDB,
			        0x8086CCDB, 0xFF86CCDB, 0xFF86CCDB }, new float[] { 0, firstV, firstV, 1 }, Shader.TileMode.MIRROR);

			curvePaintHigh.setShader(highShader);
			curvePaintLow.setShader(lowShader);
			buildCurve(highPoints, highCurvePath);
			buildCurve(lowPoints, lowCurvePath);
			dataReady.set(true);
			result = true;
		}
		return result;
	}

	private String formatTemp(double temp) {
		return UNIT_TEMP.getValueStringByCurrentUnitTemp(temp, false);
	}

	/**
	 * 计算最大最小温度值
	 */
	private void calculateRange(Vector<LocationPoint> highTemps, Vector<LocationPoint> lowTemps) {
		// Starts from the extreme floats so that any reading replaces them. max comes only from
		// highs and min only from lows, over the shorter of the two lists.
		float max = -Float.MAX_VALUE;
		float min = Float.MAX_VALUE;
		int size = Math.min(highTemps.size(), lowTemps.size());
		LocationPoint maxTemp, minTemp;
		for (int i = 0; i < size; i++) {
			maxTemp = highTemps.get(i);
			minTemp = lowTemps.get(i);
			max = maxTemp.longitude > max ? maxTemp.longitude : max;
			min = minTemp.longitude < min ? minTemp.longitude : min;
		}
		maxValue = max;
		minValue = min;
	}

	/**
	 * 计算缩放比例
	 */
	private void calculateScale() {
		// Pixels per degree. Example: chartTop 200, chartBottom 370, a top high of 30 and a lowest
		// low of 10 give 170 / 20 = 8.5, so 30 maps to y 200 and 10 to y 370.
		yScale = (float) (chartBottom - chartTop) / (maxValue - minValue);
	}

	/**
	 * 计算栏位
	 */
	private void calculateColumns() {
		if (forecastDays.size() == 0)
			return;
		// Integer division: 1080 px over 15 days gives columnStep 72 and columnOffset 1080 / 30 =
		// 36, so centers fall at 36, 108, 180 and so on. Any leftover pixels stay at the right
		// edge.
		columnStep = viewWidth / forecastDays.size();
		columnOffset = viewWidth / (forecastDays.size() << 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Paints only what computeLayout prepared; nothing is drawn until dataReady is set.
		if (highCurvePath == null || !dataReady.get())
			return;
		curvePaintHigh.setStyle(Paint.Style.STROKE);
		curvePaintLow.setStyle(Paint.Style.STROKE);
		int currentHeight = getHeight();
		// If the height changed without onSizeChanged running, the new height is fed in so a new
		// layout is scheduled; this frame still draws the old layout.
		if (currentHeight != viewHeight) {
			Logger.e(TAG, "onDraw but viewHeight changed  oldViewHeight:" + viewHeight + " newViewHeight:" + currentHeight);
			onSizeChanged(measuredWidth, currentHeight, measuredWidth, currentHeight);
		}
		synchronized (lock) {
			// Top divider, drawn half a line width below the edge.
			canvas.drawLine(0, lineWidth >> 1, viewWidth, lineWidth >> 1, dividerPaint);
			drawPath(canvas, highCurvePath, curvePaintHigh);
			drawPath(canvas, lowCurvePath, curvePaintLow);

			// Dots are drawn after the curves so they sit on top; days before todayIndex get gray
			// dots.
			for (int i = 0; i < highPoints.size(); i++) {
			    Point point = highPoints.get(i);
			    drawDot(canvas, point.x, point.y, i < todayIndex);
			}
			for (int i = 0; i < lowPoints.size(); i++) {
			    Point point = lowPoints.get(i);
			    drawDot(canvas, point.x, point.y, i < todayIndex);
			}

			for (int i = 0; i < conditionLabels.size(); i++) {
			    LabelItem item = conditionLabels.get(i);
			    drawText(canvas, item.position, item.text, conditionPaint, item.past);
			}

			for (int i = 0; i < detailLabels.size(); i++) {
			    LabelItem item = detailLabels.get(i);
			    drawText(canvas, item.position, item.text, windPaint, item.past);
			}

			// aqiPaint is shared with the air-quality badges, which leave it white with their own
			// alpha, so its color is reset before the temperature labels.
			aqiPaint.setColor(textColor);
			for (int i = 0; i < temperatureLabels.size(); i++) {
			    LabelItem item = temperatureLabels.get(i);
			    drawText(canvas, item.position, item.text, aqiPaint, item.past);
			}

			for (int i = 0; i < weekLabels.size(); i++) {
			    LabelItem item = weekLabels.get(i);
			    drawText(canvas, item.position, item.text, highTempPaint, item.past);
			}

			for (int i = 0; i < iconItems.size(); i++) {
			    IconItem item = iconItems.get(i);
			    drawIcon(canvas, item);
			}
			for (int i = 0; i < aqiItems.size(); i++) {
			    AqiBadge item = aqiItems.get(i);
			    drawAqi(canvas, item);
			}

			canvas.drawPath(gridPath, gridPaint);

			// While pressed, the highlight is drawn every frame. After release it stays until
			// FADE_TIME_DELAY ms have passed since its first frame; then the rect collapses to
			// zero width and one more frame clears it. Example: released 20 ms after the first
			// frame, the next redraw comes 30 ms later and ends it; after a 200 ms press, the
			// frame after release ends it at once.
			if (touched || !highlightDone) {
				if (touchStartTime <= 0) {
					touchStartTime = SystemClock.uptimeMillis();
				}
				canvas.drawRect(selectionRect, selectionPaint);
				if (!touched) {
					long elapsed = SystemClock.uptimeMillis() - touchStartTime;
					if (elapsed > FADE_TIME_DELAY) {
						highlightDone = true;
						touchStartTime = -1;
						selectionRect.left = 0;
						selectionRect.right = 0;
						postInvalidate();
					} else {
						postInvalidateDelayed(Math.abs(FADE_TIME_DELAY - elapsed));
					}
				}
			}
		}
	}

	private void drawPath(Canvas canvas, Path path, Paint paint) {
		canvas.drawPath(path, paint);
	}

	/**
	 * 计算棋格位置的X坐标
	 */
	private void calculateXPositions() {
		// Centers are truncated to int; they feed labels, points, touch handling and columnWidth.
		for (int i = 0; i < forecastDays.size(); i++) {
			float centerX = columnOffset + i * columnStep;
			xPositions.add((int) centerX);
		}
	}

	/**
	 * 计算点的坐标
	 */
	private void calculatePoints() {
		LabelItem labelItem;
		float y, x;
		// Label y is a text baseline. Raising the high label 3 dot radii keeps it above its dot,
		// while the low label goes 6 radii down to leave room for its own height.
		float labelOffset = -(3 * pointRadius);
		float labelEndOffset = 6 * pointRadius;
		for (int i = 0; i < highTemps.size(); i++) {
			x = xPositions.get(i);
			// Higher temperatures get smaller y: y = (maxValue - t) * yScale + chartTop, so
			// maxValue lands exactly on chartTop.
			y = (maxValue - highTemps.get(i).longitude) * yScale + chartTop;
			highPoints.add(new Point((int) x, (int) y));

			labelItem = new LabelItem(new PointF(x, (y + labelOffset)), highTemps.get(i).name
			        + getResources().getString(R.string.temp_unit_short), i < todayIndex);
			temperatureLabels.add(labelItem);
		}

		for (int i = 0; i < lowTemps.size(); i++) {
			x = xPositions.get(i);
			y = (maxValue - lowTemps.get(i).longitude) * yScale + chartTop;
			lowPoints.add(new Point((int) x, (int) y));

			labelItem = new LabelItem(new PointF(x, (y + labelEndOffset)), lowTemps.get(i).name
			        + getResources().getString(R.string.temp_unit_short), i < todayIndex);
			temperatureLabels.add(labelItem);
		}
	}

	/**
	 * 构造曲线
	 */
	private void buildCurve(List<Point> ps, Path path) {

		// Smooths the polyline with Bezier segments. PE holds the midpoints of neighboring points,
		// and TE the midpoints of neighboring PE points. Each interior point gets two control
		// points: its neighboring PE points shifted by the point minus its TE. Example: (0,0),
		// (10,20), (20,0) give PE (5,10), (15,10), TE (10,10) and controls (5,20), (15,20), a flat
		// tangent at the peak. The first segment reads controlPoint.get(0), which needs at least
		// three points; fewer points are joined with straight lines.
		List<Point> PE = new ArrayList<Point>();
		List<Point> TE = new ArrayList<Point>();
		List<Point> controlPoint = new ArrayList<Point>();
		path.reset();
		if (ps.size() < 3) {
			for (int i = 0; i < ps.size(); i++) {
				if (i == 0) {
					path.moveTo(ps.get(i).x, ps.get(i).y);
				} else {
					path.lineTo(ps.get(i).x, ps.get(i).y);
				}
			}
			return;
		}

		for (int i = 0; i < ps.size(); i++) {
			if (i == ps.size() - 1) {
				break;
			}
			int X = (ps.get(i).x + ps.get(i + 1).x) / 2;
			int Y = (ps.get(i).y + ps.get(i + 1).y) / 2;
			PE.add(new Point(X, Y));
		}

		for (int i = 0; i < PE.size(); i++) {
			if (i == PE.size() - 1) {
				break;
			}
			int TEx2 = (PE.get(i).x + PE.get(i + 1).x) / 2;
			int TEy2 = (PE.get(i).y + PE.get(i + 1).y) / 2;
			TE.add(new Point(TEx2, TEy2));
		}

		// Only interior points get controls, so controlPoint holds 2 * (n - 2) entries, a left and
		// a right for each.
		for (int i = 0; i < ps.size(); i++) {
			if ((i != 0) && (i != ps.size() - 1)) {
				Point controlPointLeft = new Point();
				Point controlPointRight = new Point();

				controlPointLeft.x = (ps.get(i).x - TE.get(i - 1).x) + PE.get(i - 1).x;
				controlPointLeft.y = (ps.get(i).y - TE.get(i - 1).y) + PE.get(i - 1).y;

				controlPointRight.x = (ps.get(i).x - TE.get(i - 1).x) + PE.get(i).x;
				controlPointRight.y = (ps.get(i).y - TE.get(i - 1).y) + PE.get(i).y;
				controlPoint.add(controlPointLeft);
				controlPoint.add(controlPointRight);
			}
		}

		// The first segment is a quadratic through the left control of point 1. Each middle
		// segment is a cubic using point i's right control (index 2i - 1) and point i+1's left
		// control (index 2i). The last segment restarts at point n-2 as a quadratic through the
		// final control, so 3 points give two quadratics and no cubic.
		for (int i = 0; i < ps.size(); i++) {
			if (i == 0) {
				path.moveTo(ps.get(i).x, ps.get(i).y);
				path.quadTo(controlPoint.get(i).x, controlPoint.get(i).y, ps.get(i + 1).x, ps.get(i + 1).y);
			} else if (i < ps.size() - 2) {
				path.cubicTo(controlPoint.get(i * 2 - 1).x, controlPoint.get(i * 2 - 1).y, controlPoint.get(i * 2).x,
				        controlPoint.get(i * 2).y, ps.get(i + 1).x, ps.get(i + 1).y);
			} else if (i == ps.size() - 2) {
				path.moveTo(ps.get(i).x, ps.get(i).y);
				path.quadTo(controlPoint.get(controlPoint.size() - 1).x,
				        controlPoint.get(controlPoint.size() - 1).y, ps.get(i + 1).x, ps.get(i + 1).y);
			}
		}
	}

	/**
	 * 计算标签
	 */
	private void calculateLabels() {
		// Lays out each column from top to bottom by advancing startY: weekday, date, day
		// condition, day icon, chart band, night icon, night condition, wind direction, wind
		// level, air quality, plus dashed grid lines. It also sets columnWidth, chartTop and
		// chartBottom, which later steps read.
		if (forecastDays == null || forecastDays.isEmpty() || forecastDays.size() < xPositions.size())
			return;
		// Today, yesterday and tomorrow come from the current clock, formatted in the data's zone
		// and compared as MM/dd strings with each day's date.
		Date date = new Date();
		String todayString = dateFormat.format(date);
		date.setTime(date.getTime() - DateUtils.DAY_IN_MILLIS);
		String yesterdayString = dateFormat.format(date);
		date.setTime(date.getTime() + 2 * DateUtils.DAY_IN_MILLIS);
		String tomorrowString = dateFormat.format(date.getTime());
		if (xPositions.size() > 1) {
			columnWidth = xPositions.get(1) - xPositions.get(0);
		}
		String lastDateString = "";
		for (int i = 0; i < xPositions.size(); i++) {
			float x = xPositions.get(i);
			LabelItem item = new LabelItem();
			int startY = padding;
			item.past = i < todayIndex;
			String dateString = dateFormat.format(new Date(forecastDays.get(i).mPredictDate));
			// Two consecutive days with the same MM/dd string are reported as a statistics event
			// with both timestamps; both columns are still drawn.
			if (i > 0 && dateString.equals(lastDateString)){
				EventManager.getInstance().logEvent(EVENT_TAG.FORCAST_DATAIL_TIME_ERROR, "", EventParams.getProperty(forecastDays.get(i - 1).mPredictDate, forecastDays.get(i).mPredictDate));
				
			}

			// 第一行--周几
			calendar.setTimeInMillis(forecastDays.get(i).mPredictDate);
			if (todayString.equals(dateString)) {
				item.text = getResources().getString(R.string.today);
			} else if (yesterdayString.equals(dateString)) {
				item.text = getResources().getString(R.string.yesterday);
			} else if (tomorrowString.equals(dateString)) {
				item.text = getResources().getString(R.string.tomorrow);
			} else {
				// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so weekNames is indexed
				// from 0 for Sunday to 6 for Saturday.
				int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
				item.text = weekNames[week];
			}
			// Centers the text in the row from startY to startY + size: textHeight is top +
			// bottom, so the baseline is (2 * startY + size - textHeight) / 2. Example: startY 20,
			// size 32, top -34 and bottom 9 give (20 + 32 + 20 + 25) >> 1 = 48.
			item.position = new PointF(x, (startY + highTextSize + startY - highTempTextHeight) >> 1);
			weekLabels.add(item);

			// 第二行--日期
			startY += highTextSize + smallGap;
			item = new LabelItem();
			item.text = dateString;
			item.position = new PointF(x, (startY + windTextSize + startY - windTextHeight) >> 1);
			item.past = i < todayIndex;
			detailLabels.add(item);

			/*天气状况 白天*/
			startY += windTextSize + textGap;
			addConditionLabel(forecastDays.get(i).mConditionDay, startY, x, i < todayIndex);
			// 图标 白天
			startY += conditionTextSize + smallGap + lineWidth;
			IconItem iconItem = new IconItem();
			iconItem.bounds = new RectF(x - (iconSize >> 1), startY, x + (iconSize >> 1), startY + iconSize);
			// A failed decode is logged and that icon is skipped, so iconItems can hold fewer than
			// two entries per day.
			try {
				iconItem.bitmap = BitmapFactory.decodeResource(getResources(),
				        getIconResId(forecastDays.get(i).mIconDay, true), bitmapOptions);
				iconItem.past = i < todayIndex;
				iconItems.add(iconItem);
			} catch (Throwable e) {
				Logger.logThrowable(TAG, e);
			}
			startY += iconSize;
			startY += sectionGap;
			startY += conditionTextSize;
			// chartTop depends only on fixed sizes, so every column sets the same value.
			chartTop = startY;
			chartBottom = chartTop + chartHeight;

			// 图标 晚上
			startY = chartBottom + sectionGap;
			startY += conditionTextSize;
			iconItem = new IconItem();
			iconItem.bounds = new RectF(x - (iconSize >> 1), startY, x + (iconSize >> 1), startY + iconSize);
			try {
				iconItem.bitmap = BitmapFactory.decodeResource(getResources(),
				        getIconResId(forecastDays.get(i).mIconNight, false), bitmapOptions);
				iconItem.past = i < todayIndex;
				iconItems.add(iconItem);
			} catch (Throwable e) {
				Logger.logThrowable(TAG, e);
			}
			/*天气状况 晚上*/
			startY += iconSize + smallGap;
			addConditionLabel(forecastDays.get(i).mConditionNight, startY, x, i < todayIndex);

			// 风向 风力
			startY += conditionTextSize + textGap;
			item = new LabelItem();
			item.text = forecastDays.get(i).mWindDirDay;
			item.position = new PointF(x, (startY + windTextSize + startY - windTextHeight) >> 1);
			item.past = i < todayIndex;
			detailLabels.add(item);

			startY += windTextSize + smallGap;
			item = new LabelItem();
			item.text = UNIT_SPEED.getWindDescription(forecastDays.get(i).mWindLevelDay,
			        forecastDays.get(i).mWindSpeedDays);
			item.position = new PointF(x, (startY + windTextSize + startY - windTextHeight) >> 1);
			item.past = i < todayIndex;
			detailLabels.add(item);

			// 空气质量
			AqiBadge aqiBadgeItem = new AqiBadge();
			startY += windTextSize + textGap;
			setAqiInfo(forecastDays.get(i), aqiBadgeItem);
			if (aqiBadgeItem.icon != null && !TextUtils.isEmpty(aqiBadgeItem.text)) {
				float startX = x - (aqiIconSize >> 1);
				float endX = startX + aqiIconSize;
				// The icon is centered on the column, and the text baseline is centered on the
				// icon's height.
				aqiBadgeItem.highlighted = i < todayIndex;
				aqiBadgeItem.icon.setBounds((int) startX, startY, (int) endX, startY + aqiIconHeight);
				aqiBadgeItem.position = new PointF(x, (aqiBadgeItem.icon.getBounds().top
				        + aqiBadgeItem.icon.getBounds().bottom - aqiTextHeight) >> 1);
				aqiItems.add(aqiBadgeItem);
			}
			//网格线
			if (columnWidth > 0 && i != xPositions.size() - 1) {
				gridPath.moveTo(columnWidth * i + columnWidth, lineWidth);
				gridPath.lineTo(columnWidth * i + columnWidth, viewHeight);
			}
			lastDateString = dateString;
		}
	}

	/**
	 * Texts under 4 chars use the larger condition paint; exactly 4 chars go to detailLabels and
	 * draw in the smaller wind paint. Longer texts split after the 4th char into two wind-size
	 * lines, with the first raised by 3/4 of textGap. Example: a 6-char text gives a 4-char line
	 * and a 2-char line windTextSize below it.
	 */
	private void addConditionLabel(String text, int startY, float x, boolean past) {
		LabelItem item = new LabelItem();
		item.text = text;
		item.past = past;
		if (text.length() < 4) {
			item.position = new PointF(x, (startY + conditionTextSize + startY - conditionTextHeight) >> 1);
			conditionLabels.add(item);
		} else if (text.length() < 5) {
			item.position = new PointF(x, (startY + windTextSize + startY - conditionTextHeight) >> 1);
			detailLabels.add(item);
		} else {
			// 超过4个字时分两行显示
			LabelItem firstLine = new LabelItem();
			firstLine.text = text.substring(0, 4);
			firstLine.past = past;
			firstLine.position = new PointF(x, ((startY + windTextSize + startY - conditionTextHeight) >> 1) - (textGap * 3 / 4));
			detailLabels.add(firstLine);
			item.text = text.substring(4);
			item.position = new PointF(x, firstLine.position.y + windTextSize);
			detailLabels.add(item);
		}

	}


	/**
	 * A description containing the str_polution text has every occurrence removed, and one equal
	 * to str_extream_polution becomes str_very_bad; any other stays as is. The icon comes from the
	 * level. An empty description leaves text and icon null, so no badge is added.
	 */
	private void setAqiInfo(ForecastDayList.ForecastDay forecastDay, AqiBadge item) {
		if (!TextUtils.isEmpty(forecastDay.mAqiDescription)) {
			if (forecastDay.mAqiDescription.contains(getResources().getString(R.string.str_polution)))
				item.text = forecastDay.mAqiDescription.replace(getResources().getString(R.string.str_polution), "");
			else if (forecastDay.mAqiDescription.equals(getResources().getString(R.string.str_extream_polution)))
				item.text = getResources().getString(R.string.str_very_bad);
			else
				item.text = forecastDay.mAqiDescription;
			item.icon = CommonUtils.getDrawableById(LevelResources.getAqiDrawable(forecastDay.mAqiLevel));
		}

	}

	private int getIconResId(int iconType, boolean isDay) {
		return new WeatherIconMapper(iconType).getWeatherIconRes(isDay);
	}

	/**
	 * Alpha is set on the shared paint before every draw: past items get half opacity, others
	 * full.
	 */
	private void drawText(Canvas canvas, PointF pointF, String label, Paint paint, boolean past) {
		if (past) {
			paint.setAlpha(0x80);
		} else {
			paint.setAlpha(0xFF);
		}
		canvas.drawText(label, pointF.x, pointF.y, paint);
	}

	private void drawDot(Canvas canvas, float x, float y, boolean past) {
		if (past) {
			dotPaintFill.setColor(0xFF949BA1);
		} else {
			dotPaintFill.setColor(0xFFFFFFFF);
		}
		canvas.drawCircle(x, y, pointRadius, dotPaintFill);
	}

	private void drawIcon(Canvas canvas, IconItem iconItem) {
		if (iconItem.past) {
			iconPaint.setAlpha(0x80);
		} else {
			iconPaint.setAlpha(0xFF);
		}
		if (iconItem.bitmap != null && iconItem.bounds != null)
			canvas.drawBitmap(iconItem.bitmap, null, iconItem.bounds, iconPaint);
	}

	/**
	 * highlighted is set from i < todayIndex, so past days' badges and text draw at half alpha.
	 */
	private void drawAqi(Canvas canvas, AqiBadge aqiBadgeItem) {
		if (aqiBadgeItem.icon != null) {
			aqiPaint.setColor(Color.WHITE);
			if (aqiBadgeItem.highlighted) {
				aqiPaint.setAlpha(0x80);
				aqiBadgeItem.icon.setAlpha(0x80);
			} else {
				aqiPaint.setAlpha(0xFF);
				aqiBadgeItem.icon.setAlpha(0xFF);
			}
			aqiBadgeItem.icon.draw(canvas);
			canvas.drawText(aqiBadgeItem.text, aqiBadgeItem.position.x, aqiBadgeItem.position.y, aqiPaint);
		}
	}

	/**
	 * dp转像素
	 */
	private int dp2px(float dp) {
		// Rounds to the nearest pixel: 3 dp at density 2.75 is 8.25 + 0.5, which truncates to 8.
		return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * onMeasure reads these values, so they apply from the next measure pass.
	 */
	public void setMeasuredSize(int w, int h) {
		measuredWidth = w;
		measuredHeight = h;
	}

	/**
	 * 初始化画笔样式
	 */
	private void initPaints() {
		curvePaintHigh = new Paint(Paint.ANTI_ALIAS_FLAG);
		curvePaintHigh.setDither(true);
		curvePaintHigh.setStyle(Paint.Style.STROKE);
		curvePaintHigh.setStrokeWidth(dp2px(1));
		curvePaintHigh.setColor(0xFFE0D17D);

		curvePaintLow = new Paint(Paint.ANTI_ALIAS_FLAG);
		curvePaintLow.setDither(true);
		curvePaintLow.setStyle(Paint.Style.STROKE);
		curvePaintLow.setStrokeWidth(dp2px(1));
		curvePaintLow.setColor(0xFFA6E3FF);

		dotPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaintFill.setStyle(Paint.Style.FILL);
		dotPaintFill.setColor(Color.WHITE);

		conditionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		conditionTextSize = dp2px(14);
		conditionPaint.setTextSize(conditionTextSize);
		conditionPaint.setColor(textColor);
		conditionPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetricsInt fm = conditionPaint.getFontMetricsInt();
		// top is negative, so bottom + top lets the layout center baselines within a row.
		conditionTextHeight = fm.bottom + fm.top;

		highTempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		highTextSize = dp2px(16);
		highTempPaint.setTextSize(highTextSize);
		highTempPaint.setColor(Color.WHITE);
		highTempPaint.setTextAlign(Paint.Align.CENTER);
		fm = highTempPaint.getFontMetricsInt();
		highTempTextHeight = fm.bottom + fm.top;


		windPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		windTextSize = dp2px(12);
		windPaint.setTextSize(windTextSize);
		windPaint.setColor(textColor);
		windPaint.setTextAlign(Paint.Align.CENTER);
		fm = windPaint.getFontMetricsInt();
		windTextHeight = fm.bottom + fm.top;


		aqiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		aqiTextSize = dp2px(11);
		aqiPaint.setTextSize(aqiTextSize);
		aqiPaint.setColor(textColor);
		aqiPaint.setTextAlign(Paint.Align.CENTER);
		fm = aqiPaint.getFontMetricsInt();
		aqiTextHeight = fm.bottom + fm.top;

		iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(dp2px(0.5f));
		// Dash and gap are each twice lineWidth, that is 2 dp.
		DashPathEffect effects = new DashPathEffect(new float[] { lineWidth << 1, lineWidth << 1 }, 0);
		gridPaint.setPathEffect(effects);
		gridPaint.setColor(ContextCompat.getColor(getContext(), R.color.white_10p));

		selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectionPaint.setStyle(Paint.Style.FILL);
		selectionPaint.setColor(0x12000000);

		dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dividerPaint.setStyle(Paint.Style.STROKE);
		dividerPaint.setStrokeWidth(dp2px(0.75f));
		dividerPaint.setColor(ContextCompat.getColor(getContext(), R.color.white_10p));
	}


	/**
	 * Touches are handled only once a layout has set columnWidth; from then on every event is
	 * consumed and also fed to the gesture detector so taps can be confirmed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = super.onTouchEvent(event);
		if (columnWidth > 0) {
			gestureDetector.onTouchEvent(event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Column from x: with columnWidth 72, x = 150 gives day 2, whose center 180 yields
				// a highlight from 144 to 216.
				int day = (int) Math.floor(event.getX() / (float) columnWidth);
				synchronized (lock) {
					if (day >= 0 && day < xPositions.size()) {
						int x = xPositions.get(day);
						selectionRect.left = x - (columnWidth >> 1);
						selectionRect.right = selectionRect.left + columnWidth;
						touched = true;
						highlightDone = false;
						invalidate();
					}
				}
				break;
			// ACTION_UP has no break, so after performClick it falls into the CANCEL branch that
			// ends the press.
			case MotionEvent.ACTION_UP:
			    performClick();
			case MotionEvent.ACTION_CANCEL:
			    touched = false;
			    postInvalidate();
			    break;
			default:
			    break;
			}
			result = true;
		}
		return result;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Hiding the view ends any pending highlight, so it is not drawn when the view is shown
		// again.
		if (visibility != View.VISIBLE) {
			highlightDone = true;
			touched = false;
		}
	}

	/**
	 * Reports the column under a confirmed single tap with the same floor(x / columnWidth) mapping
	 * as ACTION_DOWN.
	 */
	private class TapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			int day = (int) Math.floor(e.getX() / (float) columnWidth);
			if (day15Listener != null && day >= 0 && day < xPositions.size()) {
				day15Listener.onDayClick(day);
			}
			return super.onSingleTapConfirmed(e);
		}
	}

	/**
	 * 文字标签
	 */
	private class LabelItem {
		LabelItem() {
		}

		LabelItem(PointF position, String text, boolean past) {
			this.position = position;
			this.text = text;
			this.past = past;
		}

		/**
		 * position is the text baseline; its x is the column center because every text paint
		 * aligns centered. past selects half alpha.
		 */
		PointF position;
		String text;
		boolean past;
	}

	private class IconItem {
		/**
		 * The bitmap is scaled into bounds when drawn; past draws it at half alpha.
		 */
		RectF bounds;
		Bitmap bitmap;
		boolean past;
	}

	private class AqiBadge {
		PointF position;
		String text;
		Drawable icon;
		boolean highlighted;
	}

	/**
	 * 给每天条目点击添加事件监听
	 */
	public void setDay15ViewListener(Day15Listener day15Listener) {
		this.day15Listener = day15Listener;
	}
}
