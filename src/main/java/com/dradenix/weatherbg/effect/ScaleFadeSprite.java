/*
 * Moves one bitmap upward from the point given to setOffset toward outPosY, by computeFrameTime()
 * pixels per frame. It fades in over the first quarter of the climb, holds full opacity through
 * the middle half and fades out in the last quarter. It can optionally grow by 0.01 per frame.
 * Above outPosY it snaps back to the start height and scale while alpha carries over. A delay set
 * by setFadeDelay holds drawing back once. outPosY must end up above (smaller than) the start, or
 * the band is empty and the sprite stays parked at its start.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;
import com.dradenix.weatherbg.util.AnimationUtil;

public class ScaleFadeSprite extends WeatherAnimation {
    private static final String TAG = ScaleFadeSprite.class.getName();

    private int screenWidth;
    private int screenHeight;
    private float scale;
    private float bitmapWidth;
    private int bitmapHeight;
    private float fadeStep;
    private Matrix matrix;
    private int fadeAlpha = 0;
    private boolean delaying = false;
    private boolean scaling = false;
    private float frameDelta;
    private float defaultPosY;
    private float outPosY;
    private float defaultPosX;
    private long fadeDelayMs;
    private long elapsedMs;

    public ScaleFadeSprite(Context context, int resId, float scaleX, ActorData actor) {
        super(context, resId, scaleX, actor);
        init();
    }

    private void init() {
        screenWidth = AnimationUtil.getScreenWidth(context);
        screenHeight = AnimationUtil.getScreenHeight(context);
        Bitmap bitmap = getBitmap();
        // A null bitmap leaves both sizes at 0.
        if (bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }

        paint = new Paint();
        scale = scaleX;
        matrix = new Matrix();
        paint = new Paint();
    }

    /**
     * Despite the parameter name, this sets the top of the climb. Example: 0.3 on a 2000-pixel
     * screen with a 200-pixel-high bitmap gives 600 - 100 = 500.
     */
    public void setScale(float scale) {
        this.outPosY = scale * screenHeight
                - bitmapHeight
                / 2;
    }

    /**
     * fadeAlpha is an int, so each compound add truncates. Example: a step of 2.5 gives 2, 4, 6 …
     * rather than 2.5, 5, 7.5.
     */
    public void setFadeStep(boolean flag, float f) {
        this.scaling = flag;
        this.fadeStep = f;
    }

    @Override
    public void setOffset(float x, float y) {
        super.setOffset(x, y);
        // Reads the offsets after super stores them, so the start matches the given point.
        this.defaultPosY = offsetY;
        this.defaultPosX = offsetX;
    }

    public void setFadeDelay(boolean delay, long ms) {
        this.delaying = delay;
        this.fadeDelayMs = ms;
    }

    @Override
    public void draw(Canvas canvas) {
        frameDelta = computeFrameTime();
        if (delaying) {
            // 暂停一段时间再继续淡入淡出效果
            elapsedMs += 50;
            if (elapsedMs < fadeDelayMs)
                return;

            delaying = false;
            elapsedMs = 0;
        }

        // Bands are measured downward from the start because the sprite climbs; the first quarter
        // nearest the start is the fade-in.
        if (offsetY >= outPosY && offsetY <= defaultPosY) {
            if (offsetY >= defaultPosY - (defaultPosY - outPosY) * 0.25f
                    && offsetY <= defaultPosY) {
                fadeAlpha += fadeStep;
            } else if (offsetY >= defaultPosY - 0.75f * (defaultPosY - outPosY)
                    && offsetY < defaultPosY - (defaultPosY - outPosY) * 0.25f) {
                fadeAlpha = 255;
            } else {
                fadeAlpha -= fadeStep;
            }

            if (scaling) {
                scale += 0.01;
            }

            // The move is upward by the frame time itself, with no angle.
            offsetY -= frameDelta;

        } else {
            // Out of the band, only height and scale reset; x and alpha are left as they are.
            offsetY = defaultPosY;
            scale = scaleX;
        }

        if (fadeAlpha < 0) {
            fadeAlpha = 0;
        } else if (fadeAlpha > 255) {
            fadeAlpha = 255;
        }

        paint.setAlpha(fadeAlpha);
        matrix.setTranslate(offsetX, offsetY);
        // The scale pivot uses the starting x and the current y, so growth stays centred on the
        // climbing sprite.
        matrix.postScale(scale, scale, defaultPosX + bitmapWidth / 2, offsetY + bitmapHeight / 2);
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

}
