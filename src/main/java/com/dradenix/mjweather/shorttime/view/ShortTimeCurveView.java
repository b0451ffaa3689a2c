/*
 * Draws a short-term precipitation chart: horizontal dashed guide lines with rain or snow icons on
 * their left, labels under chosen points, and a smoothed curve over a filled area, all revealed by
 * a progress animation. setData stores the points, picks the drop bitmap and recomputes the
 * horizontal layout, then restarts the animation unless the same weather type is already mid-run.
 * An AnimationTimer raises progress from 0 to 1 and rebuilds the curve paths on each tick; onDraw
 * reads progress to decide how much of each element to show. A static flag shared by all instances
 * blocks a new timer while another is marked running.
 */
package com.dradenix.mjweather.shorttime.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.shorttime.model.ShortTimePoint;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShortTimeCurveView extends View {

	/**
	 * Global switch read by startAnimation; while it is false no animation starts and progress
	 * stays at 0.
	 */
	public static AtomicBoolean sAnimationEnabled = new AtomicBoolean(false);// 动画生效开关

	private final static String TAG = "ShortTimeCurveView";
	private boolean isSnow;
	/**
	 * The lock and flag below are shared by every instance: startAnimation sets the flag under the
	 * lock before starting a timer, and stopAnimation clears it.
	 */
	private static final Object LOCK = new Object();
	private static boolean sTimerRunning = false;
	/**
	 * EventBus payload that triggers startAnimation; its isDemo value is passed to
	 * onAnimationFinished.
	 */
	public static class AnimationEvent {
		private boolean isDemo;

		private AnimationEvent(boolean isDemo) {
			this.isDemo = isDemo;
		}


		public static AnimationEvent create(boolean isDemo) {
			return new AnimationEvent(isDemo);
		}

		public boolean isDemo() {
			return isDemo;
		}

	}


	// 绘图区域的实际宽高
	private int viewHeight = 0;
	private int viewWidth = 0;

	// 数据点数量
	private int pointCount;

	// 缩放项
	private float xStep;

	// Y轴起点偏移量
	private float topOffset;

	// 数据点数组
	private Vector<ShortTimePoint> points;

	private String timeLabel; // 时间轴最后一个标签的文字
	// 绘图相关类
	private Path dashPath = null;


	private Paint dashPaint = null;
	private Paint linePaint;
	private Path fillPath = null;
	private Path linePath = null;
	private Paint fillPaint;

	/**
	 * Number of dashed guide lines; stepScales holds each line's reveal fraction.
	 */
	private int stepCount;
	private float[] stepScales;
	/**
	 * Point indices that get a label; the last one shows timeLabel instead of its own number.
	 */
	private int[] labelIndices;
	private Bitmap rainDropBitmap;

	// 画布区域的配置值
	private float bottomPadding;
	private float rightPadding;

	private Set<AnimationListener> listeners;

	private int dashColor;

	private int lineColorLight;

	// Y轴缩放值
	private float yScale;

	// Y轴值域范围，最小最大值
	private float minValue;
	private float maxValue;
	/**
	 * Pixel x of a point whose x is 0: the drop area width plus 0.3 of one step.
	 */
	private float xOffset;
	private float textWidth;

	private AnimationTimer animationTimer;

	// Y轴方向刻度信息
	private float stepValue;

	// Y轴轴线画布的底部Y坐标
	private float bottomY;

	/**
	 * Added to a label's y so the text is centred vertically on that y.
	 */
	private float textOffsetY;

	/**
	 * Labels fade in up to this fraction of full alpha.
	 */
	private float labelAlphaScale;

	private Interpolator interpolator;

	// 起始颜色、结束颜色
	private int startColor;
	private int endColor;

	// 时间轴文字画笔
	private Paint textPaint = null;

    private float dropAreaWidth; // 降雨 雪花图标占用横向的宽度

    private float dropSpacing; // 降雨 水滴图标左右留白
    private float dropMargin; // 降雨图标区域额外留白
	/**
	 * A curve point closer than this in both x and y to the last kept point is skipped.
	 */
	private float minDistance;

	// 短时动画进度（折线、面积动画），取值0到1
	private float progress = 0.0f;

	/**
	 * Runs for 3500 ms, ticking every 30 ms. Ticks are ignored while more than 3000 ms remain, so
	 * progress covers 0 to 1 over the final 3 seconds.
	 */
	class AnimationTimer extends CountDownTimer {
		private boolean rainDropStarted = false;
		private boolean firstTick = true;
		private boolean isDemo;

		public AnimationTimer(long millisInFuture, long countDownInterval, boolean isDemo) {
			super(millisInFuture, countDownInterval);
			this.isDemo = isDemo;
			firstTick = true;
		}

		@Override
		public void onFinish() {
			Logger.debug("Test2222", "定时器onFinish");
			// stopAnimation clears the shared running flag. Progress is pinned to 1 because the
			// last tick may not reach it.
			stopAnimation();
			setProgress(1.0f);
			updateCurvePath();
			postInvalidate();
			for (Iterator<AnimationListener> i = listeners.iterator(); i.hasNext();) {
				AnimationListener shortAnimationListener = i.next();
				shortAnimationListener.onAnimationFinished(isDemo);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Logger.debug("Test1111", "定时器 ing~~~~~~~~~~");
			if (millisUntilFinished > 3000) {
				return;
			}
			// Start listeners fire once, on the first tick past the ignored opening 500 ms.
			if (firstTick) {
				firstTick = false;
				for (Iterator<AnimationListener> i = listeners.iterator(); i.hasNext();) {
					AnimationListener shortAnimationListener = i.next();
					shortAnimationListener.onAnimationStart();
				}
			}

			// E.g. 1500 ms left gives progress 0.5.
			float progress = (3000 - millisUntilFinished) / (float) 3000;
			setProgress(progress);
			updateCurvePath();
			postInvalidate();
			// Drop-start listeners fire once, on the first tick where progress passes 0.7.
			if (!rainDropStarted && progress > 1 * 0.7f) {
				rainDropStarted = true;
				for (Iterator<AnimationListener> i = listeners.iterator(); i.hasNext();) {
					AnimationListener shortAnimationListener = i.next();
					Logger.debug("TestRain", "定时器 onTick --> shortAnimationListener.onRainDropStart();");
					shortAnimationListener.onRainDropStart();
				}
			}
		}
	}

	public ShortTimeCurveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		viewWidth = 0;
		viewHeight = 0;
		minValue = 0;
		maxValue = 1.0f;
		stepValue = 0.25f;
		dashColor = 0xffffff;
		lineColorLight = 0xffffff;
		stepCount = 4;
		progress = 0.0f;
		dropAreaWidth = 0;
		minDistance = 0.0f;
		listeners = new HashSet<AnimationListener>();
		// initAttributes computes stepValue from stepCount and the value range, so these fields
		// must be set before it runs.
		initAttributes(context, attrs, defStyle);
	}
	public void setData(Vector<ShortTimePoint> value, boolean isSnowDay) {
		this.points = value;
		if (points == null) {
			pointCount = 0;
		} else {
			pointCount = points.size();
		}
        if (isSnowDay) {
            try {
                this.rainDropBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.short_time_snow_drop);
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "get rain drop failed", e);
            }
            dropSpacing = 0;
            dropMargin = 0;
        } else {
            try {
                this.rainDropBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.short_time_rain_drop);
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "get rain drop failed", e);
            }
            this.dropSpacing = dpToPx(getContext(), 0.5f); // 水滴左右留白：0.5dp
            this.dropMargin = dpToPx(getContext(), 3 );
        }
		// The drop area fits three icons, four gaps and a margin, e.g. a 10px icon at density 2
		// (spacing 1, margin 6) gives 30 + 4 + 6 = 40px.
		if (rainDropBitmap != null) {
			this.dropAreaWidth = 3 * rainDropBitmap.getWidth() + 4 * dropSpacing + dropMargin;
		}
        updateLayout();
        // Progress of exactly 0 or 1 counts as idle or finished, so those cases fall through to a
        // restart.
        if (this.isSnow == isSnowDay && progress != 0 && progress != 1) {
            // 雨雪类型未变且动画进行中时，不重新开始动画
            return;
        }

		// Listeners are reset and any timer is cancelled before progress returns to 0, because
		// startAnimation refuses to run while progress is above 0.
		notifyListenersReset();
		stopAnimation();
		progress = 0.0f;
		startAnimation(AnimationEvent.create(false));
		// isSnow changes only on this path, so the early return above keeps the old value.
		this.isSnow = isSnowDay;
	}

	public ShortTimeCurveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShortTimeCurveView(Context context) {
		this(context, null);
	}

	/**
	 * 初始化颜色、大小配置等信息
	 */
	private void initAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		final TypedArray value = context.obtainStyledAttributes(attrs,
				R.styleable.ShortDetailCurveView, defStyle, 0);

		
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float textSize = value.getDimensionPixelSize(0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11f, getResources().getDisplayMetrics()));
        textPaint.setTextSize(textSize);

        int textColor = value.getColor(1,
                ContextCompat.getColor(context, R.color.white_50p));
        textPaint.setColor(textColor);

        labelAlphaScale = 0.5f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // E.g. ascent -20 and descent 6 give 13 - 6 = 7, so a baseline at y + 7 centres the glyph
        // box on y.
        textOffsetY = (fm.descent - fm.ascent) / 2 - fm.descent;

        String tempTitle = value.getString(2);
        if(TextUtils.isEmpty(tempTitle)){
            timeLabel = context.getResources().getString(R.string.short_time_curve_time);
        }else{
            timeLabel = tempTitle;
        }
        textWidth = textPaint.measureText(timeLabel);

        bottomPadding = value.getDimensionPixelSize(3,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dashPaint.setColor(0xffffff);
		dashPaint.setAlpha(25);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setStrokeWidth(1);
		float dashWith = value.getDimensionPixelSize(4,
        		(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
		// Dash and gap lengths are both dashWith.
		DashPathEffect pe = new DashPathEffect(new float[]{dashWith, dashWith, dashWith, dashWith}, 0);
        dashPaint.setPathEffect(pe);

		dashPath = new Path();

		stepValue = (maxValue - minValue) / (stepCount-1);
		stepScales = new float[stepCount];

		labelIndices = new int[] {10, 30, 50, 58};
		
		maxValue = 1.0f;
        minValue = 0.0f;
		// 折线画笔
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(dpToPx(context, 1));
		
		rightPadding = value.getDimensionPixelSize(
				5,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
		
		dashColor = ContextCompat.getColor(context, R.color.white_50p);
		lineColorLight = ContextCompat.getColor(context, R.color.white);

		//填充
		fillPath = new Path();
        fillPath.setFillType(Path.FillType.WINDING);

		startColor = 0xff8cc4ff;
		endColor = 0xff4294ea;
		linePath = new Path();
		// 初始化填充画笔
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x39FFFFFF);
		topOffset = dpToPx(context, 2);
		// Set to 2% of the screen width.
		minDistance = DeviceUtil.getScreenWidth() * 0.02f;
		value.recycle();
		interpolator = new AccelerateDecelerateInterpolator();
	}
 
	private void updateStepScales(float progress) {
		stepScales[0] = (progress - 0.0f) / 0.1384f;
		if (progress >= 0.1176f) {
			stepScales[1] = clamp(0, 1, (progress - 0.1176f) / 0.2353f);
		} else {
			stepScales[1] = 0;
		}
		if (progress >= 0.2352f) {
			stepScales[2] = clamp(0, 1, (progress - 0.2352f) / 0.23529999f);
		} else {
			stepScales[2] = 0;
		}
		if (progress >= 0.3235f) {
			stepScales[3] = clamp(0, 1, (progress - 0.3235f) / 0.23529997f);
		} else {
			stepScales[3] = 0;
		}
	}

    private void drawDashLines(Canvas canvas, float contentWidth, float progress) {
        // Subtracting 0 and dividing by 1 leave the clamped progress unchanged.
        float dashLineDrawProgress = (clamp(0.0f, 1.0f, progress) - 0.0f) / (1 - 0.0f);
        updateStepScales(dashLineDrawProgress);

        for (int i = 0; i < stepCount; i++) {
            float value = stepScales[i];
            if (value <= 0) {
                continue;
            }
            float dy = topOffset + (maxValue - i * stepValue) * yScale;
            float dx = 0;
            if (i == 0) {
                // 第一条线：雨线
                dashPaint.setColor(lineColorLight);
                // The bottom line starts halfway into the drop area; higher lines start after it,
                // leaving room for their icons.
                dx = dropAreaWidth / 2;
            } else {
                dashPaint.setColor(dashColor);
                dx = dropAreaWidth;
                if (rainDropBitmap != null && !rainDropBitmap.isRecycled()) {
                    // 第i条线左侧绘制i颗雨点，以图标区域中心居中分布
                    float centerDx = dropAreaWidth / 2; // 中心点的x坐标
                    // Centres i icons in the drop area, e.g. icon 10, spacing 1, area 40, i = 2:
                    // 20 - 23/2 + 1 = 9.5.
                    float startDrawX = centerDx - ((rainDropBitmap.getWidth() + dropSpacing) * i + dropSpacing) / 2 + dropSpacing; // 雨点的开始绘制点
                    for (int j = 1; j <= i; j++) {
                        // Icon j appears once the line's scale passes 0.1 × j, so icons pop in one
                        // at a time.
                        if (value > 1 * j * 0.1f) {
                            float rainDropDx = startDrawX + ((rainDropBitmap.getWidth() + dropSpacing) * (j-1));
                            // Icons are centred half a step below their line, midway between it
                            // and the next lower line.
                            float rainDropDy = dy - rainDropBitmap.getHeight() / 2 + stepValue / 2 * yScale;
                            drawRainDrop(canvas, rainDropDx, rainDropDy);
                        }
                    }
                }
            }

            dashPath.reset();
            dashPath.moveTo(dx, dy);
            float dashLineDrawValue = clamp(0.0f, 1.0f, value);
            // Line length grows with the scale, up to the width minus the right padding.
            dashPath.lineTo((contentWidth - rightPadding) * (dashLineDrawValue / 1.0f), dy);
            canvas.drawPath(dashPath, dashPaint);
        }
    }

    private void drawLabel(Canvas canvas, float dx, String label, float progress) {
		float labelWidth = textPaint.measureText(label);
		
		ShortTimePoint labelCoord = labelPosition(dx,
				viewHeight,
				labelWidth, 
				textOffsetY);
		
		textPaint.setTextAlign(Paint.Align.LEFT);
		int alpha = labelAlpha(progress);
		textPaint.setAlpha(alpha);
		canvas.drawText(label, labelCoord.getX(), labelCoord.getY(), textPaint);
	}

	private void drawRainDrop(Canvas canvas, float left, float top) {
		if (rainDropBitmap != null) {
			canvas.drawBitmap(rainDropBitmap, left, top, null);
		}
	}

	/**
	 * 计算 label 不透明度
	 */
	private int labelAlpha(float progress) {
		int alpha = 0;
		// Labels fade in between progress 0.5588 and 0.7058, e.g. 0.632 gives about 0.5 × 127.5,
		// so alpha is 63.
		if (progress <= 0.5588f) {
            alpha = 0;
		} else {
            float value = clamp(0.5588f, 0.7058f, progress);
            float labelDrawProgress = (value - 0.5588f) / 0.14700001f;
            alpha = (int)(labelDrawProgress * (255 * labelAlphaScale));
		}
		return alpha; 
	}

	

	/**
	 * Raises a y value from 0 to its target while progress runs from 0.4588 to 1, eased by the
	 * accelerate-decelerate curve. Below 0.4588 every value is 0, which puts the curve on the
	 * bottom line.
	 */
	private float interpolatedProgress(float midValue, float progress) {
		if (progress <= 0.4588f) {
			return 0;
		}
		float interpolatedProgress = (clamp(0.4588f, 1, progress) - 0.4588f) / 0.54120004f;
		return interpolator.getInterpolation(interpolatedProgress) * midValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        int algorithmWidth = getWidth();
        int algorithmHeight = getHeight();
        // Catches a size change that onSizeChanged did not report and rebuilds the layout before
        // drawing.
        if (algorithmWidth != viewWidth || algorithmHeight != viewHeight) {
            Logger.e(TAG, "onDraw but viewWidth/viewHeight changed oldViewWidth:" + viewWidth + " oldViewHeight:" + viewHeight + " newViewWidth:" + algorithmWidth + " newViewHeight:" + algorithmHeight);
            onSizeChanged(algorithmWidth, algorithmHeight, algorithmWidth, algorithmHeight);
        }


		dashPaint.setStyle(Paint.Style.STROKE);
		linePaint.setStyle(Paint.Style.STROKE);
		drawDashLines(canvas, viewWidth, progress);
		drawLabels(canvas, progress);

		// The curve and fill stay hidden until their rise begins at the same threshold that
		// interpolatedProgress uses.
		if (progress < 0.4588f) {
			return;
		}
        canvas.drawPath(fillPath, fillPaint); // 面积动画

		canvas.drawPath(linePath, linePaint); // 折线动画
	}

	private void drawLabels(Canvas canvas, float progress) {
        // Labels are drawn only when there are more than 50 points and progress is past 0.1.
        if (progress <= 0.1f || pointCount <= 50) {
            return;
        }
        for (int labelIndex : labelIndices) {
            if (labelIndex >= pointCount) {
                continue;
            }
            ShortTimePoint point = points.get(labelIndex);
            float pointDx = xOffset + point.getX() * xStep;
            if (labelIndex == labelIndices[labelIndices.length - 1]) {
                drawLabel(canvas, pointDx, timeLabel, progress);
            } else {
                drawLabel(canvas, pointDx, String.valueOf(labelIndex), progress);
            }
        }
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewHeight = h;
		viewWidth = w;
		// Order matters: bottomY feeds yScale, and xStep, xOffset and yScale all feed
		// updateCurvePath.
		bottomY = viewHeight - bottomPadding;
        updateYScale();
        if (rainDropBitmap != null) {
            this.dropAreaWidth = 3 * rainDropBitmap.getWidth() + 4 * dropSpacing + dropMargin;
        }
        updateLayout();
        updateCurvePath();
		invalidate();
	}

    private void updateLayout() {
        // Spreads the points between the drop area and the right padding, e.g. width 1000, padding
        // 20, drop area 40 and 61 points give xStep 15.67 and xOffset 44.7.
        xStep = (viewWidth - rightPadding - dropAreaWidth) / (pointCount - 1);
        xOffset = dropAreaWidth + (xStep * 0.3f);
    }
	
	private void updateYScale() {
		// Maps the value range onto pixels from topOffset down to bottomY.
		yScale = (bottomY - topOffset) / (maxValue - minValue);
	}
	
	private ShortTimePoint labelPosition(float dx, float height,
			float labelWidth, float textOffsetY) {
		ShortTimePoint point;

		float minX = 0 + (textWidth / 2);
        float maxX = viewWidth - (textWidth / 2);

		// Any non-positive input falls back to the left bound at y 0.
		if (dx <= 0 || height <= 0 || labelWidth <= 0 || textOffsetY <= 0) {
			point = new ShortTimePoint(minX, 0);
			return point;
		}
		// Places the text in the band between bottomY and the view bottom, centred there by the
		// text offset.
		float y = ( height + height - bottomPadding) / 2 + textOffsetY;
		// The label is centred on dx, then kept between bounds derived from timeLabel's width.
		float x = clamp(minX, maxX, dx - labelWidth / 2);
		point = new ShortTimePoint(x, y);
		return point;
	}

	private float clamp(float min, float max, float value) {
		if (value < min) {
			return min;
		} else if (value > max) {
			return max;
		} else {
			return value;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void startAnimation(AnimationEvent animationEvent) {

		Logger.debug("Test3", "定时器Start之前 event.isDemo = " + animationEvent.isDemo());
		// Starts only from a fresh state with progress 0, while the view is shown and the global
		// switch is on. The shared flag is checked and set under the lock, so two views cannot
		// both start.
		if (progress > 0.0f) {
			return;
		}
		if (!isShown()) {
			return;
		}
        if (!sAnimationEnabled.get()) {
            return;
        }
		synchronized (LOCK) {
			if (sTimerRunning) {
				return;
			} else {
				sTimerRunning = true;
			}
			Logger.debug("Test3", "定时器Start");
			animationTimer = new AnimationTimer(3500, 30, animationEvent.isDemo());
			animationTimer.start();
		}
	}

	public void notifyListenersReset() {
        for (Iterator<AnimationListener> i = listeners.iterator(); i.hasNext(); ) {
            AnimationListener shortAnimationListener = i.next();
            shortAnimationListener.onAnimationReset();
        }
    }
	/**
	 * Cancels this view's timer, if any, and always clears the shared flag.
	 */
	public void stopAnimation() {
		if (animationTimer != null) {
			Logger.debug("Test3", "timeCount != null --> timeCount.cancel()");
			animationTimer.cancel();
			animationTimer = null;
		} else {
			Logger.debug("Test3", "timeCount == null");
		}
		synchronized (LOCK) {
			sTimerRunning = false;
		}
	}

	private void setProgress(float value) {
		progress = clamp(0, 1, value);
	}

	public void addListener(AnimationListener shortAnimationListener) {
		listeners.add(shortAnimationListener);
	}

	public void removeListener(AnimationListener shortAnimationListener) {
		listeners.remove(shortAnimationListener);
	}

	public static interface AnimationListener {
		/**
		 * 动画播放之前重置状态
		 */
		void onAnimationReset();
		/**
		 * 动画播放完毕后
		 */
		void onAnimationFinished(boolean isDemo);

		/**
		 * 动画开始
		 */
		void onAnimationStart();

		/**
		 * 降雨/雪动画开始
		 */
		void onRainDropStart();
	}

    private void updateCurvePath() {
        fillPath.reset();
        linePath.reset();
        // With no points both paths stay empty, so onDraw draws nothing for them.
        if (pointCount <= 0) {
            return;
        }
        fillPath.reset();
        linePath.reset();
        float midDx = 0;// mid坐标值,
        float prevDx = 0;// 上一点坐标值
        float prevDy = 0;// 上一点坐标值
        float firstDx = 0;// 第一点的x坐标
        float firstDy = 0;// 第一点的Y坐标
        float dx = 0;// 当前点坐标值
        float dy = 0;// 当前点坐标值
        for (int i = 0; i < pointCount; i++) {
            ShortTimePoint point = points.get(i);
            dx = xOffset + point.getX() * xStep;
            float interpolatedValue = clamp(minValue, maxValue, point.getY());
            interpolatedValue = interpolatedProgress(interpolatedValue, progress);
            dy = topOffset + (maxValue - interpolatedValue) * yScale;
            if (i == 0) {
                // 最左侧
                fillPath.moveTo(dx, dy);
                linePath.moveTo(dx, dy);
                prevDx = dx;
                prevDy = dy;
                firstDx = dx;
                firstDy = dy;
            } else {
                // 与上一点距离过近时跳过
                float dxDelta = Math.abs(dx - prevDx);
                float dyDelta = Math.abs(dy - prevDy);
                if (dxDelta < minDistance) {
                    if (dyDelta < minDistance) {
                        continue;
                    }
                }
                // Each segment is a quadratic curve that uses the previous kept point as its
                // control and ends at the midpoint to the current point, giving a smooth line
                // through the midpoints.
                midDx = (dx + prevDx) / 2;// 计算二次贝塞尔曲线的中点坐标
                float midDy = (dy + prevDy) / 2;
                fillPath.quadTo(prevDx, prevDy, midDx, midDy);
                linePath.quadTo(prevDx, prevDy, midDx, midDy);
                prevDx = dx;
                prevDy = dy;
            }
        }

        // When the last point was kept, prev and current coincide, so this final segment ends
        // exactly on it; the check only adds it if it moves right of the last midpoint.
        float lastMidDx = (dx + prevDx) / 2;
        float lastMidDy = (dy + prevDy) / 2;
        if (lastMidDx > midDx) {
            fillPath.quadTo(prevDx, prevDy, lastMidDx, lastMidDy);
            linePath.quadTo(prevDx, prevDy, lastMidDx, lastMidDy);
        }

        // The fill drops to the lower of the range bottom and bottomY, runs left to the first
        // point's x, then rises to close the shape.
        float lineBottom = topOffset + (maxValue - minValue) * yScale;
        if (bottomY > lineBottom) {
            lineBottom = bottomY;
        }
        fillPath.lineTo(lastMidDx, lineBottom);
        fillPath.lineTo(firstDx, lineBottom); // 连到左下角
        // 回到首个曲线点，闭合填充区域
        fillPath.lineTo(firstDx, firstDy);
    }

    private int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel, e.g. 3dp at density 2.75 gives 8.25 + 0.5, truncated to 8.
		return (int) (density * dp + 0.5f);
	}

	@Override
	protected void onAttachedToWindow() {
		// The check avoids EventBus's error on double registration; registration is what lets a
		// posted AnimationEvent reach startAnimation on the main thread.
		if (!EventBus.getDefault().isRegistered(ShortTimeCurveView.this)) {
			EventBus.getDefault().register(ShortTimeCurveView.this);
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering on detach stops events from reaching a view that is off screen.
		EventBus.getDefault().unregister(ShortTimeCurveView.this);
		super.onDetachedFromWindow();
	}

}
