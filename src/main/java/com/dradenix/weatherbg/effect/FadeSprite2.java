/*
 * Moves one bitmap in a straight line at the angle set by setVariant, starting from the point
 * given to setOffset. Alpha changes by alphaStep per frame over the first quarter of the vertical
 * travel, sits at full opacity through the middle half, and drops by alphaStep per frame over the
 * last quarter. Leaving the band between defaultPosY and outPosY sends the sprite back to its
 * start with alpha 0 and its original scale, so the pass repeats. An optional pause holds drawing
 * back first, and an optional scale step grows the image about its centre on every moving frame.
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

public class FadeSprite2 extends WeatherAnimation {
    // 淡入/淡出动画
    private int fadeDelay = 5000; // 停留时间,单位毫秒
    private long elapsedTime; // 暂停已累计的时间

    /**
     * Static and filled only while 0, so all instances share the first measured screen size.
     */
    public static int screenHeight;
    public static int screenWidth;
    private float scale; // 缩放倍率
    public int spriteWidth; // 图片宽度
    public int spriteHeight; // 图片高度
    public float startOffsetX; // X开始坐标
    public float defaultPosY;
    public float outPosX, outPosY; // 退出点
    public float defaultPosX;
    /**
     * Direction components from setVariant; movement per frame is frameStep times these.
     */
    public double stepX, stepY; // X/Y坐标增量
    private boolean scaling; // 是否按比例扩大
    private float scaleStep; // 缩放步长
    private Matrix matrix;
    public float frameStep; // 帧前进的步长
    public boolean paused; // 暂停的标志位
    public int alpha = 0; // 透明度Paint.setAlpha()
    public boolean fading = false;
    /**
     * Per-frame alpha change, 0 until set. At 0 the sprite stays invisible through the fade-in,
     * snaps to 255 in the middle and holds 255 until it resets.
     */
    private float alphaStep; // 透明度步长

    private void initSize() {
        if (screenHeight == 0)
            screenHeight = AnimationUtil.getScreenHeight(context);
        if (screenWidth == 0)
            screenWidth = AnimationUtil.getScreenWidth(context);
        spriteHeight = bitmap.getHeight();
        spriteWidth = bitmap.getWidth();
        scale = scaleX;
        matrix = new Matrix();

        outPosX = screenWidth + spriteWidth;
        // By default the sprite travels until it is one sprite height past the screen height.
        outPosY = screenHeight + spriteHeight;

        paint = new Paint();
    }

    @Override
    public void setVariant(int variant) {
        super.setVariant(variant);
        stepX = ActorUtil.cosDeg(variant);
        stepY = ActorUtil.sinDeg(variant);
        computeStartPos(variant);
    }

    public FadeSprite2(Context context, int resId, float scaleX, boolean flipY,
                       ActorData actor) {
        super(context, resId, scaleX, flipY, actor);
        initSize();
    }

    public void setPauseDelay(boolean pause, int delay) {
        // 停留一段时间
        this.paused = pause;
        this.fadeDelay = delay;
    }

    /**
     * Same rule as the constructor default but scaled. Example: 0.5 on a 1600-pixel screen with a
     * 100-pixel-wide sprite gives 800 - 50 = 750.
     */
    public void setOutPosYRatio(float factor) {
        // 设置淡出时的消失位置,如0.6,表示往下移动0.6个屏高后消失
        this.outPosY = factor * screenHeight - spriteWidth / 2;
    }

    public void setScaling(boolean scaling, float scaleStep) {
        // 设置在淡入淡出的移动过程中是否要保持缩放
        this.scaling = scaling;
        this.scaleStep = scaleStep;
    }

    @Override
    public void setOffset(float x, float y) {
        super.setOffset(x, y);
        this.defaultPosX = x;
        this.defaultPosY = y;
    }

    @Override
    public void cacheBitmap(String s, Bitmap bitmap) {
        String key = buildCacheKey(s);
        AnimationUtil.sceneBitmapCache.put(key, bitmap);
    }

    @Override
    public boolean isBitmapCached(String s) {
        String key = buildCacheKey(s);
        Bitmap bitmap = AnimationUtil.sceneBitmapCache.get(key);
        if (bitmap == null || bitmap.isRecycled())
            return false;
        return true;
    }

    @Override
    public Bitmap getCachedBitmap(String s) {
        String key = buildCacheKey(s);
        return AnimationUtil.sceneBitmapCache.get(key);
    }

    public void setAlphaStep(float alphaStep) {
        this.alphaStep = alphaStep;
    }

    @Override
    public void draw(Canvas canvas) {
        // Each paused call counts 100 toward fadeDelay. With the default 5000, the first 50 calls
        // return without drawing.
        if (paused) {
            // 暂停一段时间再继续淡入淡出效果
            elapsedTime += 100;
            if (elapsedTime > fadeDelay) {
                elapsedTime = 0;
                paused = false;
            } else {
                return;
            }
        }

        frameStep = computeFrameTime();

        // Out of the band, reset to the start; this frame draws at alpha 0.
        if (offsetY < defaultPosY || offsetY > outPosY) {
            init();
        } else {
            // Band limits are recomputed each frame from defaultPosY and outPosY. Example: 0 to
            // 1000 gives fade-in 0–250, full 250–750 and fade-out above 750. With alphaStep 20,
            // alpha reaches 255 on the 13th fade-in frame, where 260 is clamped.
            if (offsetY >= defaultPosY && offsetY <= defaultPosY + ((outPosY - defaultPosY) * 0.25f)) {
                // 淡入
                alpha += alphaStep;
            } else if (offsetY > defaultPosY + ((outPosY - defaultPosY) * 0.25f) && offsetY <= defaultPosY + (outPosY - defaultPosY) * 0.75) {
                alpha = 255;
            } else {
                // 淡出
                alpha -= alphaStep;
            }
            float dx = (float) (frameStep * stepX);
            float dy = (float) (frameStep * stepY);
            // 是否按比例扩大图片
            if (scaling) {
                // Growth applies only while moving and is undone by init.
                scale += scaleStep;
            }

            offsetX += dx;
            offsetY += dy;
        }

        // Step-based changes overshoot the limits, so clamp to 0–255.
        if (alpha < 0)
            alpha = 0;
        else if (alpha > 255)
            alpha = 255;

        paint.setAlpha(alpha);
        // Translate, then scale evenly about the unscaled centre so growth stays centred on the
        // moving sprite.
        matrix.setTranslate(offsetX, offsetY);
        matrix.postScale(scale, scale, offsetX + spriteWidth / 2, offsetY + spriteHeight / 2);
        Bitmap bitmap = null;
        bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled())
            canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * Restores start position, transparency and the constructor scale.
     */
    public void init() {
        offsetX = defaultPosX;
        offsetY = defaultPosY;
        alpha = 0;
        scale = scaleX;
    }

    /**
     * Screen height divided by |tan| of the angle, mirrored for angles over 90. Example: 45
     * degrees on a 1600-pixel screen gives about 1600.
     */
    private float computeOffset() {
        // 由当前角度计算X方向的偏移量
        int degree = variant;
        float offset;
        if (variant > 90)
            degree = 180 - variant;
        offset = (float) (AnimationUtil.getScreenHeight(context) / Math.abs(Math.tan(Math.toRadians(degree))));
        return offset;
    }

    /**
     * Below 90 the start shifts left by that run. Above 90 the exit shifts right. Angles 0, 90 and
     * 180 skip computeOffset.
     */
    private void computeStartPos(int variant) {
        if (variant == 90 || variant == 0 || variant == 180) {
            this.startOffsetX = -spriteWidth;
            this.outPosX = screenWidth + spriteWidth;
        } else {
            if (variant > 90) {
                this.startOffsetX = -spriteWidth;
                this.outPosX = screenWidth + spriteWidth + computeOffset();
            } else {
                this.startOffsetX = -(spriteWidth + computeOffset());
                this.outPosX = screenWidth + spriteWidth;
            }
        }
    }

}
