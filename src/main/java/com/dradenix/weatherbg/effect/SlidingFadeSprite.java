/*
 * Slides a bitmap right from a start point to an end point while fading it in, then drifts it back
 * left while fading it out, and restarts the run after a fixed frame count. Start and end come
 * from fractions in ActorData times the screen size. Each sprite's index staggers its start, and
 * the stagger repeats on every run because init clears the frame count.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dradenix.tool.DeviceUtil;
import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;

/**
 * 绘制横向滑动并淡入淡出的动画效果
 */
public class SlidingFadeSprite extends WeatherAnimation {

    public int screenHeight;// 屏幕高度
    public int screenWidth;// 屏幕宽度
    public int bitmapWidth;
    public int bitmapHeight;
    public int alpha = 0;// Alpha 值
    private int startX;// 开始x坐标
    private int startY;// 开始y坐标
    private float scale;
    private Matrix matrix;

    private final int maxAlpha;// 最大Alpha值
    private final int minAlpha;// 最小Alpha值

    private boolean reachedEnd;// 达到结束位置后
    private int endX;// 结束x坐标
    private int endY;// 结束y坐标
    private int midpoint;
    private int frameCounter;// 帧计数器
    private int elapsedFrames;
    private int delayFrames;
    private int totalFrames;

    public SlidingFadeSprite(Context context, int type, float scale,
                             boolean randomFrame, ActorData data, int index) {
        super(context, type, scale, randomFrame, data);

        maxAlpha = 255;
        minAlpha = 0;

        reachedEnd = false;
        midpoint = 8;
        frameCounter = 0;

        elapsedFrames = 0;
        delayFrames = 0;
        totalFrames = 0;

        initState(data, index);
    }

    /**
     * 初始动画属性
     */
    private void initState(ActorData data, int index) {
        screenHeight = DeviceUtil.getScreenHeight();
        screenWidth = DeviceUtil.getScreenWidth();

        // getDuration is the frame count of one run; getSpeedX and getAccelX give the start, and
        // getSpeedY and getAccelY the end, as fractions: 0.1 and 0.9 on a 1080-wide screen give
        // startX 108 and endX 972.
        totalFrames = data.getDuration();
        // Index 2 waits 600 frames; a duration below the delay means the sprite is never drawn.
        delayFrames = index * 300;

        startX = (int) (data.getSpeedX() * screenWidth);
        startY = (int) (data.getAccelX() * screenHeight);

        endX = (int) (data.getSpeedY() * screenWidth);
        endY = (int) (data.getAccelY() * screenHeight);

        // Sizes stay 0 without a bitmap, which moves the scale centre to the sprite's top-left
        // corner.
        if (getBitmap() != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }

        scale = scaleX;

        matrix = new Matrix();
        paint = new Paint();
        init();
    }

    /**
     * @see com.dradenix.weatherbg.animation.WeatherAnimation#setOffset(float,
     *      float)
     */
    @Override
    public void setOffset(float x, float y) {
        super.setOffset(x, y);
        // Overrides the given point so the sprite always sits at the configured start.
        offsetX = startX;
        offsetY = startY;
    }


    @Override
    public void draw(Canvas canvas) {
        // When the run is over, init resets it and this frame draws nothing.
        boolean rendered = elapsedFrames >= totalFrames;

        if (!rendered) {
            elapsedFrames++;

            boolean starting = elapsedFrames >= delayFrames;

            if (starting) {
                float frameStep = computeFrameTime();

                if (!reachedEnd
                        && (offsetX >= startX)
                        && (offsetX <= endX)) {
                    // Moves right by one frame step; from 0, adding 4 per frame reaches 255 after
                    // 64 frames.
                    float xOffset = frameStep;
                    this.offsetX += xOffset;

                    if (offsetX >= endX) {
                        reachedEnd = true;
                    }

                    alpha += 4;
                }

                // 一旦达到结束,则开始回退并淡出
                if (reachedEnd) {
                    // This branch also runs in the frame that sets reachedEnd. It drifts back at a
                    // quarter step for the first midpoint (8) frames, then at half a step; losing
                    // 2 per frame takes alpha from 255 to 0 in 128 frames.
                    if (frameCounter < midpoint) {
                        float xOffset = frameStep / 4.0f;
                        this.offsetX -= xOffset;
                    } else {
                        float xOffset = frameStep / 2.0f;
                        this.offsetX -= xOffset;
                    }

                    alpha -= 2;
                    frameCounter++;
                }

                if (alpha < minAlpha) {
                    alpha = minAlpha;
                } else if (alpha > maxAlpha) {
                    alpha = maxAlpha;
                }

                paint.setAlpha(alpha);

                matrix.setTranslate(offsetX, offsetY);
                matrix.postScale(scale, scale, offsetX + bitmapWidth / 2,
                        offsetY + bitmapHeight / 2);

                Bitmap bitmap = getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, matrix, paint);
                }

            }
        } else {
            init();
        }
    }

    /**
     * 初始化动画属性
     */
    public void init() {
        offsetX = startX;
        offsetY = startY;
        alpha = 0;
        scale = scaleX;
        reachedEnd = false;
        elapsedFrames = 0;
        frameCounter = 0;
    }
}
