/*
 * Pulses one bitmap's alpha between minAlpha and maxAlpha, changing it by alphaStep on every other
 * frame and reversing at each limit. Unlike a single blink, it keeps cycling until the period
 * ends. Before delayFrames, the bitmap is drawn at a level kept at or below minAlpha. When
 * frameCounter reaches period, the counter and direction reset and one frame is drawn at minAlpha.
 * tick is never reset, so the step parity carries across periods.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;

public class PulseSprite extends WeatherAnimation {
    private int currentAlpha = 0;
    private int maxAlpha = 255;
    private int minAlpha = 0;
    private int alphaStep = 10;
    private int period = 500; // 闪烁周期
    private int delayFrames = 0; // 延迟多少帧后开始闪烁
    private int frameCounter = 0;
    private boolean falling = false; // 亮度逐渐减弱
    private int tick = 0;

    public PulseSprite(Context context, int resId, float scaleX, ActorData actor) {
        super(context, resId, scaleX, actor);
        init();
        // 延时
        this.delayFrames = (int) actor.getSpeedY();
    }

    private void init() {
        paint = new Paint();
    }

    public void setPeriod(float period) {
        this.period = (int) period;
    }

    public void setMaxAlpha(float max) {
        this.maxAlpha = (int) max;
    }

    public void setMinAlpha(float min) {
        this.minAlpha = (int) min;
        // The level restarts at 0, below the new floor, so the delay stage climbs it toward the
        // floor.
        currentAlpha = 0;
    }

    public void setAlphaStep(float step) {
        this.alphaStep = (int) step;
    }

    @Override
    public void draw(Canvas canvas) {
        if (frameCounter < period) {
            frameCounter++;
            if (frameCounter < delayFrames) {
                frameCounter++;
                currentAlpha += 2;
                // Example: with minAlpha 50 the delay stage draws 2, 4 … 48, then holds 50.
                if (currentAlpha >= minAlpha) {
                    currentAlpha = minAlpha;
                }

                paint.setAlpha(currentAlpha);
                Bitmap bitmap = getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
                }
            } else {
                // The level changes only on even ticks. Example with step 10 from 0: it takes 26
                // changes, about 52 frames, to hit 260 and clamp to 255.
                if (falling) {
                    if (tick % 2 == 0) {
                        currentAlpha -= alphaStep;
                    }
                } else {
                    if (tick % 2 == 0) {
                        currentAlpha += alphaStep;
                    }
                }
                tick++;

                // Hitting either limit flips direction, so the pulse repeats within the period.
                if (currentAlpha >= maxAlpha) {
                    currentAlpha = maxAlpha;
                    falling = true;
                } else if (currentAlpha <= minAlpha) {
                    currentAlpha = minAlpha;
                    falling = false;
                }
                paint.setAlpha(currentAlpha);
                Bitmap bitmap = getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
                }
            }
        } else {
            // Period reached: restart counting and rising, and draw this frame at the floor.
            frameCounter = 0;
            currentAlpha = minAlpha;
            falling = false;
            paint.setAlpha(currentAlpha);
            Bitmap bitmap = getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
            }
        }
    }
}
