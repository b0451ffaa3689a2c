/*
 * Moves a bitmap along its angle from a home point down to bottomLimit. It fades in over the first
 * quarter of that drop, holds alpha at 150 through the middle half and fades out in the last
 * quarter, then returns home to start again. setSpin grows the scale by a fixed amount each frame,
 * and setFading delays the start by a frame count. Screen size is shared through static fields,
 * and cached bitmaps live in AnimationUtil.sceneBitmapCache.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;
import com.dradenix.weatherbg.util.ActorUtil;
import com.dradenix.weatherbg.util.AnimationUtil;

public class SpinningSprite extends WeatherAnimation {

    /**
     * Filled by the first instance only, while still zero.
     */
    public static int screenWidth;
    public static int screenHeight;

    private Matrix matrix;
    public int alpha = 0;
    private int duration; // 时间
    private float scale;
    private long elapsed; // 经过时间的流程
    public float startOffset;// 开始偏移
    public float rightLimit;
    public float bottomLimit;

    public float homeX;
    public float homeY;
    public double stepX;
    public double stepY;

    public float frameStep;

    public int bitmapWidth;
    public int bitmapHeight;

    public boolean fading;
    public boolean paused = false;
    private boolean spinning;

    private float spinSpeed;

    /**
     * Ceiling for alpha, and the value held across the middle half of the drop.
     */
    private final int maxAlpha;
    private float alphaStep;

    public SpinningSprite(Context context, int type, float scale, boolean randomFrame,
            ActorData data) {
        super(context, type, scale, randomFrame, data);
        duration = 5000;
        maxAlpha = 150;
        initSize();
    }

    private void initSize() {
        if (screenHeight == 0) {
            screenHeight = AnimationUtil.getScreenHeight(context);
        }
        if (screenWidth == 0) {
            screenWidth = AnimationUtil.getScreenWidth(context);
        }
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        scale = scaleX;

        matrix = new Matrix();

        rightLimit = screenWidth + bitmapWidth;
        bottomLimit = screenHeight + bitmapHeight;

        paint = new Paint();
    }

    /**
     * @see com.dradenix.weatherbg.animation.WeatherAnimation#setVariant(int)
     */
    @Override
    public void setVariant(int angle) {
        super.setVariant(angle);
        this.stepX = ActorUtil.cosDeg(angle);
        this.stepY = ActorUtil.sinDeg(angle);
        applyAngle(angle);
    }

    public void setFading(boolean flag, int tick) {
        fading = flag;
        duration = tick;
    }

    public void setBottomY(float y) {
        // y is a fraction of screen height minus half the bitmap width: 1920 * 0.5 - 100 / 2 =
        // 910.
        bottomLimit = (screenHeight * y) - (bitmapWidth / 2);
    }

    public void setSpin(boolean flag, float amount) {
        spinning = flag;
        spinSpeed = amount;
    }

    @Override
    public void setOffset(float x, float y) {
        super.setOffset(x, y);

        homeX = x;
        homeY = y;
    }


    @Override
    public void cacheBitmap(String name, Bitmap bmp) {
        String key = buildCacheKey(name);
        AnimationUtil.sceneBitmapCache.put(key, bmp);
    }

    @Override
    public boolean isBitmapCached(String name) {
        String key = buildCacheKey(name);

        Bitmap bmp = AnimationUtil.sceneBitmapCache.get(key);
        return (bmp != null) && !bmp.isRecycled();
    }

    @Override
    public Bitmap getCachedBitmap(String name) {
        String key = buildCacheKey(name);
        return AnimationUtil.sceneBitmapCache.get(key);
    }


    /**
     * 设置Alpha每帧变化的值
     */
    public void setAlphaStep(float f) {
        alphaStep = f;
    }

    @Override
    public void draw(Canvas canvas) {
        // Counts 1 per frame, so duration is a frame count; the default 5000 skips 5000 frames
        // without drawing.
        if (fading) {
            elapsed += 1;
            if (elapsed <= duration) {
                return;
            }

            elapsed = 0;
            fading = false;
        }

        frameStep = computeFrameTime();

        if (offsetY >= homeY && offsetY <= bottomLimit) {
            // With homeY 100 and bottomLimit 900, alpha rises until 300, holds at 150 up to 700
            // and fades after that.
            float midPos = homeY + (bottomLimit - homeY) * 0.25f;
            if (offsetY >= homeY && offsetY <= midPos) {
                // 在前四分之一,逐渐显现
                alpha += alphaStep;
            } else if (offsetY > midPos
                    && offsetY <= (homeY + (bottomLimit - homeY) * 0.75)) {
                // 否则无论我们的阿尔法值,我们应该再等最大值
                alpha = maxAlpha;
            } else {
                // Fades three times slower: with alphaStep 2, 150 - 0.67 truncates to 149, so
                // alpha drops by 1 per frame.
                alpha -= alphaStep / 3;
            }

            float xOffset = (float) (this.frameStep * stepX);
            float yOffset = (float) (this.frameStep * stepY);
            if (spinning) {
                // Changes scale, not rotation; init resets it to scaleX on each restart.
                scale += spinSpeed;
            }
            this.offsetX += xOffset;
            this.offsetY += yOffset;

        } else {
            // Only Y is checked; leaving the band sends the sprite home with alpha 0.
            init();
        }

        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > maxAlpha) {
            alpha = maxAlpha;
        }

        paint.setAlpha(alpha);

        matrix.setTranslate(offsetX, offsetY);
        matrix.postScale(scale, scale, offsetX + bitmapWidth / 2, offsetY
                + bitmapHeight / 2);

        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    public void init() {
        offsetX = homeX;
        offsetY = homeY;
        alpha = 0;
        scale = scaleX;
    }

    private float computeTravelDistance() {
        int angle = variant;
        if (variant > 90) {
            angle = 180 - variant;
        }
        double xl = Math.abs(Math.tan(Math.toRadians(angle)));
        return (float) (AnimationUtil.getScreenHeight(context) / xl);
    }

    private void applyAngle(int angle) {
        // Acute paths move startOffset left and obtuse paths move rightLimit right by the travel
        // distance; straight angles skip the tangent.
        if (angle == 90 || angle == 0 || angle == 180) {
            startOffset = -bitmapWidth;
            rightLimit = screenWidth + bitmapWidth;
        } else if (angle > 90) {
            // 从右上角到左下角开始落下的雨和雪
            startOffset = -bitmapWidth;
            rightLimit = screenWidth + bitmapWidth + computeTravelDistance();
        } else {
            // 从左上角到右下角落下的雨和雪
            startOffset = -(bitmapWidth + computeTravelDistance());
            rightLimit = screenWidth + bitmapWidth;
        }
    }
}
