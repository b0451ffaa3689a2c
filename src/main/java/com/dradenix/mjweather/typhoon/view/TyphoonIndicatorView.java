/*
 * Draws a vertical bar of six equal solid-color bands. The bands come from a top-to-bottom
 * LinearGradient whose stops are placed in pairs, so each band has hard edges. The gradient is
 * rebuilt on each size change to match the view's height, and onDraw fills the whole view with it.
 */
package com.dradenix.mjweather.typhoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class TyphoonIndicatorView extends View {
	// 偏移
	private float[] positions;

	// 颜色值
	private int[] colors;

	// 画笔
	private Paint paint;

	private float width;
	private float height;

	public TyphoonIndicatorView(Context context) {
		this(context, null);
	}

	public TyphoonIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TyphoonIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Each band boundary appears twice. For example, the stops at 1/6 and 1/6 switch straight
		// from the first color to the second at one sixth of the height, with no blending.
		positions = new float[] { 0f, 1f / 6f, 1f / 6f, 2f / 6, 2f / 6f, 3f / 6f, 3f / 6f, 4f / 6f, 4f / 6f, 1f / 6f * 5f,
				1f / 6f * 5f, 1f };
		// Each color is listed twice, matching the paired positions, so the color stays constant
		// across its band.
		colors = new int[] { 0xFF60CB95, 0xFF60CB95, 0xFF4294EA, 0xFF4294EA, 0xFFF1B948, 0xFFF1B948, 0xFFF28B62,
				0xFFF28B62, 0xFFF25D7C, 0xFFF25D7C, 0xFF9978B2, 0xFF9978B2 };

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		height = h;
		width = w;
		// The gradient spans exactly 0 to height, the same range drawRect covers, so the MIRROR
		// tile mode never takes effect.
		LinearGradient linearGradient = new LinearGradient(0, 0, 0, height, colors, positions, Shader.TileMode.MIRROR);
		paint.setShader(linearGradient);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before the first size change, width and height are 0 and the paint has no shader yet.
		canvas.drawRect(0, 0, width, height, paint);
	}
}
