/*
 * Extends MovingBitmapSprite to move one bitmap in a straight line and fade it in, with an
 * optional wait between passes. The first draw only sets started and draws nothing. Inside the
 * bounds the sprite moves by the frame step. Out of bounds it restarts through init. With looping
 * on, it first waits: each call adds 100 toward delayMs of 25000, so 250 calls return without
 * drawing.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dradenix.weatherbg.util.ActorData;

public class TimedFadeSprite extends MovingBitmapSprite {
    private static final String TAG = TimedFadeSprite.class.getName();

    private boolean looping;
    private long elapsedTime;
    private final long delayMs;

    public TimedFadeSprite(Context context, int resId, float scaleX, ActorData actor) {
        super(context, resId, scaleX, actor);
        this.delayMs = 25000;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Truncates the fraction. updateAlpha overwrites this with 0 while fadeLevel is still low.
     */
    public void setAlpha(float alpha) {
        this.alpha = (int) alpha;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!started) {
            started = true;
            return;
        }

        Bitmap bitmap = null;
        frameStep = computeFrameTime();

        // Left and right use the superclass limits; the top limit is one bitmap height above 0.
        if (offsetX < startOffset || offsetX > rightLimit || offsetY < -bitmapHeight
                || offsetY > bottomLimit) {
            if (looping) {
                elapsedTime += 100;

                if (elapsedTime > delayMs)
                    init();
                else
                    return;

                // Cleared after the restart so the next pass waits the full delay again.
                elapsedTime = 0;
            } else {
                init();
            }
        } else {
            float dx = (float) (frameStep * stepX);
            float dy = (float) (frameStep * stepY);
            offsetX += dx;
            offsetY += dy;
        }

        bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            updateAlpha();
            canvas.drawBitmap(bitmap, offsetX, offsetY, alphaPaint);
        }
    }

    /**
     * fadeLevel rises by 30 per call and keeps alpha at 0 until it passes 255; then alpha rises by
     * 5 per call. Starting from fadeLevel 0, nine calls reach 270, and alpha reaches 255 after 51
     * more.
     */
    @Override
    protected void updateAlpha() {
        // 淡入
        if (fadeLevel <= 255) {
            fadeLevel += 30;
            alpha = 0;
        } else {
            alpha += 5;
        }

        if (alpha >= 255)
            alpha = 255;
        alphaPaint.setAlpha(alpha);
    }
}
