/*
 * Draws the overlay above the tide curve: axis labels, a sea-level line, and a marker bitmap at
 * the current position with a value above it. The point list works as a set of commands, where
 * each CityLocation's name selects what its coordinates mean. onDraw walks the list in order, so
 * the range and begin/end entries must come before TAG_YAXIS_0 for their values to apply.
 * getExtraPosX maps a value index back to an x offset.
 */
package com.dradenix.mjweather.dailydetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.dailydetail.utils.AlignDrawer;
import com.dradenix.mjweather.dailydetail.utils.CurveDrawer;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.weatherbg.util.others.WeatherBgResources;
import com.garvenia.searchweather.location.CityLocation;
import com.garvenia.searchweather.enumdata.ALIGN_TYPE;

import java.util.List;
import java.util.Vector;

/**
 * 潮汐趋势图上浮动层
 */
public class TideFloatView extends View {

	/***************************************** 成员变量 ********************************************/
	private Vector<CityLocation> points; // 有效数据点
	/**
	 * Values picked by marker position; the latitude of the selected entry is shown above the
	 * marker.
	 */
	private Vector<CityLocation> extraPoints;
	private String extraSuffix = ""; // 浮动在图标上的文字的后缀
	private Paint fillPaint; // 绘图用
	private Paint linePaint; // 直线用画笔
	private float currentPosX; // 当前点x坐标
	private Bitmap hintBitmap; // 提示水波图
	private float scale; // bitmap增量
	/***************************************** 构造方法 ********************************************/
	public TideFloatView(Context context) {
		super(context);
		initPaints();
	}

	public TideFloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public TideFloatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}
	private void initPaints() {
		fillPaint = new Paint();
		// 0xffffff has a zero alpha byte, so the setAlpha call that follows is what makes the
		// paint visible. 255 * 100 / 255 works out to 100.
		fillPaint.setColor(0xffffff); // 纯白
		fillPaint.setAlpha(255 * 100 / 255);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		linePaint = new Paint();
		linePaint.setColor(0xffffff); // 纯白
		linePaint.setAlpha(255 * 77 / 255);
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		linePaint.setStrokeWidth(2);

		// 加载提示水波图，按屏幕宽度选择缩放比例
		int width = DeviceUtil.getScreenWidth();
		// Widths are tested from the top down, so exactly 1080 gets 1.2 and exactly 720 gets 0.75.
		if (width > 1080) {
			scale = 1.5f;
		} else if (width > 720) {
			scale = 1.2f;
		} else if (width > 480) {
			scale = 0.75f;
		} else {
			scale = 0.55f;
		}
		Bitmap tmpBitmap = WeatherBgResources.decodeRawBitmap(R.drawable.hour24_hint);
		// 三项之一为0的时候 createBitmap 会产生异常
		if (tmpBitmap == null || scale <= 0) {
			tmpBitmap = WeatherBgResources.decodeRawBitmap(R.drawable.clear);
		} else {
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			tmpBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), matrix, true);
		}
		hintBitmap = tmpBitmap;
	}
	/***************************************** 公开方法 ********************************************/

	public void setCurrentPosX(float posX) {
		currentPosX = posX;
		// 手动重绘
		postInvalidate();
	}

	public float getCurrentPosX() {
		return currentPosX;
	}

	/**
	 * 潮汐值
	 * 
	 * @param data
	 */
	public void setDataToView(Vector<CityLocation> data) {
		if (data == null || data.size() == 0) {
			return;
		}

		// Copied into a new Vector, so later changes to the caller's list do not reach the view.
		points = new Vector<CityLocation>(data);
		postInvalidate();
	}

	/**
	 * 时间等附加数据
	 * 
	 * @param data
	 */
	public void setExtarDataPoints(List<CityLocation> data) {
		if (data == null || data.size() == 0) {
			return;
		}

		extraPoints = new Vector<CityLocation>(data);
		postInvalidate();
	}

	/**
	 * 获取缓存的额外数据
	 * 
	 * @return 当前缓存的额外数据
	 */
	public List<CityLocation> getExtarDataPoints() {
		return extraPoints == null ? null : new Vector<CityLocation>(extraPoints);
	}

	/***************************************** 重写lifecycle方法 ********************************************/
	@Override
	protected void onDraw(Canvas canvas) {
		if (points == null || points.size() == 0) {
			// With no data set, the view falls back to CurveDrawer.tideData and keeps that copy
			// for later draws.
			points = new Vector<CityLocation>(CurveDrawer.tideData);
			if (points == null || points.size() == 0) {
				return;
			}
		}

		// 使用统一的字号
		fillPaint.setTextSize(CurveDrawer.getTextSize());
		float width = getWidth();
		float rangeWidth = width;
		float beginX = 0;
		float endX = width;
		for (CityLocation point : points) {
			if (point.getName().equals("TAG_YAXIS")) {
				fillPaint.setAlpha(255 * 100 / 255);

				AlignDrawer.drawTextAt(canvas, fillPaint, ALIGN_TYPE.RIGHT_BOTTOM, DeviceUtil.dp2px(30), point.getLatitude()
						- DeviceUtil.dp2px(3), point.getCode());
			}

			// 计算图左右两边间距
			if (point.getName().equals("TAG_X_RANGE")) {
				// The stored value minus the view width becomes rangeWidth, the divisor that
				// currentPosX is scaled by.
				rangeWidth = point.getLatitude() - width;
			}

			// 海平面线
			if (point.getName().equals("TAG_SEA_LEVEL")) {
				float seaY = point.getLatitude();
				// Entries at or below -666.6667 draw no sea-level line and no label.
				if (seaY > -666.6667f) {
					canvas.drawLine(DeviceUtil.dp2px(31), seaY, width, seaY, linePaint);

					AlignDrawer.drawTextAt(canvas, fillPaint, ALIGN_TYPE.RIGHT_BOTTOM, width, seaY - DeviceUtil.dp2px(3),
							WeatherBgResources.getResString(R.string.sea_level));
				}
			}

			if (point.getName().equals("TAG_BEGIN_AND_END_X")) {

				beginX = point.getLongitude();
				// Latitude holds the right margin, so endX is measured back from the right edge.
				endX = width - point.getLatitude();
			}

			// 当前时间
			if (point.getName().equals("TAG_YAXIS_0")) {
				float hintX = Math.abs(currentPosX);
				// Scales the absolute offset onto the span between beginX and endX. With
				// currentPosX -500, rangeWidth 2000, beginX 40 and endX 1000, curX is 240 and the
				// marker lands at x 280.
				float curX = hintX / rangeWidth * (endX - beginX);
				float curPosX = beginX + curX;
				AlignDrawer.drawBitmapAt(canvas, null, ALIGN_TYPE.CENTER_BOTTOM, curPosX, point.getLatitude(), hintBitmap);

				if (extraPoints == null || extraPoints.size() == 0) {
					continue;
				}
				// 绘制对应值
				int size = extraPoints.size();
				// Rounds down to a step index. With 25 values the step is 960 / 24 = 40, so curX
				// 240 gives index 6. An index equal to size is pulled back to the last value, and
				// a larger one is skipped.
				int index = (int) (curX / ((endX - beginX) / (size - 1)));

				if (index < 0 || index > size) {
					continue;
				}

				if (index == size) {
					index--;
				}

				fillPaint.setAlpha(255 * 255 / 255);
				AlignDrawer.drawTextAt(canvas, fillPaint, ALIGN_TYPE.CENTER, curPosX, point.getLatitude() - hintBitmap.getHeight()
						/ 2, extraPoints.get(index).getLatitude() + extraSuffix);
			}

		}
	}

	/**
	 * 获取索引指定的额外数据
	 * 
	 * @param index
	 *            指定索引，从0开始
	 * @return 额外数据的x轴点
	 */
	public float getExtraPosX(int index) {
		float extraPosX = 0;
		// Returns 0 when either list is empty or when the index falls outside the extra values.
		if (points == null || points.size() == 0 || extraPoints == null || extraPoints.size() == 0 || index < 0
				|| index >= extraPoints.size()) {
			return extraPosX;
		}

		float width = getWidth();
		float totalW = DeviceUtil.dp2px(50);
		float totalMargin = DeviceUtil.dp2px(10);
		float endX = width;
		float beginX = 0f;
		float rangeWidth = width;
		for (CityLocation point : points) {
			// 计算图左右两边间距
			if (point.getName().equals("TAG_X_RANGE")) {
				rangeWidth = point.getLatitude() - width;
			}
			if (point.getName().equals("TAG_BEGIN_AND_END_X")) {
				beginX = point.getLongitude();
				endX = width - point.getLatitude();
			}

		}

		// Each index moves right by totalW / (span / rangeWidth + 1), plus a share of totalMargin,
		// plus a 12 dp start. Example in pixels, with 50 dp = 150, 10 dp = 30 and 12 dp = 36, span
		// 960, rangeWidth 2000, 25 values and index 2: 300 / 1.48 + 60 / 25 + 36 ≈ 241.1.
		extraPosX = index * totalW / ((endX - beginX) / rangeWidth + 1) + totalMargin * index / extraPoints.size()
				+ DeviceUtil.dp2px(12);
		return extraPosX;
	}
}
