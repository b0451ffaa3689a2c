/*
 * Pulses alpha as an internal offset sweeps from -28 to 28 and waits cycleDuration between pulses,
 * after first staying invisible for a number of frames taken from the actor data's opacity value.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;
import com.dradenix.weatherbg.util.ActorUtil;

public class PulseFadeSprite extends WeatherAnimation {

    private long cycleDuration = 700;
    private long elapsedTime; // 已经过时间
    private float offset = -28;
    private double frameStep;
    private double sineStep;
    private boolean looping;
    /**
     * Static and shared by every PulseFadeSprite; setMaxAlpha on one changes the floor for all.
     */
    public static int maxAlpha = 100;
    private int alpha = maxAlpha;

    private int delayFrames = 0;// 延迟帧
    private int frameCounter = 0;// 帧计数器

    public PulseFadeSprite(Context context, int type, float scale, ActorData data) {
        super(context, type, scale, data);
        init();

        // The cast truncates, so an opacity of 12.7 gives 12 silent frames; the delay runs once
        // because frameCounter is never reset.
        delayFrames = (int) data.getOpacity();
    }

    private void init() {
        paint = new Paint();
        sineStep = ActorUtil.cosDeg(variant);
    }

    

    public void setMaxAlpha(float alpha) {
        maxAlpha = (int) alpha;
    }

    public void setCycleDuration(long duration) {
        cycleDuration = duration;
    }

    public void setLooping(boolean c) {
        looping = c;
    }


    @Override
    public void draw(Canvas canvas) {
    	
        frameStep = computeFrameTime();

        if (frameCounter < delayFrames) {
            ++frameCounter;
        } else {
            if (looping) {
                // Counts 100 per frame, not milliseconds: with cycleDuration 700, seven frames
                // return early.
                elapsedTime += 100; // 维CYCLE_DURATION我们跟踪已过时间在每个循环的流程
                if (elapsedTime <= cycleDuration) {
                    return; // 跳过下面的绑定为当前周期中,直到进入下一周期
                }

                // 从头开始动画如果是循环
                offset = -28;
                elapsedTime = 0;
                alpha = maxAlpha;
                looping = false;
            }

            // Here sineStep holds the cosine of the angle and frameStep the frame time.
            offset += frameStep * sineStep;
            if (offset >= -28 && offset < 0) {
                alpha += 15;
            } else if (offset >= 0 && offset < 28) {
                alpha -= 15;
            } else {
                // Outside both halves of the sweep, alpha holds while the wait counts toward a
                // restart at maxAlpha.
                elapsedTime += 100; // 维CYCLE_DURATION我们跟踪已过时间在每个循环的流程
                if (elapsedTime > cycleDuration) {
                    // 从头开始动画如果是反复
                    offset = -28;
                    elapsedTime = 0;
                    alpha = maxAlpha;
                }
            }

            // 阿尔法值检查点
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < maxAlpha) {
                alpha = maxAlpha;
            }
            paint.setAlpha(alpha);
            Bitmap bitmap = getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
            }

        }

    }

}
