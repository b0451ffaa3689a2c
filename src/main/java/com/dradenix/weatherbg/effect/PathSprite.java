/*
 * Animates one bitmap along one of three preset streaks picked by index, each a start and end
 * point given as fractions of the screen. After a per-index delay it slides left and down each
 * frame while its alpha rises toward maxAlpha. Past the end point it fades by 30 per frame, and
 * once fully faded a FadeSprite draws in its place a little further along. frameCount runs up to
 * the actor's duration, then reset restores the start and builds a new FadeSprite.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.tool.DeviceUtil;
import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;
import com.dradenix.weatherbg.util.ActorUtil;
import com.dradenix.weatherbg.util.AnimationUtil;
import com.dradenix.weatherbg.util.SceneData;

public class PathSprite extends WeatherAnimation {
    private final int maxAlpha = 200;
    private final int baseAlpha = 80;
    /**
     * Row 2×index is the start and row 2×index+1 the end, as fractions of width and height. index
     * must be 0, 1 or 2, or initPath reads past the array.
     */
    private final float[][] pathPoints = {
            {0.77f, 0},
            {0.46f, 0.30f},
            {1f, 0},
            {0.70f, 0.28f},
            {0.82f, 0},
            {0.59f, 0.23f},
    };
    private int screenWidth, screenHeight;
    private float startX, startY, endX, endY;
    private double frameDelta;
    private double speedX, speedY;
    // 淡入效果
    private int currentAlpha = baseAlpha;
    private boolean finished = false;
    /**
     * Counts fade-out frames past endY; at 50 the streak is finished.
     */
    private int bounceCount = 0;
    private int startFrame = 0; // 延迟出现
    private ActorData actor;
    private boolean reversePath;
    private FadeSprite fadeSprite;

    private int frameCount = 0;
    private long durationMs = 3000;
    private int totalFrames = 0;

    public PathSprite(Context context, int resId, float scaleX, float scaleY, int duration,
                      ActorData actor, int index, SceneData sceneData) {
        super(context, resId, scaleX, scaleY, duration, actor);

        initPath(index);
        totalFrames = actor.getDuration();
        // The field holds the scene's first actor, not the constructor argument. It must be set
        // before init on the next lines, which reads it for the FadeSprite.
        this.actor = sceneData.getActorDataList().get(0);
        // The cast applies to getSpeedX() before the multiply. Example: 40.7 with index 2 gives 40
        // × 2 + 100 = 180 frames.
        startFrame = (int) actor.getSpeedX() * index + 100;
        fadeSprite = init();
    }

    private void initPath(int index) {
        paint = new Paint();
        screenWidth = AnimationUtil.getScreenWidth(context);
        screenHeight = AnimationUtil.getScreenHeight(context);
        Bitmap bitmap = getBitmap();
        int spriteWidth = bitmap.getWidth();
        int spriteHeight = bitmap.getHeight();
        // The start is moved right and up by one sprite size, so a zero y fraction begins fully
        // above the screen. Example: index 0 on 1080×2000 with a 100×100 sprite starts at (931.6,
        // -100) and ends at (496.8, 600).
        float[] point1 = pathPoints[index * 2];
        startX = point1[0] * screenWidth
                + spriteWidth; // 起点(X)
        startY = point1[1] * screenHeight
                - spriteHeight; // 起点(Y)
        float[] point2 = pathPoints[index * 2 + 1];
        // 终点
        endX = point2[0] * screenWidth
                + 0;
        endY = point2[1] * screenHeight
                + 0;

        if (index != 0) {
            reversePath = true;
        }
    }

    public void setSpeed(long speed) {
        this.durationMs = loopCount * speed;
    }

    @Override
    public void setVariant(int variant) {
        super.setVariant(variant);

        speedX = ActorUtil.cosDeg(variant);
        speedY = ActorUtil.sinDeg(variant);
    }

    private FadeSprite init() {
        long speed = actor.getDuration();
        FadeSprite fadeSprite = new FadeSprite(context, 0, actor.getPosX() * DeviceUtil.getDensity(), actor);
        // The FadeSprite's cycle is twice the scene actor's duration.
        fadeSprite.setCycleDuration(speed * 2);
        fadeSprite.setLooping(actor.isFlipY());
        fadeSprite.setLayer(actor.getType());
        fadeSprite.setMaxAlpha(100f);
        return fadeSprite;
    }

    @Override
    public void setOffset(float x, float y) {
        super.setOffset(x, y);
        // The given point goes to the superclass, but the drawn position is then forced to the
        // path start.
        offsetX = startX;
        offsetY = startY;
    }

    @Override
    public void draw(Canvas canvas) {
        if (frameCount < totalFrames) {
            frameCount++;
            // Delay frames draw nothing but still count toward totalFrames.
            if (frameCount < startFrame) {
                return; // 延迟出现
            } else {
                if (finished) {
                    return;
                }
                frameDelta = computeFrameTime();
                float xOffset = (float) (frameDelta * speedX);
                float yOffset = (float) (frameDelta * speedY);

                // Absolute values make the streak always move left and down, whatever the angle's
                // signs, with the vertical part boosted 1.4×.
                if (offsetY >= startY && offsetY <= endY) {
                    offsetX -= Math.abs(xOffset);
                    offsetY += Math.abs(yOffset) * 1.4f;
                } else if (offsetY > endY && bounceCount < 50) {
                    bounceCount++;
                    currentAlpha -= 30;
                    if (currentAlpha <= 0) {
                        // 完全透明后改由fadeSprite在前方位置绘制
                        fadeSprite.setOffset(offsetX - Math.abs(xOffset) * 3,
                                Math.abs(yOffset) * 4 + offsetY);
                        fadeSprite.draw(canvas);
                        return;
                    } else {
                        paint.setAlpha(currentAlpha);
                    }
                } else {
                    finished = true;
                    return;
                }

                // Alpha rises by 3 while offsetY is at most a third of the span endY - startY.
                // Example: a span of 700 allows this up to offsetY 233.3.
                if (offsetY >= startY && (float) offsetY <= (float) (endY - startY) / 3f) {
                    currentAlpha += 3;
                }

                if (currentAlpha > maxAlpha) {
                    currentAlpha = maxAlpha;
                }

                paint.setAlpha(currentAlpha);
                Bitmap bitmap = getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
                }
            }
        } else {
            // On the frame that reaches totalFrames nothing is drawn; the whole path and delay
            // start over.
            reset();
        }
    }

    private void reset() {
        offsetX = startX;
        offsetY = startY;
        bounceCount = 0;
        currentAlpha = baseAlpha; // 起始
        frameCount = 0;
        finished = false;
        // A new FadeSprite is built each cycle, so its own state starts fresh.
        fadeSprite = init();
    }
}
