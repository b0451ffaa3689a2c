/*
 * Draws one bitmap with SCREEN blending, using rotation both as the angle around the pivot and as
 * a timeline. When enabled, rotation climbs from 21 by computeFrameTime() per frame. Alpha fades
 * in below 40, stays at 255 up to 150 and fades out until 300. After that, drawing pauses briefly
 * and the cycle restarts at 21 with alpha 0. When disabled, the bitmap is drawn fully opaque at
 * the current angle.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;

public class ScreenBlendSprite extends WeatherAnimation {
    private Matrix matrix;
    private float rotation = 21;
    private float pivotX, pivotY;
    private float fadeStep;
    private long elapsedMs;
    private int blendAlpha;
    private boolean enabledFlag;

    public ScreenBlendSprite(Context context, int resId, float scaleX, ActorData actor) {
        super(context, resId, scaleX, actor);
        init();
    }

    private void init() {
        paint = new Paint();
        PorterDuffXfermode blendMode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        paint.setXfermode(blendMode);
        paint.setAlpha(0);
        int duration = 280;
        // 淡入效果
        int fadeInFrames = Math.abs(duration) / 3;
        // Integer division: 280 / 3 = 93, 255 / 93 = 2, so fadeStep is 10.
        fadeStep = 255 / fadeInFrames + 8;
        matrix = new Matrix();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabledFlag = enabled;
    }

    public void setPivot(float x, float y) {
        this.pivotX = x;
        this.pivotY = y;
    }

    @Override
    public void draw(Canvas canvas) {
        // Read every call, though only the pause stage uses it.
        long sinceLastFrame = sinceLastFrame();
        if (!enabledFlag) {
            blendAlpha = 255;
        } else {
            double step = computeFrameTime();
            // Bounds are exclusive, so exactly 20 or 300 also lands in the pause stage.
            if (rotation > 20 && rotation < 300) {
                rotation += step;
                // blendAlpha is an int, so subtracting 1.7 truncates to about 2 per frame (255,
                // 253, 251 …), whatever the frame step. Fade-in adds step × 10, also truncated.
                if (rotation > 150 && rotation < 300) {
                    // 渐隐
                    blendAlpha -= 255 / 150f;
                } else if (rotation > 20 && rotation < 40) {
                    // 淡入
                    blendAlpha = (int) (blendAlpha + step * fadeStep);
                }
            } else {
                // 停留一会儿
                elapsedMs = sinceLastFrame + elapsedMs;
                // Each paused call adds the time since the last frame plus 1, without drawing,
                // until the total passes 100.
                if (elapsedMs <= 100) {
                    elapsedMs++;
                    return;
                } else {
                    // Restart the timeline invisible at 21; this frame is drawn at alpha 0.
                    rotation = 21;
                    blendAlpha = 0;
                    elapsedMs = 0;
                }
            }
            // 满亮
            if (rotation > 40 && rotation < 150) {
                // Forces full brightness between 40 and 150, whatever the fade steps left behind.
                blendAlpha = 255;
            }
            if (blendAlpha < 0) {
                blendAlpha = 0;
            } else if (blendAlpha > 255) {
                blendAlpha = 255;
            }
        }

        paint.setAlpha(blendAlpha);
        // Translate, then rotate about the pivot in canvas coordinates.
        matrix.setTranslate(offsetX, offsetY);
        // 通过rotation来控制动画播放时间
        matrix.postRotate(rotation, pivotX, pivotY);
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }

    }
}
