/*
 * Draws a thin frame on the left, top and right edges of a view, leaving the bottom edge open,
 * using one anti-aliased paint created in the constructor chain.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.mjweather.R;

/**
 * 画出左、上、右三条边线的背景view
 */
public class Day15BackgroundView extends View {

	private Paint linePaint;

	public Day15BackgroundView(Context context) {
		// Every constructor chains to the three-argument one, so initPaint runs exactly once per
		// instance.
		this(context, null);
	}

	public Day15BackgroundView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Day15BackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint(context);
	}

	private void initPaint(Context context) {
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(ContextCompat.getColor(context, R.color.white_20p));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The current size is read on every draw, so the frame follows any resize.
		final int height = getHeight();
		final int width = getWidth();
		// 画左边线
		canvas.drawLine(0, 0, 0, height, linePaint);
		// 画上面线
		canvas.drawLine(0, 0, width, 0, linePaint);
		// 画右边线
		canvas.drawLine(width, 0, width, height, linePaint);
	}
}
