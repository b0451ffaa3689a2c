/*
 * Fills a rectangle from the left edge over the image content, with a width proportional to
 * progress divided by max, in the color set through setProgressColor. setProgress wraps values
 * above max and redraws, while setMax keeps max positive so the division in onDraw has a nonzero
 * divisor.
 */
package com.dradenix.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 水平进度条
 */
public class HorizontalProgress extends ImageView {
	private Paint paint;
	private int max = 100; // 最大进度
	private int progress; // 当前进度

	public HorizontalProgress(Context context) {
		super(context);
		initPaint();
	}

	public HorizontalProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public HorizontalProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	public HorizontalProgress(Context context, AttributeSet attrs, int defStyleAttr,
		int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initPaint();
	}

	/**
	 * 设置paint的默认属性
	 */
	private void initPaint() {
		// 实例化paint
		paint = new Paint();

	}

	/**
	 * 设置进度条的颜色
	 */
	public void setProgressColor(int color) {
		// No invalidate here, so the new color appears on the next redraw.
		paint.setColor(color);
	}

	/**
	 * 获取进度需要的最大值
	 */
	public int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值，只接受大于0的值
	 */
	public void setMax(int max) {
		// Zero and negative values are ignored, so max stays at least 1.
		if (max > 0) {
			this.max = max;
		}
	}

	/**
	 * 获取进度
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，超过最大值时取余
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		// Values above max wrap around: with max 100, 250 becomes 50. A value equal to max stays
		// full, and negative values are stored unchanged.
		if (this.progress > getMax()) {
			this.progress %= getMax();
		}
		// 强制绘制ProgressBar
		invalidate();
	}

	/**
	 * 按进度绘制矩形
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The image is drawn first, so the bar covers it. The width is computed in int before the
		// cast: width 200 and progress 30 out of 100 give 60.
		super.onDraw(canvas);
		// 绘制ProgressBar
		canvas.drawRect(0, 0, (float) (getWidth() * progress) / max, getHeight(), paint);

	}

}
