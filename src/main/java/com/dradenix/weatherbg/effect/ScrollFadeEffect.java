package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;
import com.dradenix.weatherbg.util.AnimationUtil;

/**
 * Horizontal scrolling animation that can fade out and in.
 */
public class ScrollFadeEffect extends WeatherAnimation {

	private float bitmapWidth;
	private int screenWidth;
	private float frameDelta;
	private boolean doubled = false;
	private float gap;
	private float secondX;
	private boolean looping;
	/** Length of the phase in which alpha decreases. */
	final long fadeInMillis = 10000;
	/** Length of the phase in which alpha increases again. */
	final long holdMillis = 10000;
	/** Length of the fully transparent phase between the two. */
	final long pauseMillis = 5000;
	
	private int bitmapAlpha = 255;

	public ScrollFadeEffect(Context context, int variant, float scale,
			ActorData dataSource) {
		super(context, variant, scale, dataSource);
		init();
	}
	

	private void init() {
		screenWidth = AnimationUtil.getScreenWidth(context);
		bitmapWidth = getBitmap().getWidth();
		paint = new Paint();
		paint.setAntiAlias(true);// 抗锯齿
		// 设置两张图之间的间隙（默认距离为一个图长度）
		gap = bitmapWidth;
	}

	/** Draw a second copy for seamless scrolling. */
	public void setDoubled(boolean doubled) {
		this.doubled = doubled;
	}

	/** Enables fade pulsing cycle; when false stays fully opaque. */
	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	/** Configure horizontal spacing between the two copies. */
	public void setGap(float value) {
		// Example: a value of 0.5 with a 200 px bitmap gives a 300 px gap, leaving 100 px empty
		// between the copies.
		this.gap = (1 + value) * this.bitmapWidth;
	}

	@Override
	public void setOffset(float offsetX, float offsetY) {
		super.setOffset(offsetX, offsetY);
		// The second copy starts one gap to the left of the first copy.
		this.secondX = this.offsetX - gap;
	}

	@Override
	public Bitmap getBitmap() {
		if (bitmap == null || bitmap.isRecycled()) {
			// 重新加载缩小版的bitmap
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// Half-size decoding also shrinks the bitmapWidth read in init.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inSampleSize = 2;
			reloadBitmapWithOptions(options);
		}
		return bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		frameDelta = computeFrameTime();
		if (doubled) {
			// From the last render time T: alpha falls until T+10000, is 0 until T+15000, then
			// rises until T+25000, and is 255 after that.
			long lastRenderTime = AnimationUtil.getLastRenderTime();
			long approachMaxOpacity = lastRenderTime + fadeInMillis;
			long approachTransparent = approachMaxOpacity + pauseMillis;
			long approachMinOpacity = approachTransparent + holdMillis;
			long currentRenderTime = AnimationUtil.getRenderStartTime();
			if (looping) {
				if (currentRenderTime > lastRenderTime
						&& currentRenderTime <= approachMaxOpacity) {
					// At 2 per frame, alpha needs 128 frames to go from 255 to 0.
					bitmapAlpha = bitmapAlpha - 2;
				} else if (currentRenderTime > approachMaxOpacity
						&& currentRenderTime <= approachTransparent) {
					bitmapAlpha = 0;
				} else if (currentRenderTime > approachTransparent
						&& currentRenderTime <= approachMinOpacity) {
					bitmapAlpha = bitmapAlpha + 2;
				} else {
					bitmapAlpha = 255;
				}
			} else {
				bitmapAlpha = 255;
			}
			// A copy moves only while its left edge lies between -bitmapWidth and the screen
			// width. Once outside, it is re-placed behind the other copy.
			if (offsetX >= -bitmapWidth && offsetX <= screenWidth) {
				offsetX += frameDelta;
			} else {
				offsetX = secondX + frameDelta - gap;
			}
			if (secondX >= -bitmapWidth && secondX <= screenWidth) {
				secondX += frameDelta;
			} else {
				// This uses the offsetX already updated this frame and sits one frameDelta further
				// back than the gap alone.
				secondX = offsetX - frameDelta - gap;
			}
		} else {
			// when not doubled, not need change the alpha
			bitmapAlpha = 255;
			if (offsetX >= -bitmapWidth && offsetX <= screenWidth) {
				offsetX += frameDelta;
			} else {
				offsetX = -bitmapWidth;
			}
		}
		// Alpha is clamped to 0..255 because the ±2 steps can overshoot.
		if (bitmapAlpha < 0) {
			bitmapAlpha = 0;
		} else if (bitmapAlpha > 255) {
			bitmapAlpha = 255;
		}
		paint.setAlpha(bitmapAlpha);
		Bitmap bitmap = getBitmap();
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		// When the inherited alpha is below 255, alphaPaint replaces paint and bitmapAlpha is not
		// applied.
		updateAlpha();
		Paint alphaP = paint;
		if (alpha < 255) {
			alphaP = alphaPaint;
		}
		canvas.drawBitmap(bitmap, offsetX, offsetY, alphaP);
		if (doubled) {
			if (bitmap == null || bitmap.isRecycled()) {
				return;
			}
			canvas.drawBitmap(bitmap, secondX, offsetY, alphaP);
		}
	}

}
