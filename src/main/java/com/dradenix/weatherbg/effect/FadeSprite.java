/*
 * Pulses a bitmap's alpha up and then down as an internal offset sweeps from -28 to 28, waits for
 * cycleDuration, then repeats; setLooping adds a one-time wait before the first pulse.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;
import com.dradenix.weatherbg.util.ActorUtil;

public class FadeSprite extends WeatherAnimation {

    private static final String TAG = FadeSprite.class.getName();

    private long elapsed;// 过去的时间
    private float offset = -28;
    private double sineStep;
    private double frameStep;
    private boolean looping;
    private long cycleDuration = 700;
    /**
     * Static, so setMaxAlpha changes the floor for every FadeSprite; each instance starts alpha
     * from the value current when it is created.
     */
    public static int maxAlpha = 100;
    private int alpha = maxAlpha;

    public FadeSprite(Context context, int type, float scale, ActorData data) {
        super(context, type, scale, data);
        init();
    }

    private void init() {
        paint = new Paint();
        // Here frameStep holds the cosine of the angle and sineStep the frame time; each frame
        // moves offset by their product.
        frameStep = ActorUtil.cosDeg(variant);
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
        // 每一帧之间的步长
        sineStep = computeFrameTime();

        if (looping) {
            // Adds 100 per frame rather than real time: with cycleDuration 700, seven frames
            // return early and the eighth starts the pulse.
            elapsed += 100; // 维CYCLE_DURATION我们跟踪已过时间在每个循环的流程
            if (elapsed <= cycleDuration) {
                // 跳过下面的绑定为当前周期中,直到进入下一周期
                return;
            }

            // 从头开始动画如果是循环
            offset = -28;
            elapsed = 0;
            alpha = maxAlpha;
            looping = false;
        }

        offset += sineStep * frameStep;
        // The rising half adds 15 per frame and the falling half removes 15; outside both halves
        // the sprite waits, counting toward the next restart.
        if (offset >= -28 && offset < 0) {
            alpha += 15;
        } else if (offset >= 0 && offset < 28) {
            alpha -= 15;
        } else {
            // 维CYCLE_DURATION我们跟踪已过时间在每个循环的流程
            elapsed += 100;
            if (elapsed > cycleDuration) {
                // 从头开始动画如果是反复
                offset = -28;
                elapsed = 0;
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
