/*
 * Draws the bitmap rotated about a settable pivot using a matrix, blended with SCREEN mode. When
 * enabled, rotation sweeps from -59 up to 40 degrees by the frame time of each draw. Alpha rises
 * by 17 per draw while the angle is between -7 and -2.5, and falls by 17 while it is between 2.5
 * and 7. Once the sweep ends, the bitmap waits until over 100 ms of frame time has passed, then
 * restarts at -59 with alpha 0. When disabled, the bitmap is drawn fully opaque at its current
 * angle.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;

/**
 * Flat rotation module that rotates around a pivot point.
 * */
public class RotatingEffect extends WeatherAnimation {

	private double frameDelta;
	private Matrix matrix;
	private int bitmapAlpha;
	private float rotation = -59;
	private float fadeStep;
	private float pivotX;
	private float pivotY;
	private boolean active;
	private long elapsedMs;
	
	public RotatingEffect(Context context, int variant, float scale, ActorData dataSource) {
		super(context, variant, scale, dataSource);
		init();
	}
	
	
	private void init() {
		paint = new Paint();
		// SCREEN mode lightens what lies below, so the bitmap brightens the scene and does not
		// cover it.
		PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
		paint.setXfermode(mode);
		paint.setAlpha(0);
		
		fadeStep = 255/((Math.abs(100))/3) + 8;
		matrix = new Matrix();
	}
	
	/**
	 * Enables the rotating fade cycle; when disabled the bitmap is drawn fully opaque.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		this.active = enabled;
	}

	/**
	 * Sets the pivot point of the rotation.
	 */
	public void setPivot(float x, float y) {
		pivotX = x;
		pivotY = y;
	}
	
	/**
	 * Draw on canvas at the given position.
	 */
	@Override
	public void draw(Canvas canvas) {
		long sinceLastFrame = sinceLastFrame();
		if (active) {
			frameDelta = computeFrameTime();
		} else {
			bitmapAlpha = 255;
			paint.setAlpha(bitmapAlpha);
			// The translation is set first, then the rotation is appended about the pivot in
			// canvas coordinates. Swapping the two would rotate the bitmap about a different
			// point.
			matrix.setTranslate(offsetX, offsetY);
			matrix.postRotate(rotation, pivotX, pivotY);
			Bitmap bitmap = getBitmap();
			if (bitmap == null || bitmap.isRecycled()) {
				return;
			}
			canvas.drawBitmap(bitmap, matrix, paint);
			return;
		}
		if (rotation > -60 && rotation < 40) {
			rotation += frameDelta;
			// fade out just past zero rotation, fade in just before it
			if (rotation > 2.5 && rotation < 7) {
				bitmapAlpha -= 17;
			} else if (rotation > -7 && rotation < -2.5) {
				bitmapAlpha += 17;
			}
		} else {
			// While waiting, nothing is drawn. The gap since the last frame is added up until it
			// exceeds 100 ms.
			elapsedMs += sinceLastFrame;
			if (elapsedMs <= 100) {
				return;
			}
			rotation = -59;
			bitmapAlpha = 0;
			elapsedMs = 0;
		}
		if (bitmapAlpha < 0) {
			bitmapAlpha = 0;
		} else if (bitmapAlpha > 255) {
			bitmapAlpha = 255;
		}
		paint.setAlpha(bitmapAlpha);
		
		matrix.setTranslate(offsetX, offsetY);
		matrix.postRotate(rotation, pivotX, pivotY);
		Bitmap bitmap = getBitmap();
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		canvas.drawBitmap(bitmap, matrix, paint);
	}


	
}
