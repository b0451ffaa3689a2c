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
 * Horizontal scroll with pulsing alpha (fade out / stay transparent / fade in).
 * Uses two copies when doubled for seamless wrap despite fade.
 */
public class FadeScrollEffect extends WeatherAnimation {

	private static final String TAG = FadeScrollEffect.class.getSimpleName();

	private float bitmapWidth;
	private int screenWidth;
	private int bitmapAlpha;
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

	public FadeScrollEffect(Context context, int variant, float scale,
			ActorData dataSource) {
		super(context, variant, scale, dataSource);
		// Starts fully opaque; the fade cycle only lowers it when doubled and looping are both
		// set.
		bitmapAlpha = 255;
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
		// The gap is measured in bitmap widths. For example, 0.5 with a 200 px bitmap gives 300
		// px, leaving 100 px empty between the copies.
		this.gap = (1 + value) * this.bitmapWidth;
	}

	@Override
	public void setOffset(float offsetX, float offsetY) {
		super.setOffset(offsetX, offsetY);
		// The second copy sits one gap to the left of the first. With the default gap of one
		// width, the two copies touch edge to edge.
		this.secondX = this.offsetX - gap;
	}

	@Override
	public Bitmap getBitmap() {
		if (bitmap == null || bitmap.isRecycled()) {
			// 重新加载缩小版的bitmap
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The bitmap is decoded at half width and half height with no alpha channel, so
			// bitmapWidth in init is the reduced width.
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
		if (canvas == null) {
			return;
		}
		if (paint == null) {
			return;
		}
		// frameDelta is the horizontal step in pixels for this frame.
		frameDelta = computeFrameTime();
		if (doubled) {
			// The cycle is measured from the last render time T: alpha falls during T to T+10000,
			// stays 0 until T+15000, then rises until T+25000.
			long lastRenderTime = AnimationUtil.getLastRenderTime();
			long approachMaxOpacity = lastRenderTime + fadeInMillis;
			long approachTransparent = approachMaxOpacity + pauseMillis;
			long approachMinOpacity = approachTransparent + holdMillis;
			long currentRenderTime = AnimationUtil.getRenderStartTime();
			if (looping) {
				// A step of 2 per frame needs 128 frames to go from 255 to 0.
				if (currentRenderTime > lastRenderTime
						&& currentRenderTime <= approachMaxOpacity) {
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
			// width. Once outside, it is placed one gap behind the other copy.
			if (offsetX >= -bitmapWidth && offsetX <= screenWidth) {
				offsetX += frameDelta;
			} else {
				offsetX = secondX + frameDelta - gap;
			}
			if (secondX >= -bitmapWidth && secondX <= screenWidth) {
				secondX += frameDelta;
			} else {
				// This runs after offsetX has already been updated this frame, so it uses the new
				// position.
				secondX = offsetX - gap;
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
		// Steps of ±2 can overshoot, so bitmapAlpha is clamped to 0..255 before setAlpha.
		if (bitmapAlpha < 0) {
			bitmapAlpha = 0;
		} else if (bitmapAlpha > 255) {
			bitmapAlpha = 255;
		}
		paint.setAlpha(bitmapAlpha);
		Bitmap bmp = getBitmap();
		if (bmp == null || bmp.isRecycled()) {
			return;
		}
		// When the inherited alpha is below 255, alphaPaint is used and the bitmapAlpha set on paint
		// has no effect.
		updateAlpha();
		Paint alphaP = paint;
		if (alpha < 255) {
			alphaP = alphaPaint;
		}
		canvas.drawBitmap(bmp, offsetX, offsetY, alphaP);
		// Both copies share one bitmap and one paint, so they always fade together.
		if (doubled) {
			if (bmp == null || bmp.isRecycled()) {
				return;
			}
			canvas.drawBitmap(bmp, secondX, offsetY, alphaP);
		}
	}

}
