/*
 * Moves a bitmap in a straight line at the angle set by setVariant. Once it leaves the box
 * spanning startOffset to rightLimit and -bitmapHeight to bottomLimit, init respawns it at a
 * random point on the edge the angle enters from. Screen size sits in static fields shared by all
 * instances. Bitmaps are loaded from WeatherBgPaths.orgDir, scaled, and kept in
 * AnimationUtil.sceneBitmapCache so sprites with the same name, scale and index reuse one bitmap.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;
import com.dradenix.weatherbg.util.ActorUtil;
import com.dradenix.weatherbg.util.AnimationUtil;
import com.dradenix.weatherbg.util.others.WeatherBgPaths;

/**
 * 绘制沿角度移动的位图动画效果
 */
public class MovingBitmapSprite extends WeatherAnimation {

    /**
     * Filled by the first instance only, while still zero.
     */
    public static int screenWidth;// 屏幕宽度
    public static int screenHeight;// 屏幕高度

    public boolean started;
    public double stepX;
    public double stepY;
    public int bitmapHeight;
    public int bitmapWidth;
    public float rightLimit;
    public float bottomLimit;
    public float startOffset;
    public float frameStep;

    public MovingBitmapSprite(Context context, int type, float scale, ActorData data) {
        super(context, type, scale, data);
        initSize();
    }

    public MovingBitmapSprite(Context context, int moveSpeed, float frameDuration, float scaleX, int angle, ActorData data) {
        super(context, moveSpeed, frameDuration, scaleX, angle, data);
        initSize();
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

    public void setStarted(boolean flag) {
        started = flag;
    }

    @Override
    public void reloadBitmap() {
        // Only the first frame name is used; the key joins it with both scales and the index, so
        // sprites differing in any of these get separate copies. A null scaled result is not
        // cached.
        String name = dataSource.getFrames().get(0);
        String key = name + "-" + scaleX + "-" + scaleY + "-" + index;

        bitmap = AnimationUtil.sceneBitmapCache.get(key);
        if (bitmap == null || bitmap.isRecycled()) {
            Bitmap orgBitmap = ActorUtil.loadActorBitmap(context, name, WeatherBgPaths.orgDir);
            bitmap = ActorUtil.scaleActorBitmap(this, orgBitmap);
            if (bitmap != null) {
                AnimationUtil.sceneBitmapCache.put(key, bitmap);
            }
        }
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

    @Override
    public void draw(Canvas canvas) {
        // The first draw only marks the sprite as started and draws nothing.
        if (!started) {
            started = true;
        } else {
            // 调整frameStep（变化的步骤）使dp在所有分辨率下有的效果一样
            frameStep = computeFrameTime() * context.getResources().getDisplayMetrics().density / 3;

            // A respawn outside this box, such as a start more than one bitmap height above the
            // top, is rerolled on the next frame.
            if (((offsetX >= startOffset) && (offsetX <= rightLimit)) && ((offsetY >= -bitmapHeight) && (offsetY <= bottomLimit))) {
                float xOffset = (float) (this.frameStep * stepX);
                float yOffset = (float) (this.frameStep * stepY);
                this.offsetX += xOffset;
                this.offsetY += yOffset;
            } else {
                // Respawns and draws at the new position in the same frame.
                init();
            }

            Bitmap bitmap = getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                updateAlpha();
                canvas.drawBitmap(bitmap, this.offsetX, this.offsetY, alphaPaint);
            }

        }

    }

    /**
     * Picks the entry edge from the angle: 90 the top, acute angles the top-left, obtuse angles
     * the top-right, 0 the left, 180 the right, and any other value, -90 included, the bottom.
     */
    public void init() {
        if (variant == 90) {
            positionTopRight();
        } else if (variant > 0 && variant < 90) {
            //雨雪倾斜效果从左上角开始
            positionTopLeftDiagonal();
        } else if (variant > 90 && variant < 180) {
            //雨雪倾斜效果从右上角开始
            positionTopRightDiagonal();
        } else if (variant == 0) {
            //雨雪效果从左边开始
            positionLeft();
        } else if (variant == 180) {
            //雨雪效果从右边开始
            positionRight();
        } else if(variant == -90){
            //雨雪效果从下边开始
            positionBottomRight();
        } else {
            positionBottomRight();
        }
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
        rightLimit = screenWidth + bitmapWidth;
        bottomLimit = screenHeight + bitmapHeight;
    }
    
    /**
     * 计算移动的长度
     */
    private float computeTravelDistance() {
        // Horizontal distance covered while crossing the screen height: at 45 or 135 degrees on a
        // 1920-high screen it is 1920.
        int angle = variant;
        if(variant > 90) {
            angle = 180 - variant;
        }
        double xl = Math.abs(Math.tan(Math.toRadians(angle)));
        return (float) (AnimationUtil.getScreenHeight(context) / xl);
    }
    
    private void applyAngle(int angle) {
        // Straight angles never reach computeTravelDistance, whose tangent is zero at 0 and 180;
        // acute paths push startOffset left and obtuse paths push rightLimit right by the travel
        // distance.
        if (angle == 90 || angle == 0 || angle == 180) {
            startOffset = -bitmapWidth;
            rightLimit = screenWidth + bitmapWidth;
        } else if(angle > 90) {
            //从右上角到左下角开始落下的雨和雪
            startOffset = -bitmapWidth;
            rightLimit = screenWidth + bitmapWidth + computeTravelDistance();
        } else {
            //从左上角到右下角落下的雨和雪
            startOffset = -(bitmapWidth + computeTravelDistance());
            rightLimit = screenWidth + bitmapWidth;
        }
    }

    /**
     * 这是最基础的初始化,下雨和下雪使用
     */
    private void positionTopRight() {
        offsetX = AnimationUtil.randomInt(screenWidth) - AnimationUtil.randomInt(bitmapWidth);
        offsetY = -AnimationUtil.randomInt(bitmapHeight * 2);
    }
    
    /**
     * 竖直移动,开始点为下边区域
     */
    private void positionBottomRight() {
        offsetX = AnimationUtil.randomInt(screenWidth) - AnimationUtil.randomInt(bitmapWidth);
        offsetY = screenHeight + bitmapHeight;
    }
    
    /**
     * 倾斜下雨,开始点为左上角区域
     */
    private void positionTopLeftDiagonal() {
        // Starts may lie left of the screen by up to the travel distance plus two bitmap widths,
        // so slanted drops still reach the right side.
        int travel = (int) computeTravelDistance();
        offsetX = -AnimationUtil.randomInt(travel + bitmapWidth * 2) + AnimationUtil.randomInt(screenWidth);
        offsetY = -AnimationUtil.randomInt(bitmapHeight * 2);
    }
    
    /**
     * 倾斜下雨,开始点为右上角区域
     */
    private void positionTopRightDiagonal() {
        float travel = computeTravelDistance();
        offsetX = AnimationUtil.randomInt((int) (travel + bitmapWidth * 2 + screenWidth)) - AnimationUtil.randomInt(bitmapWidth);
        offsetY = -AnimationUtil.randomInt(bitmapHeight * 2);
    }
    
    /**
     * 横向下雨,开始点为左边区域
     */
    private void positionLeft() {
        // Equals startOffset for angle 0, so the start passes the bounds check.
        offsetX =  -bitmapWidth;
        offsetY = AnimationUtil.randomInt(screenHeight + bitmapHeight);
    }
    
    /**
     * 横向下雨,开始点为右边区域
     */
    private void positionRight() {
        // Equals rightLimit for angle 180, so the start passes the bounds check.
        offsetX = screenWidth + bitmapWidth;
        offsetY = AnimationUtil.randomInt(screenHeight + bitmapHeight);
    }

}
