/*
 * Draws one bitmap with a paint alpha that climbs by alphaStep each frame from minAlpha to
 * maxAlpha and then falls back once. After that fall it stays hidden until the period ends. draw
 * counts calls in frameCounter, and nothing is drawn until the count reaches delayFrames. Once the
 * ramp returns to minAlpha, the finished flag stops drawing. When frameCounter reaches period, the
 * counters and flags reset and the bitmap is drawn once at minAlpha, so the blink repeats every
 * period + 1 calls.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;

public class BlinkSprite extends WeatherAnimation {
    private int currentAlpha = 0;
    private int maxAlpha = 255;
    private int minAlpha = 0;
    private int alphaStep = 10;
    private int period = 500; // 闪烁周期
    private int delayFrames = 0; // 延迟多少帧后开始闪烁
    private int frameCounter = 0;
    private boolean falling = false; // 亮度逐渐减弱
    private boolean finished = false;

    /**
     * The actor's speedY value is reused as the number of frames to wait before the blink starts,
     * with any fraction dropped.
     */
    public BlinkSprite(Context context, int resId, float scaleX, ActorData actor) {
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
        // Moving the current level to the new floor makes the next ramp start from it.
        currentAlpha = this.minAlpha;
    }

    public void setAlphaStep(float step) {
        this.alphaStep = (int) step;
    }

    @Override
    public void draw(Canvas canvas) {
        if (frameCounter < period) {
            frameCounter++;
            if (frameCounter >= delayFrames && !finished) {
                if (falling) {
                    currentAlpha -= alphaStep;
                } else {
                    currentAlpha += alphaStep;
                }

                // Clamping turns the ramp around: the ceiling switches to falling, and the floor
                // ends the blink for this period. With the defaults 0, 255 and 10, the level goes
                // 10, 20 … 250, then 260 clamps to 255, falls 245 … 5, and -5 clamps to 0 and sets
                // finished.
                if (currentAlpha >= maxAlpha) {
                    currentAlpha = maxAlpha;
                    falling = true;
                } else if (currentAlpha <= minAlpha) {
                    currentAlpha = minAlpha;
                    falling = false;
                    finished = true;
                }

                paint.setAlpha(currentAlpha);
                Bitmap bitmap = getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
                }
            }
        } else {
            // Period reached: restart the delay, the ramp and the finished flag, and draw this
            // frame at the floor level.
            frameCounter = 0;
            currentAlpha = minAlpha;
            falling = false;
            finished = false;
            paint.setAlpha(currentAlpha);
            Bitmap bitmap = getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
            }
        }
    }
}
