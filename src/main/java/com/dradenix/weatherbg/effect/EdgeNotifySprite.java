/*
 * Moves one bitmap from the point given to setOffset along the angle set by setVariant, fading in
 * over the first quarter of its vertical travel and out over the last quarter, then jumps back and
 * repeats. Each draw advances by computeFrameTime() times the direction components. Leaving the
 * band between defaultPosY and outPosY calls init to restart. On the fade-out stretch the edge
 * listener is called once per pass, without a null check, so it must be set before that stretch is
 * reached. setAlphaStep reads defaultPosY and outPosY, so it must run after setOffset and any
 * setOutPosYRatio call.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;
import com.dradenix.weatherbg.util.ActorUtil;
import com.dradenix.weatherbg.util.AnimationUtil;

public class EdgeNotifySprite extends WeatherAnimation {
    // 淡入/淡出动画
    private int fadeDelay = 5000; // 停留时间,单位毫秒
    /**
     * Counts 100 per paused draw call toward fadeDelay.
     */
    private long elapsedTime; // 暂停已累计的时间
    private OnEdgeListener edgeListener;

    /**
     * The screen sizes are static and filled only while still 0, so every instance shares the size
     * measured by the first one constructed.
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
     * Direction components set from the angle in setVariant; each frame's movement is frameStep
     * times these.
     */
    public double stepX, stepY; // X/Y坐标增量
    private boolean scaling; // 是否按比例扩大
    private float scaleStep; // 缩放步长
    private Matrix matrix;
    public float frameStep; // 帧前进的步长
    public boolean paused; // 暂停的标志位
    public int alpha = 0; // 透明度Paint.setAlpha()

    /**
     * Set on the first fade-out frame that meets the threshold, so the listener is called once per
     * pass.
     */
    private boolean edgeNotified;
    private float alphaRatio;
    /**
     * Fade-in length and fade-out start, in pixels past defaultPosY, both filled by setAlphaStep.
     */
    private int fadeInEnd;
    private int fadeOutStart;
    private int edgeThreshold;

    /**
     * Reads the bitmap loaded by the superclass constructor, so it must run after super. The
     * default exit is one sprite height below the screen height.
     */
    private void initSize() {
        if (screenHeight == 0) {
            screenHeight = AnimationUtil.getScreenHeight(context);
        }

        if (screenWidth == 0) {
            screenWidth = AnimationUtil.getScreenWidth(context);
        }

        spriteHeight = bitmap.getHeight();
        spriteWidth = bitmap.getWidth();
        scale = scaleX;
        matrix = new Matrix();

        outPosX = screenWidth + spriteWidth;
        outPosY = spriteHeight + screenHeight;

        paint = new Paint();
    }

    @Override
    public void setVariant(int variant) {
        super.setVariant(variant);
        // Angles are in degrees, as computeOffset also shows.
        stepX = ActorUtil.cosDeg(variant);
        stepY = ActorUtil.sinDeg(variant);

        computeStartPos(variant);
    }

    public EdgeNotifySprite(Context context, int resId, float scaleX, boolean flipY, ActorData actor) {
        super(context, resId, scaleX, flipY, actor);
        initSize();
    }

    public void setPauseDelay(boolean pause, int delay) {
        // 停留一段时间
        this.paused = pause;
        this.fadeDelay = delay;
    }

    /**
     * Example: factor 0.6 on a 2000-pixel-high screen with a 200-pixel-wide sprite gives outPosY =
     * 1200 - 100 = 1100.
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
        // The given point becomes the restart position used by init and the top of the fade band.
        this.defaultPosX = x;
        this.defaultPosY = y;
    }

    @Override
    public void cacheBitmap(String s, Bitmap bitmap) {
        // Keys from buildCacheKey go into the shared AnimationUtil.sceneBitmapCache, so every
        // sprite using the same key reads the same entry.
        String key = buildCacheKey(s);
        AnimationUtil.sceneBitmapCache.put(key, bitmap);
    }

    @Override
    public boolean isBitmapCached(String s) {
        String key = buildCacheKey(s);
        Bitmap bitmap = AnimationUtil.sceneBitmapCache.get(key);
        // A recycled bitmap counts as not cached, so callers will load it again.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        return true;
    }

    @Override
    public Bitmap getCachedBitmap(String s) {
        String key = buildCacheKey(s);
        return AnimationUtil.sceneBitmapCache.get(key);
    }

    public void setAlphaStep(float ratio) {
        alphaRatio = ratio;
        // Example: defaultPosY 100 and outPosY 1100 give fadeInEnd 250, fadeOutStart 750 and
        // edgeThreshold 1500. Every fade-out distance is at most a quarter of the range, below the
        // threshold of one and a half ranges, so the listener fires on the first fade-out frame.
        fadeInEnd = (int) ((outPosY - defaultPosY) * 0.25f);
        fadeOutStart = (int) ((outPosY - defaultPosY) * 0.75);
        edgeThreshold = fadeOutStart << 1;
        Log.d("fogdbg", "mAlphaRatio = " + alphaRatio);
    }

    public void setEdgeListener(OnEdgeListener l) {
        edgeListener = l;
    }

    @Override
    public void draw(Canvas canvas) {
        Log.d("ss", "defaultPosY = " + defaultPosY + " ** mOutPosY = " + outPosY + "  **  " + (outPosY - defaultPosY));
        // While paused, each call adds 100 and returns without drawing. With the default 5000, the
        // first 50 calls are skipped and the 51st resumes.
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

        // Outside the band, init snaps back to the start with alpha 0. The sprite is still drawn
        // this frame, so that frame is invisible.
        if (offsetY < defaultPosY || offsetY > outPosY) {
            init();
        } else {
            if (offsetY >= defaultPosY && offsetY <= defaultPosY + fadeInEnd) {
                // Linear fade-in. Example: with fadeInEnd 250, a point 125 pixels past defaultPosY
                // gives 0.5 × 255 = 127.
                alpha = (int) (((float) (offsetY - defaultPosY) / (float) fadeInEnd) * 255);
            } else if (offsetY > defaultPosY + fadeInEnd && offsetY <= defaultPosY + fadeOutStart) {
                alpha = 255;
            } else {
                // Alpha follows the distance left to outPosY, reaching 0 at the exit. The last
                // quarter has the same length as fadeInEnd, so alpha starts near 255. A distance
                // of 50 out of 250 gives 51.
                float distance = outPosY - offsetY;
                alpha = (int) (((float) distance / (float) fadeInEnd) * 255);

                if (!edgeNotified && distance < edgeThreshold) {
                    edgeNotified = true;
                    edgeListener.onEdgeReached();
                }
            }
            float dx = (float) (frameStep * stepX);
            float dy = (float) (frameStep * stepY);
            // 是否按比例扩大图片
            if (scaling) {
                scale += scaleStep;
            }

            offsetX += dx;
            offsetY += dy;
            Log.d("cd", "yOffset = " + dy + "**mSine = " + stepY + "**mFrameStep = " + frameStep);
        }

        // Clamp into the 0–255 range that Paint.setAlpha takes.
        if (alpha < 0)
            alpha = 0;
        else if (alpha > 255) {
            alpha = 255;
        }
        Log.d("fogdbge", "draw:" + alpha);
        paint.setAlpha(alpha);
        // Translate first, then stretch 3× across and 2× down about the centre of the unscaled
        // bitmap, so the image spreads evenly around where the plain bitmap would sit.
        matrix.setTranslate(offsetX, offsetY);
        matrix.postScale(3f, 2f, offsetX + spriteWidth / 2, offsetY + spriteHeight / 2);
        Bitmap bitmap;
        bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    /**
     * edgeNotified is cleared only when a listener exists, which lets the edge call repeat on each
     * pass.
     */
    public void init() {
        if (edgeListener != null) {
            edgeNotified = false;
        }

        offsetX = defaultPosX;
        offsetY = defaultPosY;
        alpha = 0;
        scale = scaleX;
    }

    /**
     * Horizontal run needed to cross the screen height at the current angle: height /
     * |tan(angle)|, with angles over 90 mirrored to 180 - angle. Example: 60 degrees on a
     * 2000-pixel screen gives about 1155. Angles 0, 90 and 180 are kept away from this by
     * computeStartPos.
     */
    private float computeOffset() {
        // 由当前角度计算X方向的偏移量
        int degree = variant;
        float offset;
        if (variant > 90)
            degree = 180 - variant;
        offset = (float) (AnimationUtil.getScreenHeight(context) / Math.abs(Math.tan(Math
                .toRadians(degree))));
        return offset;
    }

    /**
     * Angles below 90 push the start left by that run. Angles above 90 push the exit right by it.
     * Flat and vertical angles use one sprite width on each side.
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

    /**
     * Callback made from draw once per pass, when the sprite enters its fade-out stretch near the
     * exit.
     */
    public interface OnEdgeListener {

        void onEdgeReached();
    }
}
