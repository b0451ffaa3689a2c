/*
 * Pulses the bitmap's alpha up and then down, and holds it until durationMs of frame time has
 * passed before starting again. Each draw advances progress by computeFrameTime. While progress is
 * between -50 and 0 the alpha rises by 15 per draw; from 0 to 50 it falls by 15. After that, the
 * time between frames adds up in elapsedMs until it passes durationMs. The alpha is kept between
 * 100 and 255 before each draw.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;

/**
 * Alpha pulse between 100 and 255.
 */
public class PulseEffect extends WeatherAnimation {

	private int bitmapAlpha = 100;
	private Paint pulsePaint;
	/**
	 * Each cycle starts here, so the first half of the pulse covers 50 units of frame time.
	 */
	private float progress = -50;
	private boolean restartPending;
	private float frameDelta;
	private long elapsedMs;
	private long durationMs;

	public PulseEffect(Context context, int variant, float scale, ActorData dataSource) {
		super(context, variant, scale, dataSource);
		init();
	}


	private void init() {
		pulsePaint = new Paint();
	}


	public void setDuration(long millis) {
		durationMs = millis;
	}

	/**
	 * Draw on canvas at the given position.
	 */
	@Override
	public void draw(Canvas canvas) {
		frameDelta = computeFrameTime();
		long sinceLastFrame = sinceLastFrame();
		if (restartPending) {
			elapsedMs += 100;
			if (elapsedMs <= durationMs) {
				return;
			}
			progress = -50;
			elapsedMs = 0;
			bitmapAlpha = 100;
			restartPending = false;
		}
		progress += frameDelta;
		if (progress > -50 && progress < 0) {
			bitmapAlpha += 15;
		} else if (progress >= 0 && progress < 50) {
			bitmapAlpha -= 15;
		} else {
			// Past 50, the time between frames accumulates. Once it exceeds
			// durationMs, the pulse restarts at alpha 100.
			elapsedMs += sinceLastFrame;
			if (elapsedMs > durationMs) {
				progress = -50;
				elapsedMs = 0;
				bitmapAlpha = 100;
			}
		}
		// Steps of 15 overshoot the range. Example: 250 + 15 = 265 is cut to 255, and the falling
		// phase stops at 100.
		if (bitmapAlpha > 255) {
			bitmapAlpha = 255;
		} else if (bitmapAlpha < 100) {
			bitmapAlpha = 100;
		}
		pulsePaint.setAlpha(bitmapAlpha);
		Bitmap bitmap = getBitmap();
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		canvas.drawBitmap(bitmap, offsetX, offsetY, pulsePaint);
	}

}
