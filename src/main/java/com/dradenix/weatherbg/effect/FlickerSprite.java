/*
 * Fades a bitmap in and out as a flash, driven either by a phase that sweeps across the screen
 * width or, with useClock, by time windows measured from AnimationUtil's last render time.
 * setHolding delays the start by duration plus 15000 counted units. setDuration also sets the
 * real-time wait between phase-driven flashes.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;
import com.dradenix.weatherbg.util.AnimationUtil;

/**
 * 闪光效果动画
 */
public class FlickerSprite extends WeatherAnimation {
    private Paint flickerPaint;
    private int alpha;
    private int screenWidth;
    private int bitmapWidth;
    private int screenHeight;
    private boolean holding = false;
    private float frameStep;
    private float phase;
    private long duration;// 持续时间
    private long elapsed;// 过去的时间

    private boolean useClock = false;

    public FlickerSprite(Context context, int type, float scale, ActorData data) {
        super(context, type, scale, data);
        init(context);

    }

    private void init(Context context) {
        flickerPaint = new Paint();
        screenWidth = AnimationUtil.getScreenWidth(context);
        screenHeight = AnimationUtil.getScreenHeight(context);
        bitmapWidth = getBitmap().getWidth();
    }

    public void setDuration(long dur) {
        duration = dur;
    }

    public void setHolding(boolean val) {
        holding = val;
    }

    public void setUseClock(boolean val) {
        useClock = val;
    }

    /**
     * @see com.dradenix.weatherbg.animation.WeatherAnimation#draw(android.graphics
     * .Canvas)
     */
    @Override
    public void draw(Canvas canvas) {
        long sinceLastFrame = sinceLastFrame();
        // Holding counts 100 per frame until the count passes duration plus 15000, drawing
        // nothing; then the flash restarts from alpha 0.
        if (holding) {
            elapsed += 100;
            if (elapsed <= duration + 15000) {
                return;
            }

            elapsed = 0;
            phase = 0;
            alpha = 0;
            holding = false;
        }

        frameStep = computeFrameTime();

        // The windows after lastTime are 10 s brightening by 2 per frame, 5 s fixed at 255, 10 s
        // dimming by 2 per frame, then alpha 0.
        if (useClock) {
            long fadeTime = 10 * 1000;
            long holdTime = 5 * 1000;
            long lastTime = AnimationUtil.getLastRenderTime();
            long period1 = fadeTime + lastTime;// 渐亮到闪帧的
            long period2 = holdTime + period1;
            long period3 = fadeTime + period2;
            long renderTime = AnimationUtil.getRenderStartTime();
            if (renderTime > lastTime && renderTime <= period1) {
                // 从亮到闪
                alpha += 2;
            } else if (renderTime > period1 && renderTime <= period2) {
                alpha = 255;
            } else if (renderTime > period2 && renderTime <= period3) {
                // 闪
                alpha -= 2;
            } else {
                // 从闪到看不见了
                alpha = 0;
            }

            // 阿尔法值检查点
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }
        } else {
            // Phase wraps to 0 once it passes screenWidth, which starts a new brightening sweep.
            if (phase >= 0 && phase <= screenWidth) {
                phase += frameStep;
            } else {
                phase = 0;
            }

            // 调整相
            if (phase >= 0.0 && phase < (screenWidth * 0.25)) {
                // 闪光
                alpha += 2;
            } else if (phase >= (screenWidth * 0.25)
                    && phase < (screenWidth * 0.5)) {
                alpha -= 2;
            } else {
                // 等待一定的时间
                elapsed += sinceLastFrame;

                if (elapsed > duration) // 重设为下一个闪光动画的
                {
                    elapsed = 0;
                    phase = 0;
                    alpha = 0;
                }
            }

            // 阿尔法值检查点
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }
        }

        flickerPaint.setAlpha(alpha);

        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, offsetX, offsetY, flickerPaint);
        }

    }

}
