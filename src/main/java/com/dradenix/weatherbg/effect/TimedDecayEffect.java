/*
 * Draws the bitmap with an alpha that falls by 15 on each draw, and resets it to 255 each time
 * elapsed render time reaches fadeThreshold. When animation is turned off in preferences, the
 * bitmap is drawn as it stands. With setStarted(false), drawing waits first, adding frameDelta per
 * call until fadeThreshold is reached. Elapsed time grows by the gap between render start times.
 * fadeThreshold is 0 until setFadeDuration or resetCycle sets it, so the first timed draw resets
 * the cycle.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;
import com.dradenix.weatherbg.util.ActorUtil;
import com.dradenix.weatherbg.util.AnimationUtil;
import com.dradenix.weatherbg.util.others.WeatherBGPrefer;

/**
 * Repeating fade-out cycle on a fixed interval.
 */
public class TimedDecayEffect extends WeatherAnimation {

	private long cycleMs = 15 * 1000;
	private int phase = 0;
	private boolean visible;
	private int bitmapAlpha = 255;
	private int bitmapWidth;
	private int bitmapHeight;
	private long fadeThreshold;
	private long elapsedMs = 0;
	private long fadeDurationMs = 4 * 1000;
	private WeatherBGPrefer prefs;
	private int frameDelta = 0;
	private boolean reset;
	private boolean started = true;
	private boolean enabled2 = true;

	public TimedDecayEffect(Context context, int variant, float scale,
			ActorData dataSource) {
		super(context, variant, scale, dataSource);
		init();
	}

	public void setStarted(boolean value) {
		this.started = value;
	}

	private void init() {
		paint = new Paint();
		bitmapWidth = getBitmap().getWidth();
		bitmapHeight = getBitmap().getHeight();
		prefs = new WeatherBGPrefer();
	}

	public void setFadeDuration(long velocity) {
		this.fadeDurationMs = velocity;
		this.fadeThreshold = this.fadeDurationMs;
	}

	public void setCycleDuration(long cycle) {
		this.cycleMs = cycle;
	}

	public void setFrameDelta(int delta) {
		this.frameDelta = delta;
	}

	@Override
	public void draw(Canvas canvas) {
		// In this case nothing is timed, and the paint keeps whatever alpha it had last.
		if (!prefs.isAnimationEnable() && bitmap != null
				&& !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
			return;
		}
		// The delay is counted by calls, each adding the value from setFrameDelta. With 0 it never
		// ends.
		if (!started) {
			elapsedMs += this.frameDelta;
			if (elapsedMs < fadeThreshold) {
				return;
			} else {
				started = true;
				elapsedMs = 0;
			}
		}
		elapsedMs += (AnimationUtil.getRenderStartTime() - startTime);
		startTime = AnimationUtil.getRenderStartTime();
		if (startTime == 0) {
			return;
		}
		// The bitmap is hidden only when cycleMs is below fadeThreshold. Example: with the
		// defaults, 15000 ms and 4000 ms, elapsed time always resets before reaching cycleMs.
		if (elapsedMs >= fadeThreshold) {
			resetCycle();
		} else if (elapsedMs < cycleMs) {
			visible = true;
			bitmapAlpha -= 15;
		} else {
			visible = false;
		}
		if (visible && bitmap != null && !bitmap.isRecycled()) {
			bitmapAlpha = ActorUtil.clampColor(bitmapAlpha);
			paint.setAlpha(bitmapAlpha);
			canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
		}
	}

	private void resetCycle() {
		fadeThreshold = fadeDurationMs;
		elapsedMs = 0;
		bitmapAlpha = 255;
		phase = 0;
		visible = true;
		reset = true;
	}

}
