/*
 * Draws a loading icon bitmap centred in the view and, once startAnimation is called, spins it by
 * drawing it rotated and invalidating from onDraw. The bitmap is loaded on construction and its
 * size is set as the layout params. onDraw reloads it if destroyDrawingCache or a theme switch
 * recycled it. startAnimation and clearAnimation are overridden to toggle this rotation instead of
 * running a view Animation.
 */
package com.dradenix.pulltorefresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.widget.R;

public class SunLoadImageView extends ImageView {

	public SunLoadImageView(Context context) {
		super(context);
		initPaint();
	}

	public SunLoadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public SunLoadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	private Paint paint;
	private boolean rotating=false;
	private float rotation = 0f;
	private Bitmap bitmap = null;
	/**
	 * Once switchBitmapTheme sets it, the other bitmap is loaded from then on.
	 */
	private boolean useLightBitmap = false;
	private final Matrix rotateMatrix = new Matrix();
	private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
			| Paint.FILTER_BITMAP_FLAG);

	private void initPaint() {
		loadBitmap();
		paint = new Paint();
		paint.setAntiAlias(true);
		// Sizes the view's layout params to the bitmap.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		setLayoutParams(params);
	}

	@Override
	public void destroyDrawingCache() {
		super.destroyDrawingCache();
		TimeUtils.recycleBitmap(bitmap);
		bitmap = null;
	}

	public void switchBitmapTheme() {
		useLightBitmap = true;
		TimeUtils.recycleBitmap(bitmap);
		bitmap = null;
		loadBitmap();
	}

	private void loadBitmap() {
		if (useLightBitmap) {
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sun_loading);
			}
		} else {
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sun_loading_blue);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		loadBitmap();
		canvas.setDrawFilter(drawFilter);
		// Centres the bitmap: in an 80 px view, a 40 px bitmap is drawn from 20, 20.
		canvas.translate(getWidth() / 2 - bitmap.getWidth() / 2, getHeight() / 2 - bitmap.getHeight() / 2);
		if (rotating) {
			// Keeps the angle below 360, so 364 becomes 4.
			if (rotation >= 360) {
	            rotation = rotation%360;
	        } 
			rotateMatrix.setRotate(rotation, bitmap.getWidth()/2, bitmap.getHeight()/2);
			canvas.drawBitmap(bitmap, rotateMatrix, paint);
			// Each frame advances 4 degrees and schedules the next draw, so the spin runs until
			// clearAnimation.
			rotation += 4;
			invalidate();
		}else {
			// Draws with the last matrix, so a stopped icon stays at its last angle.
			canvas.drawBitmap(bitmap, rotateMatrix, paint);
		}
	}

	public void setAlphaProgress(float p, boolean invalidate) {
		// Only the upper bound is clamped; a value of 0.5 gives alpha 127.
		p = Math.min(1.0f, p);
		paint.setAlpha((int) (255 * p));
		if (invalidate) {
			invalidate();
		}
	}

	@Override
	public void startAnimation(Animation animation) {
		rotating=true;
		invalidate();
	}

	@Override
	public void clearAnimation() {
		rotating=false;
		invalidate();
	}
}
