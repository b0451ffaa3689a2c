/*
 * Draws a tide trend chart: a sine curve with one half-wave per TideRangeData entry, and for each
 * entry a high or low label, its level in metres, a dashed marker, dashed guide lines and a date
 * under a baseline. setData stores the entries and middleLevel. draw compares the first level with
 * middleLevel to choose the sine direction and the label order, then alternates high and low by
 * index. count and viewWidth are refreshed at the start of each draw, and the curve helpers read
 * them.
 */
package com.dradenix.mjweather.dailydetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.dailydetail.entity.TideRangeData;
import com.dradenix.tool.DeviceUtil;

import java.util.List;

public class TideTrendView extends View {

	private Paint gridPaint;
	private Paint dashPaint;
	private Paint curvePaint;
	private Paint highLowPaint;
	private Paint valuePaint;
	private Paint datePaint;
	private Path path;

	private int viewWidth;
	private int viewHeight;
	/**
	 * Entries in drawing order; each one gets a column of width viewWidth / count.
	 */
	private List<TideRangeData> ranges;
	// 振幅
	private int amplitude;
	private int count;
	/**
	 * Compared with the first entry's level to decide whether the chart starts on a high tide or a
	 * low tide.
	 */
	private int middleLevel;

	private void initPaints() {
		gridPaint = new Paint();
		gridPaint.setColor(0xffffffff);
		gridPaint.setStrokeWidth(0.25f);
		gridPaint.setAlpha(100);

		dashPaint = new Paint();
		dashPaint.setAntiAlias(true);
		dashPaint.setDither(true);
		dashPaint.setARGB(255, 0, 0, 0);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setPathEffect(new DashPathEffect(new float[] { 10, 10 }, 0));// 设置为虚线
		dashPaint.setColor(0xffffffff);
		dashPaint.setStrokeWidth(0.25f);
		dashPaint.setAlpha(100);

		path = new Path();

		curvePaint = new Paint();
		curvePaint.setColor(0xffffffff);
		curvePaint.setStyle(Paint.Style.STROKE);
		curvePaint.setStrokeWidth(3f);
		curvePaint.setAntiAlias(true);

		highLowPaint = new Paint();
		highLowPaint.setTextSize(DeviceUtil.dp2px(14));
		highLowPaint.setColor(0xffffffff);
		highLowPaint.setAlpha(100);
		highLowPaint.setTextAlign(Paint.Align.CENTER);

		valuePaint = new Paint();
		valuePaint.setTextSize(DeviceUtil.dp2px(14));
		valuePaint.setColor(0xffffffff);
		valuePaint.setTextAlign(Paint.Align.CENTER);

		datePaint = new Paint();
		datePaint.setTextSize(DeviceUtil.dp2px(14));
		datePaint.setColor(0xffffffff);
		datePaint.setTextAlign(Paint.Align.CENTER);

		amplitude = DeviceUtil.dp2px(15);
	}

	public TideTrendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public TideTrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public TideTrendView(Context context) {
		super(context);
		initPaints();
	}

	public void setData(List<TideRangeData> ranges, int middleLevel) {
		// Empty input is ignored, and the previously drawn data is kept.
		if (ranges == null || ranges.size() == 0) {
			return;
		}

		this.ranges = ranges;
		this.middleLevel = middleLevel;
		postInvalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		// Content is drawn after super.draw, so it sits on top of whatever the base View draws.
		super.draw(canvas);

		if (ranges == null || ranges.size() == 0) {
			return;
		}

		count = ranges.size();
		viewWidth = getWidth();
		viewHeight = getHeight();

		boolean isAbove = isAboveLevel(ranges.get(0).level);

		// Turns on anti-aliasing and bitmap filtering for every paint used in this draw.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));

		// Integer division: a width of 1080 with 4 entries gives columns of 270 and label x values
		// of 135, 405, 675 and 945. These are the label centers, because the paints align text
		// CENTER.
		int dateWidth = viewWidth / count;
		int textOffset = dateWidth / 2;

		// A first level above middleLevel puts a high tide in column 0, so even indices are
		// labelled high and odd ones low. Otherwise the order is reversed.
		if (isAbove) {
			// The curve is built from straight 5-pixel segments, and the last one may reach past
			// the right edge.
			for (int i = 0; i < viewWidth; i += 5) {
				double y0 = computeTroughY(i);
				double y1 = computeTroughY(i + 5);
				drawCurveSegment(canvas, curvePaint, i, (float) y0, (float) y1);
			}

			for (int i = 0; i < ranges.size(); i++) {
				if (i % 2 == 0) {
					canvas.drawText(getResources().getString(R.string.high_tide),
							i * dateWidth + textOffset, DeviceUtil.dp2px(15),
							highLowPaint);
					// Levels are divided by 100 before the m suffix is added, so 235 is shown as
					// 2.35m.
					canvas.drawText(("" + ranges.get(i).level / 100.0) + "m", i
							* dateWidth + textOffset, DeviceUtil.dp2px(38), valuePaint);

					// High labels sit near the top, so their dashed marker runs from the 100 dp
					// baseline up to 46 dp. Low labels stop at 72 dp instead.
					path.moveTo(i * dateWidth + textOffset, DeviceUtil.dp2px(100));
					path.lineTo(i * dateWidth + textOffset, DeviceUtil.dp2px(46));
					canvas.drawPath(path, dashPaint);// 画差值的线
				} else {
					canvas.drawText(getResources().getString(R.string.low_tide),
							i * dateWidth + textOffset, DeviceUtil.dp2px(40), highLowPaint);
					canvas.drawText(("" + ranges.get(i).level / 100.0) + "m", i
							* dateWidth + textOffset, DeviceUtil.dp2px(62), valuePaint);

					path.moveTo(i * dateWidth + textOffset, DeviceUtil.dp2px(100));
					path.lineTo(i * dateWidth + textOffset, DeviceUtil.dp2px(72));
					canvas.drawPath(path, dashPaint);// 画差值的线
				}

				drawHorizontalLine(canvas, DeviceUtil.dp2px(46));
				drawHorizontalLine(canvas, DeviceUtil.dp2px(73));
				drawDateTick(canvas, gridPaint, datePaint, dateWidth, textOffset, i);
			}
		} else {
			for (int i = 0; i < viewWidth; i += 5) {
				double y0 = computeCrestY(i);
				double y1 = computeCrestY(i + 5);
				drawCurveSegment(canvas, curvePaint, i, (float) y0, (float) y1);
			}

			for (int j = 0; j < ranges.size(); j++) {
				if (j % 2 == 0) {
					canvas.drawText(getResources().getString(R.string.low_tide),
							j * dateWidth + textOffset, DeviceUtil.dp2px(40), highLowPaint);
					canvas.drawText(("" + ranges.get(j).level / 100.0) + "m", j
							* dateWidth + textOffset,
							DeviceUtil.dp2px(62), valuePaint);

					path.moveTo(j * dateWidth + textOffset, DeviceUtil.dp2px(100));
					path.lineTo(j * dateWidth + textOffset, DeviceUtil.dp2px(72));
					canvas.drawPath(path, dashPaint);// 画差值的线
				} else {
					canvas.drawText(getResources().getString(R.string.high_tide),
							j * dateWidth + textOffset,
							DeviceUtil.dp2px(15), highLowPaint);
					canvas.drawText(("" + ranges.get(j).level / 100.0) + "m", j
							* dateWidth + textOffset, DeviceUtil.dp2px(38), valuePaint);

					path.moveTo(j * dateWidth + textOffset, DeviceUtil.dp2px(100));
					path.lineTo(j * dateWidth + textOffset,
							DeviceUtil.dp2px(46));
					canvas.drawPath(path, dashPaint);// 画差值的线
				}

				drawHorizontalLine(canvas, DeviceUtil.dp2px(46));
				drawHorizontalLine(canvas, DeviceUtil.dp2px(74));
				// Draws the same baseline and date that drawDateTick draws in the other branch.
				canvas.drawLine(0, DeviceUtil.dp2px(100), viewWidth,
						DeviceUtil.dp2px(100), gridPaint);

				canvas.drawText(ranges.get(j).date, j * dateWidth
						+ textOffset,
						DeviceUtil.dp2px(125), datePaint);
			}
		}
	}

	private void drawHorizontalLine(Canvas canvas, int lowTideToTimeLineHeight) {
		path.moveTo(0, lowTideToTimeLineHeight);
		path.lineTo(viewWidth, lowTideToTimeLineHeight);
		canvas.drawPath(path, dashPaint);
	}

	private void drawCurveSegment(Canvas canvas, Paint paint, float x, float y0, float y1) {
		canvas.drawLine(x, y0, x + 5, y1, paint);
	}

	private void drawDateTick(Canvas canvas, Paint gridPaint, Paint datePaint, int timeSeg,
			int halfTimeSeg, int i) {
		canvas.drawLine(0, DeviceUtil.dp2px(100), viewWidth, DeviceUtil.dp2px(100),
				gridPaint);
		canvas.drawText(ranges.get(i).date, i * timeSeg + halfTimeSeg,
				DeviceUtil.dp2px(125), datePaint);
	}

	private double computeCrestY(double x) {
		// count × π × x / viewWidth fits count half-waves across the width. With count 4 and width
		// 1080, the curve crosses 60 dp at x = 0, 270, 540, 810 and 1080. Screen y grows downward,
		// so this curve dips below the 60 dp line in the first column.
		return amplitude * Math.sin(count * Math.PI * x / viewWidth)
				+ DeviceUtil.dp2px(60);
	}

	private double computeTroughY(double x) {
		// The negated sine makes the curve rise above the 60 dp line in the first column, which
		// matches the high-tide label drawn there.
		return -amplitude * Math.sin(count * Math.PI * x / viewWidth)
				+ DeviceUtil.dp2px(60);
	}

	private boolean isAboveLevel(int level) {
		return level > middleLevel;
	}
}
