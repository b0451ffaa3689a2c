/*
 * Draws a scaled bitmap that stays still at its offset while bobbing is on. After setFalling, it
 * drops along the sine of its angle to bottomLimit, climbs back at half speed, and resumes bobbing
 * at homeY. setOffset records the home point that the falling bounds and init rely on, and
 * setVariant sets the direction and horizontal limits. Screen size sits in static fields shared by
 * all instances, and cached bitmaps go into AnimationUtil.sceneBitmapCache under keys from
 * buildCacheKey.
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

/**
 * 上下浮动的动画效果
 */
public class BobbingSprite extends WeatherAnimation {

    /**
     * Shared by every instance; initSize fills them only while they are still zero, so the first
     * sprite built fixes the size for all later ones.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Home point recorded by setOffset; while falling, offsetY must stay between homeY and
     * bottomLimit or init steps in.
     */
    public float homeX;
    public float homeY;
    public float rightLimit;
    public float bottomLimit;
    public float leftLimit;
    /**
     * Cosine and sine of the angle from setVariant; init later overwrites stepY with -0.5 or 1.0
     * during the fall-and-return trip.
     */
    public double stepX;
    public double stepY;
    public float frameStep;
    public int bitmapWidth;
    public int bitmapHeight;
    public int alpha = 255;

    private boolean bobbing;
    private boolean swinging;
    private float scale;
    private Matrix matrix;

    private float swingAmplitude;
    private int slideDuration;
    public boolean sliding;

    public BobbingSprite(Context context, int type, float scale, boolean randomFrame,
            ActorData data) {
        super(context, type, scale, randomFrame, data);
        slideDuration = 5000;
        bobbing = true;

        initSize();
    }

    /**
     * Requires the superclass constructor to have loaded bitmap. Limits start one bitmap beyond
     * the screen: a 1080x1920 screen with a 64x64 bitmap gives rightLimit 1144 and bottomLimit
     * 1984.
     */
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
        paint.setAlpha(alpha);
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

    public void setSliding(boolean flag, int duration) {
        sliding = flag;
        slideDuration = duration;
    }

    /**
     * y is a fraction of screen height, raised by half the bitmap width using integer division:
     * height 1920, y 0.5 and width 100 give 960 - 50 = 910.
     */
    public void setBottomY(float y) {
        bottomLimit = (screenHeight * y) - (bitmapWidth / 2);
    }

    public void setSwing(boolean flag, float amplitude) {
        swinging = flag;
        swingAmplitude = amplitude;
    }

    /**
     * @see com.dradenix.weatherbg.animation.WeatherAnimation#setOffset(float,
     *      float)
     */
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
     * @see com.dradenix.weatherbg.animation.WeatherAnimation#draw(android.graphics
     *      .Canvas)
     */
    @Override
    public void draw(Canvas canvas) {
        if (bobbing) {
            // Translating first and then scaling about the bitmap's centre in screen coordinates
            // grows the sprite in place instead of pushing it away from the origin.
            matrix.setTranslate(offsetX, offsetY);

            matrix.postScale(scale, scale, offsetX + bitmapWidth / 2,
                    offsetY + bitmapHeight / 2);

            Bitmap bitmap = getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        } else {
        	Log.d("ll", "defaultPosY = " + homeY + " ** mOutPosY = " + bottomLimit +"  **  "+(bottomLimit - homeY) );
            frameStep = computeFrameTime();

            if (offsetY >= homeY && offsetY <= bottomLimit) {
                float yOffset = (float) (this.frameStep * stepY);

                this.offsetY += yOffset;
                Log.d("ab", "yOffset = " + yOffset +"**mSine = " + this.stepY + "**mFrameStep = " + this.frameStep);
            } else {
                init();
            }

            matrix.setTranslate(offsetX, offsetY);

            matrix.postScale(scale, scale, offsetX + bitmapWidth / 2,
                    offsetY + bitmapHeight / 2);

            Bitmap bitmap = getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }

    }

    /**
     * Past the bottom, it parks at bottomLimit with stepY -0.5 so it climbs at half speed. Above
     * home, it parks at homeY, restores stepY 1.0 and switches back to bobbing, so one setFalling
     * call gives one down-and-up trip.
     */
    public void init() {
        if (offsetY > homeY) {
            offsetY = bottomLimit;
            stepY = -0.5;
        } else {
            offsetY = homeY;
            stepY = 1.0;
            bobbing = true;
        }
    }
    

    
    /**
     * 计算移动的长度
     */
    private float computeTravelDistance() {
        // Horizontal distance covered while crossing the screen height, height / |tan(angle)|,
        // with obtuse angles folded to 180 - angle: 45 or 135 degrees on a 1920-high screen give
        // 1920.
        int angle = variant;
        if(variant > 90) {
            angle = 180 - variant;
        }
        double xl = Math.abs(Math.tan(Math.toRadians(angle)));
        return (float) (AnimationUtil.getScreenHeight(context) / xl);
    }
    
    private void applyAngle(int angle) {
        // Straight angles skip computeTravelDistance, where tan is zero at 0 and 180; slanted
        // paths widen the range on the side they enter from.
        if (angle == 90 || angle == 0 || angle == 180) {
            leftLimit = -bitmapWidth;
            rightLimit = screenWidth + bitmapWidth;
        } else if(angle > 90) {
            //从右上角到左下角开始落下的雨和雪
            leftLimit = -bitmapWidth;
            rightLimit = screenWidth + bitmapWidth + computeTravelDistance();
        } else {
            //从左上角到右下角落下的雨和雪
            leftLimit = -(bitmapWidth + computeTravelDistance());
            rightLimit = screenWidth + bitmapWidth;
        }
    }


    /**
     * Turns bobbing off so the next draw takes the falling branch.
     */
    public void setFalling(boolean b) {
        bobbing=false;
        
    }
}
