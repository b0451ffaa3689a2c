/*
 * Plays a frame sequence loaded from the data source's frame names, moving it in a straight line.
 * The step per draw is the frame time scaled by the cosine and sine of the variant. The frame
 * index steps forward and back, moving only when more than 80 ms of render time has passed. When
 * the sprite leaves the screen, or a reset is pending, it waits until resetDelayMs is passed,
 * counted at 50 per draw call. It then comes back just left of the screen at startY.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;
import com.dradenix.weatherbg.util.ActorUtil;
import com.dradenix.weatherbg.util.AnimationUtil;
import com.dradenix.weatherbg.util.others.WeatherBgPaths;

/**
 * Sprite frame animation that draws a sequence of bitmaps,
 * running through the frames forward and then backward.
 */
public class SpriteFrameEffect extends WeatherAnimation {

	private final static String CLASS_NAME = SpriteFrameEffect.class.getName();
	private Bitmap[] frames;
	private int frameIndex;
	private double rotationCos;
	private double rotationSin;
	private int frameCount;
	private long lastFrameTime;
	private boolean forward;
	private float startY;
	private int screenWidth;
	private int frameWidth;
	private boolean dimmed;
	private boolean resetPending;
	private int resetDelayMs;
	private long elapsedMs;

	public SpriteFrameEffect(Context context, int variant, float scale,
			ActorData dataSource) {
		super(context, variant, scale, dataSource);
		init();
	}

	private void init() {
		loadFrames();
		paint = new Paint();
		// Holds the last valid index, not the count. frames must hold at least one bitmap, or
		// frames[0] fails.
		frameCount = frames.length - 1;
		frameWidth = frames[0].getWidth();
		screenWidth = AnimationUtil.getScreenWidth(context);
	}

	@Override
	public void setOffset(float offsetX, float offsetY) {
		super.setOffset(offsetX, offsetY);
		this.startY = offsetY;
	}

	@Override
	public void setVariant(int variant) {
		super.setVariant(variant);
		// Both values are computed once here, so each draw only multiplies the frame time by them
		// to get x and y steps.
		this.rotationCos = ActorUtil.cosDeg(variant);
		this.rotationSin = ActorUtil.sinDeg(variant);
	}

	public void setResetDelay(boolean enable, int millis) {
		this.resetPending = enable;
		this.resetDelayMs = millis;
	}

	private void loadFrames() {
		frames = new Bitmap[dataSource.getFrames().size()];

		for (int i = 0, size = frames.length; i < size; i++) {
			// Keeps the name up to and including its first underscore and appends the 1-based
			// index. Example: "rain_03" at i = 0 gives "rain_1". A name without an underscore
			// gives just "1".
			String theBmpName = dataSource.getFrames().get(i).substring(0,
					dataSource.getFrames().get(i).indexOf("_") + 1)
					+ (i + 1);
			if (isBitmapCached(theBmpName)) {
				frames[i] = getCachedBitmap(theBmpName);
			} else {
				Bitmap bmp = ActorUtil.loadActorBitmap(context, theBmpName,
						WeatherBgPaths.orgDir);
				frames[i] = ActorUtil.scaleActorBitmapLegacy(context, this, bmp);

				cacheBitmap(theBmpName, frames[i]);
			}
		}
	}

	public void setDimmed(boolean isDimmed) {
		this.dimmed = isDimmed;
	}

	/**
	 * Frames advance at most once every 80 ms.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (frames == null) {
			return;
		}
		if (resetPending) {
			elapsedMs += 50;
			if (elapsedMs <= resetDelayMs) {
				return;
			}
			offsetX = -frameWidth;
			offsetY = startY;
			elapsedMs = 0;
			resetPending = false;
		}
		float delta = computeFrameTime();

		long renderTime = AnimationUtil.getRenderStartTime();
		if (renderTime - lastFrameTime > 80) {
			if (forward) {
				frameIndex++;
				// Each end index is shown twice. With four frames the sequence from the start is
				// 0, 0, 1, 2, 3, 3, 2, 1, 0, 0, 1 and so on.
				if (frameIndex > frameCount) {
					frameIndex = frameCount;
					forward = false;
				}
			} else {
				frameIndex--;
				if (frameIndex < 0) {
					frameIndex = 0;
					forward = true;
				}
			}
			lastFrameTime = AnimationUtil.getRenderStartTime();
		}
		float mx = (float) (delta * rotationCos);
		float my = (float) (delta * rotationSin);
		// The right edge uses a strict less-than, so a sprite at exactly the screen width already
		// counts as off screen.
		if (offsetX >= -frameWidth && offsetX < screenWidth) {
			offsetX += mx;
			offsetY += my;
		} else {
			elapsedMs += 50;
			if (elapsedMs <= resetDelayMs) {
				return;
			}
			offsetX = -frameWidth;
			offsetY = startY;
			elapsedMs = 0;
		}
		if (dimmed) {
			paint.setAlpha(90);
		} else {
			paint.setAlpha(255);
		}

		if (frames[frameIndex] == null || frames[frameIndex].isRecycled()) {
			return;
		}
		canvas.drawBitmap(frames[frameIndex], offsetX, offsetY, paint);
	}

}
