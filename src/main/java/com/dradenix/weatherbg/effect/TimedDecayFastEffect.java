/*
 * Works like a timed decay but lowers alpha by 20 per draw. When animation is turned off in
 * preferences, the bitmap is drawn statically. Otherwise elapsed render time grows between draws,
 * and the alpha resets to 255 whenever the elapsed time reaches fadeThreshold. fadeThreshold
 * starts at 0, so the first timed draw resets and then uses fadeDurationMs. setStarted(false)
 * delays the start: each call adds the value from setFrameDelta until fadeThreshold is reached.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;
import com.dradenix.weatherbg.util.ActorUtil;
import com.dradenix.weatherbg.util.AnimationUtil;
import com.dradenix.weatherbg.util.others.WeatherBGPrefer;

/**
 * Repeating fade-out cycle on a fixed interval, with a faster fade.
 */
public class TimedDecayFastEffect extends WeatherAnimation {

    private long cycleMs = 15 * 1000;
    private int phase = 0;
    private boolean visible;
    private int bitmapAlpha = 255;
    private int bitmapWidth;
    private int bitmapHeight;
    private long fadeThreshold;
    private long elapsedMs = 0;
    private long fadeDurationMs = 4 * 1000;
    private WeatherBGPrefer prefs;
    private int frameDelta = 0;
    private boolean started = true;

    public TimedDecayFastEffect(Context context, int variant, float scale, ActorData dataSource) {
        super(context, variant, scale, dataSource);
        init();
    }

    public void setStarted(boolean value) {
        this.started = value;
    }

    private void init() {
        paint = new Paint();
        bitmapWidth = getBitmap().getWidth();
        bitmapHeight = getBitmap().getHeight();
        prefs = new WeatherBGPrefer();
    }

    public void setFadeDuration(long velocity) {
        this.fadeDurationMs = velocity;
        this.fadeThreshold = this.fadeDurationMs;
    }

    public void setCycleDuration(long cycle) {
        this.cycleMs = cycle;
    }

    public void setFrameDelta(int delta) {
        this.frameDelta = delta;
    }

    @Override
    public void draw(Canvas canvas) {
        // This skips all timing, so the paint keeps its last alpha.
        if (!prefs.isAnimationEnable() && bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
            return;
        }
        // The delay is counted per call, not by time. Because fadeThreshold starts at 0, a delay
        // set before setFadeDuration ends on the first call.
        if (!started) {
            elapsedMs += this.frameDelta;
            if (elapsedMs < fadeThreshold) {
                return;
            } else {
                started = true;
                elapsedMs = 0;
            }
        }
        // This adds the gap since the previous render start. startTime is then moved on, so the
        // next call adds only its own gap.
        elapsedMs += (AnimationUtil.getRenderStartTime() - startTime);
        startTime = AnimationUtil.getRenderStartTime();
        if (startTime == 0) {
            return;
        }
        // The bitmap is hidden only when cycleMs is below fadeThreshold. With the defaults of
        // 15000 ms and 4000 ms, the cycle always resets first.
        if (elapsedMs >= fadeThreshold) {
            resetCycle();
        } else if (elapsedMs < cycleMs) {
            visible = true;
            // Example: starting from 255, 13 draws give 255 - 260 = -5. The value goes through
            // ActorUtil.clampColor before it is used as alpha.
            bitmapAlpha -= 20;
        } else {
            visible = false;
        }
        if (visible && bitmap != null && !bitmap.isRecycled()) {
            bitmapAlpha = ActorUtil.clampColor(bitmapAlpha);
            paint.setAlpha(bitmapAlpha);
            canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
        }
    }

    /**
     * fadeThreshold is set again from fadeDurationMs, so a value given to setFadeDuration takes
     * effect from the next cycle.
     */
    private void resetCycle() {
        fadeThreshold = fadeDurationMs;
        elapsedMs = 0;
        bitmapAlpha = 255;
        visible = true;
    }

}
