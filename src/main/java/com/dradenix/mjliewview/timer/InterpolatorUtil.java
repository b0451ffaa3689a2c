/*
 * Computes animation progress from the wall clock rather than from frame counts. configure sets
 * the duration, curve and delay; start stamps a start time moved forward by the delay. Each
 * getProgress call then maps the elapsed time to 0..1 and passes it through the chosen
 * Interpolator.
 */
package com.dradenix.mjliewview.timer;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * @Description: 由时间计算出 progress
 */
public class InterpolatorUtil {
    private long duration; // 持续时间
    private long startTime; // 开始时间
    private long delay;       // 延时
    private TInterpolatorType type;
    private Interpolator interpolator = null;

    public enum TInterpolatorType {
        ENone,
        EDecelerate,
        EOvershoot,
        ELinear,
    }

    public InterpolatorUtil() {
        type = TInterpolatorType.ENone;
    }

    /**
     * @param duration    毫秒
     * @param type        插值器类型
     * @param delay       延时
     */
    public void configure(long duration, TInterpolatorType type, long delay) {
        if (this.duration != duration) {
            this.duration = duration;
        }
        if (this.type != type) {
            this.type = type;
            // The Interpolator is rebuilt only when the type changes; ENone has no case, so it
            // creates none.
            switch (this.type) {
                // 插值器种类
                case EDecelerate:
                    interpolator = new DecelerateInterpolator();
                    break;
                case EOvershoot:
                    interpolator = new OvershootInterpolator();
                    break;
                case ELinear:
                    interpolator = new LinearInterpolator();
                    break;
            }
        }
        if (this.delay != delay) {
            this.delay = delay;
        }
    }

    /**
     * 获取当前进度
     */
    public float getProgress() {
        float progress;
        long currentTime = System.currentTimeMillis();
        long durationTime = currentTime - startTime;
        // Elapsed time is negative during the delay: with a delay of 200 ms, a call 100 ms after
        // start() gives -100, so progress is 0.
        if (durationTime < 0) {
            progress = 0.0f;
        } else if (durationTime >= duration) {
            progress = 1.0f;
        } else {
            // Duration 400 and elapsed 100 give 0.25 before the curve; an Overshoot curve can go
            // above 1 mid-run, but the end always returns exactly 1.0.
            progress = (float) durationTime / (float) duration;
            if (interpolator != null) {
                progress = interpolator.getInterpolation(progress);
            }
        }
        return progress;
    }

    /**
     * 开始计时
     */
    public void start() {
        startTime = System.currentTimeMillis() + delay;
    }
}
