/*
 * Turns the actor list of a SceneData resource into sprite effects and draws them layer by layer
 * on a canvas. initAnimated, which initStatic also calls, walks the actors in list order. addActor
 * maps each actor's name to a builder that creates one or more sprites, positions them from the
 * actor's fields, and registers them with addAnimation under the actor's z-order. Two builders
 * share state: the sun builder stores anchorActor, which vertical clouds may be positioned
 * against, and the sand wave builder stores sandWaveActor, which a sand storm sprite's edge
 * listener triggers. drawScene paints the background and then every layer in ascending key order,
 * and for the shower image it thins the upper layers on a timed fade cycle.
 */
package com.dradenix.weatherbg.scene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dradenix.tool.log.Logger;
import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.animation.WeatherScene;
import com.dradenix.weatherbg.effect.BezierEffect;
import com.dradenix.weatherbg.effect.BlinkSprite;
import com.dradenix.weatherbg.effect.BobbingSprite;
import com.dradenix.weatherbg.effect.EdgeNotifySprite;
import com.dradenix.weatherbg.effect.FadeScrollEffect;
import com.dradenix.weatherbg.effect.FadeSprite;
import com.dradenix.weatherbg.effect.FadeSprite2;
import com.dradenix.weatherbg.effect.FlickerSprite;
import com.dradenix.weatherbg.effect.MovingBitmapSprite;
import com.dradenix.weatherbg.effect.PathSprite;
import com.dradenix.weatherbg.effect.PulseEffect;
import com.dradenix.weatherbg.effect.PulseFadeSprite;
import com.dradenix.weatherbg.effect.PulseSprite;
import com.dradenix.weatherbg.effect.ReflectedSprite;
import com.dradenix.weatherbg.effect.RotateSprite;
import com.dradenix.weatherbg.effect.RotatingEffect;
import com.dradenix.weatherbg.effect.ScaleFadeSprite;
import com.dradenix.weatherbg.effect.ScreenBlendSprite;
import com.dradenix.weatherbg.effect.ScrollFadeEffect;
import com.dradenix.weatherbg.effect.SlidingFadeSprite;
import com.dradenix.weatherbg.effect.SolidColorSprite;
import com.dradenix.weatherbg.effect.SpinningSprite;
import com.dradenix.weatherbg.effect.SpriteFrameEffect;
import com.dradenix.weatherbg.effect.TimedDecayEffect;
import com.dradenix.weatherbg.effect.TimedDecayFastEffect;
import com.dradenix.weatherbg.effect.TimedFadeSprite;
import com.dradenix.weatherbg.util.ActorData;
import com.dradenix.weatherbg.util.AnimationUtil;
import com.dradenix.weatherbg.util.SceneData;
import com.dradenix.weatherbg.util.others.WeatherBGPrefer;
import com.dradenix.weatherbg.util.others.WeatherBgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * ActorData fields serve as generic parameters whose meaning depends on the builder. Every builder
 * derives a scale value from posX times scale, and most take their scene position from posY and
 * posZ through AnimationUtil.getSceneSize. Flags such as flipX, flipY and loop select modes rather
 * than actual flipping or looping in several builders.
 */
public class CommonWeatherScene extends WeatherScene {

    private static final String TAG = CommonWeatherScene.class.getSimpleName();
    private Paint textPaint;
    /**
     * Set by addFineDaySun, which also handles staticActor, and each new sun replaces the previous
     * reference. addVerticalCloud can only use it when a sun actor comes earlier in the actor
     * list, because actors are built strictly in list order.
     */
    private RotateSprite anchorActor;
    /**
     * Set by addSandWave. The storm sprite's edge listener reads this field when the edge is
     * reached, not when the listener is created, so the sand wave actor may come before or after
     * the storm actor in the list.
     */
    private BobbingSprite sandWaveActor;
    /**
     * Fade factor, clamped to [0, 1] after every update. drawScene moves it down or up by 0.005
     * per call, and in this class only the shower branch reads it to decide how many sprites of
     * each upper layer to draw.
     */
    float fadeAlpha = 1.0f;
    private WeatherBGPrefer prefs;

    /**
     * Passes all arguments to WeatherScene unchanged, then creates the text paint and the
     * preferences object.
     */
    public CommonWeatherScene(Context context, boolean animating, int station, SceneData sceneData, boolean isSmall) {
        super(context, animating, station, sceneData, isSmall);
        initPaint();
        prefs = new WeatherBGPrefer();
    }

    private void initPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(35);
        textPaint.setColor(Color.WHITE);
    }

    @Override
    public void initAnimated() {
        // A null resource leaves the scene without actors.
        if (resource != null) {
            int actorSize = resource.getActorDataList().size();
            // Builds actors in list order. The order matters because addVerticalCloud depends on
            // anchorActor having been set by an earlier sun actor.
            for (int i = 0; i < actorSize; i++) {
                addActor((ActorData) resource.getActorDataList().get(i), i);
            }
        }
    }

    /**
     * Centers the sprite's bitmap on scenePos and registers it. The offset is the position minus
     * half the bitmap size, using integer halves, so a 101-pixel-wide bitmap at x = 300 gets
     * offset 250. The actor's type goes to setLayer, while its z-order is the key under which
     * addAnimation stores the sprite; drawScene draws those keys in ascending order.
     */
    private void placeSprite(WeatherAnimation sp, ActorData ac,
                             float[] scenePos) {
        int layer = ac.getZOrder();
        int type = ac.getType();
        sp.setOffset(
                scenePos[0] - sp.getBitmap().getWidth() / 2,
                scenePos[1] - sp.getBitmap().getHeight() / 2);
        sp.setLayer(type);
        addAnimation(layer, sp);
    }

    private void addActor(ActorData actorData, int index) {
        // valueOf throws IllegalArgumentException when the actor name matches no AnimationType
        // constant. Nothing here catches it, so the exception leaves initAnimated and later actors
        // in the list are not built.
        AnimationUtil.AnimationType type = AnimationUtil.AnimationType.valueOf(actorData.getName());
        switch (type) {
            case cloudActor:
                addCloud(actorData);
                break;
            case frameAnimation:
                addFrameAnimation(actorData);
                break;
            case sunshine:
                addSunshine(actorData);
                break;
            case fine_day_sun:
                addFineDaySun(actorData);
                break;
            case rotateStar:
                addRotateStar(actorData);
                break;
            case moon:
                addMoon(actorData);
                break;
            case firefly:
                addFirefly(actorData);
                break;
            case shootingStar:
                addShootingStar(actorData);
                break;
            case roseCloud:
                addRoseCloud(actorData);
                break;
            case rainDrop:
                addRainDrop(actorData);
                break;
            case lighting:
                addLighting(actorData);
                break;
            case lightingCloud:
                addLightingCloud(actorData);
                break;
            case flikerStar:
                addFlickerStar(actorData);
                break;
            case snowFall:
                addSnowFall(actorData);
                break;
            case seaWeather:
                addSeaWeather(actorData);
                break;
            case seaWave:
                addSeaWave(actorData);
                break;
            case seaWeatherDouble:
                addSeaWeatherDouble(actorData);
                break;
            case verticalCloud:
                addVerticalCloud(actorData);
                break;
            case flikerSunshine:
                addFlickerSunshine(actorData);
                break;
            // staticActor runs the same code as fine_day_sun, so it too replaces anchorActor.
            case staticActor:
                addFineDaySun(actorData);
                break;
            case pureColor:
                addPureColor(actorData);
                break;
            case towerLightThin:
                addTowerLightThin(actorData);
                break;
            case towerLightThick:
                addTowerLightThick(actorData);
                break;
            case seaWaveHorizontal:
                addSeaWaveHorizontal(actorData);
                break;
            case sandWave:
                addSandWave(actorData);
                break;
            case rainFlower:
                addRainFlower(actorData);
                break;
            case fog:
                addFog(actorData);
                break;
        }

    }

    private void addPureColor(ActorData actorData) {
        // posY and posZ become a two-element scene position, and posX times scale is the sprite's
        // scale argument.
        float[] scenePos = AnimationUtil.getSceneSize(context, station,
                actorData.getPosY(), actorData.getPosZ(), resource);
        SolidColorSprite sp = new SolidColorSprite(context, 0, actorData.getPosX() * scale, actorData);
        placeSprite(sp, actorData, scenePos);
    }

    /**
     * 晴天太阳
     */
    private void addFineDaySun(ActorData actorData) {

        // && binds tighter than ||. The sun is therefore added when the actor is not marked
        // visible, or when it is visible and WeatherBgUtil.isCampaignActive() is true. A visible
        // actor outside the campaign adds nothing and leaves anchorActor unchanged.
        if (actorData.isVisible() && WeatherBgUtil.isCampaignActive() || !actorData.isVisible()) {

            float res_scale = actorData.getPosX() * scale;
            int type = actorData.getType();
            int longLat = actorData.getZOrder();

            float[] scendPos = AnimationUtil.getSceneSize(context, station,
                    actorData.getPosY(), actorData.getPosZ(), resource);
            // A non-positive screen scale falls back to 1.0, so this factor never zeroes or flips
            // the sprite scale. For example, posX 0.8 with scale 2 and a screen scale of 0 gives
            // 1.6.
            float temp_scale = WeatherBgUtil.getScreenScale();
            if (temp_scale <= 0) {
                temp_scale = 1.0f;
            }

            anchorActor = new RotateSprite(context, 0, res_scale * temp_scale, actorData);

            // With flipY, the sprite rotates about the scene position. Its offset uses getScale
            // and getRotation as fractions of the bitmap width and height instead of fixed halves:
            // a 200x100 bitmap with 0.5 and 1.0 at (400, 300) gets offset (300, 200).
            if (actorData.isFlipY()) {
                // 先预设pivot
                anchorActor.setPivot(scendPos[0], scendPos[1]);
                anchorActor.setOffset(
                        scendPos[0] - (anchorActor.getBitmap().getWidth() * actorData.getScale()),
                        scendPos[1] - anchorActor.getBitmap().getHeight() * actorData.getRotation());
                anchorActor.setLayer(type);
                anchorActor.setRotating(actorData.isFlipY());
                addAnimation(longLat, anchorActor);
            } else {
                placeSprite(anchorActor, actorData, scendPos);
            }
        }
    }

    /**
     * 晴天太阳的闪烁效果
     */
    private void addFlickerSunshine(ActorData actorData) {
        // The rotation pivot is the scene position, and the effect is enabled only when the scene
        // is animated; the sprite is then centered there.
        RotatingEffect sp = new RotatingEffect(context, 0,
                actorData.getPosX() * scale, actorData);
        float[] scendPos = AnimationUtil.getSceneSize(context, station,
                actorData.getPosY(), actorData.getPosZ(), resource);
        sp.setPivot(scendPos[0], scendPos[1]);
        sp.setEnabled(animated);
        placeSprite(sp, actorData, scendPos);
    }

    /**
     * 垂直下落的云彩效果
     */
    private void addVerticalCloud(ActorData actorData) {

        float res_scale = actorData.getPosX() * scale;
        int type = actorData.getType();
        int longLat = actorData.getZOrder();

        float[] scendPos = AnimationUtil.getSceneSize(context, station,
                actorData.getPosY(), actorData.getPosZ(), resource);

        // flipY with opacity sets the fade step, and loop with duration sets the fade delay.
        ScaleFadeSprite scaleFadeSprite = new ScaleFadeSprite(context, 0,
                res_scale, actorData);
        scaleFadeSprite.setScale(actorData.getScale());
        scaleFadeSprite.setFadeStep(actorData.isFlipY(), actorData.getOpacity());
        scaleFadeSprite.setFadeDelay(actorData.isLoop(), actorData.getDuration());
        // 以晴天太阳为参照定位
        if (actorData.isFlipX() && anchorActor != null) {
            // The reference point comes from speedX and accelX, not from posY and posZ.
            // Subtracting half the sun bitmap turns that point into the sun's top-left corner when
            // the sun is centered on it.
            float[] referScenePos = AnimationUtil.getSceneSize(context, station,
                    actorData.getSpeedX(), actorData.getAccelX(), resource);
            referScenePos[0] = referScenePos[0] - anchorActor.getBitmap().getWidth() / 2;
            referScenePos[1] = referScenePos[1] - anchorActor.getBitmap().getHeight() / 2;
            // Here posY and posZ are fractions of the sun bitmap measured from that corner, and
            // the cloud is centered on the result. A 200x200 sun referenced at (500, 300) gives
            // the corner (400, 200); posY 0.25 and posZ 0.5 then put the cloud center at (450,
            // 300).
            float ofx = referScenePos[0] + (anchorActor.getBitmap().getWidth() * actorData.getPosY());
            float actorHeight = actorData.getPosZ();
            float ofy = referScenePos[1] + (anchorActor.getBitmap().getHeight() * actorHeight);
            scaleFadeSprite.setOffset(ofx - scaleFadeSprite.getBitmap().getWidth() / 2,
                    ofy - scaleFadeSprite.getBitmap().getHeight() / 2);
            scaleFadeSprite.setLayer(type);
            addAnimation(longLat, scaleFadeSprite);
        } else {
            // Without flipX, or when no sun has been built yet, the cloud is simply centered on
            // its own posY/posZ position.
            placeSprite(scaleFadeSprite, actorData, scendPos);
        }
    }

    /**
     * 海蚀地貌
     */
    private void addSeaWeather(ActorData actorData) {
        float res_scale = actorData.getPosX() * scale;
        int type = actorData.getType();
        int longLat = actorData.getZOrder();

        float[] scendPos = AnimationUtil.getSceneSize(context, station,
                actorData.getPosY(), actorData.getPosZ(), resource);

        // flipX goes to the constructor. alpha becomes the variant, scale the out-position Y
        // ratio, and rotation the alpha step. flipY with opacity sets scaling, and loop with
        // duration sets the pause delay.
        FadeSprite2 sp = new FadeSprite2(context, 0, res_scale, actorData.isFlipX(), actorData);
        sp.setOffset(scendPos[0] - sp.getBitmap().getWidth() / 2, scendPos[1] - sp.getBitmap().getHeight() / 2);
        sp.setVariant(actorData.getAlpha());
        sp.setLayer(type);
        sp.setOutPosYRatio(actorData.getScale());
        sp.setAlphaStep(actorData.getRotation());
        sp.setScaling(actorData.isFlipY(), actorData.getOpacity());
        sp.setPauseDelay(actorData.isLoop(), actorData.getDuration());

        addAnimation(longLat, sp);
    }

    /**
     * 沙尘暴
     */
    private void addSeaWeatherDouble(ActorData actorData) {
        float res_scale = actorData.getPosX() * scale;
        int type = actorData.getType();
        int longLat = actorData.getZOrder();

        float[] scendPos = AnimationUtil.getSceneSize(context, station,
                actorData.getPosY(), actorData.getPosZ(), resource);

        // Configured like addSeaWeather, plus an edge listener that starts the sand wave falling.
        EdgeNotifySprite sp = new EdgeNotifySprite(context, 0, res_scale, actorData.isFlipX(), actorData);
        sp.setOffset(scendPos[0] - sp.getBitmap().getWidth() / 2, scendPos[1] - sp.getBitmap().getHeight() / 2);
        sp.setVariant(actorData.getAlpha());
        sp.setLayer(type);
        sp.setOutPosYRatio(actorData.getScale());
        sp.setAlphaStep(actorData.getRotation());
        sp.setEdgeListener(new EdgeNotifySprite.OnEdgeListener() {
            @Override
            public void onEdgeReached() {
                // The reference is null when no sandWave actor has been built yet; in that case,
                // reaching the edge does nothing.
                if (sandWaveActor != null) {
                    sandWaveActor.setFalling(true);
                }
            }
        });
        sp.setScaling(actorData.isFlipY(), actorData.getOpacity());
        sp.setPauseDelay(actorData.isLoop(), actorData.getDuration());

        addAnimation(longLat, sp);
    }

    /**
     * 过度效果
     */
    private void addSeaWave(ActorData actorData) {
        float res_scale = actorData.getPosX() * scale;
        int type = actorData.getType();
        int longLat = actorData.getZOrder();

        float[] scendPos = AnimationUtil.getSceneSize(context, station,
                actorData.getPosY(), actorData.getPosZ(), resource);

        // scale supplies the bottom Y, rotation the alpha step, flipY with opacity the spin, and
        // loop with duration the fading.
        SpinningSprite sp = new SpinningSprite(context, 0, res_scale, actorData.isFlipX(), actorData);
        sp.setOffset(scendPos[0] - sp.getBitmap().getWidth() / 2, scendPos[1] - sp.getBitmap().getHeight() / 2);
        sp.setVariant(actorData.getAlpha());
        sp.setLayer(type);
        sp.setBottomY(actorData.getScale());
        sp.setAlphaStep(actorData.getRotation());
        sp.setSpin(actorData.isFlipY(), actorData.getOpacity());
        sp.setFading(actorData.isLoop(), actorData.getDuration());

        addAnimation(longLat, sp);
    }

    /**
     * 过度效果
     */
    private void addSandWave(ActorData actorData) {
        float res_scale = actorData.getPosX() * scale;
        int type = actorData.getType();
        int longLat = actorData.getZOrder();

        float[] scendPos = AnimationUtil.getSceneSize(context, station,
                actorData.getPosY(), actorData.getPosZ(), resource);

        // Stored in sandWaveActor so the storm sprite's listener can reach it. A second sandWave
        // actor replaces the reference, so only the newest one is triggered.
        sandWaveActor = new BobbingSprite(context, 0, res_scale, actorData.isFlipX(), actorData);
        sandWaveActor.setOffset(scendPos[0] - sandWaveActor.getBitmap().getWidth() / 2, scendPos[1] - sandWaveActor.getBitmap().getHeight() / 2);
        sandWaveActor.setVariant(actorData.getAlpha());
        sandWaveActor.setLayer(type);
        sandWaveActor.setBottomY(actorData.getScale());
        sandWaveActor.setSwing(actorData.isFlipY(), actorData.getOpacity());
        sandWaveActor.setSliding(actorData.isLoop(), actorData.getDuration());

        addAnimation(longLat, sandWaveActor);
    }

    /**
     * 过度效果
     */
    private void addSeaWaveHorizontal(ActorData actorData) {


        float res_scale = actorData.getPosX() * scale;
        int longLat = actorData.getZOrder();

        // Creates frameCount sprites that share the same actor and differ only by the index the
        // constructor receives. No offset is set here, and a count of zero or less adds nothing.
        int great = actorData.getFrameCount();

        for (int i = 0; i < great; i++) {
            SlidingFadeSprite sp = new SlidingFadeSprite(context, 0, res_scale, actorData.isFlipX(), actorData, i);
            sp.setLayer(actorData.getType());
            addAnimation(longLat, sp);
        }
    }

    /**
     * 雪花飘落效果
     */
    private void addSnowFall(ActorData actorData) {
        float res_scale = actorData.getPosX() * scale;
        int type = actorData.getType();
        int longLat = actorData.getZOrder();
        int size = actorData.getFrameCount();
        // Each of the frameCount flakes gets its own random x, random off-screen y and random
        // alpha, all picked per sprite, so the flakes start scattered; every flake loops.
        for (int i = 0; i < size; i++) {
            TimedFadeSprite sp = new TimedFadeSprite(context, 0, res_scale, actorData);
            int xOffset = AnimationUtil.pickRandomXOffset(context);
            int yOffset = AnimationUtil.pickRandomOffscreenY(context);
            sp.setOffset(xOffset, yOffset);
            float alpha = AnimationUtil.pickRandomAlpha();
            sp.setAlpha(alpha);
            sp.setLayer(type);
            sp.setLooping(true);
            addAnimation(longLat, sp);
        }
    }

    /***
     * 闪烁星星效果
     */
    private void addFlickerStar(ActorData actorData) {
        float res_scale = actorData.getPosX() * scale;
        int type = actorData.getType();
        int longLat = actorData.getZOrder();

        float[] referPos = AnimationUtil.getSceneSize(context, station,
                actorData.getPosY(), actorData.getPosZ(), resource);

        float referX = actorData.getPosY();
        float referY = actorData.getPosZ();

        int size = actorData.getFrameCount();
        for (int i = 0; i < size; i++) {
            float[] scene = referPos;
            PulseEffect sp = null;

            // A scale other than -1 places every star at the same point, with the actor's
            // duration. The offset uses scale and rotation as fractions of the bitmap, so 0.5 and
            // 0.5 center the bitmap on that point.
            if (actorData.getScale() != -1) {
                sp = new PulseEffect(context, 0, res_scale, actorData);
                sp.setDuration(actorData.getDuration());
                sp.setOffset(referPos[0] - (sp.getBitmap().getWidth() * actorData.getScale()),
                        referPos[1] - (sp.getBitmap().getHeight() * actorData.getRotation()));
                sp.setLayer(type);
                addAnimation(longLat, sp);
            } else {
                // With scale -1, each star gets its own random normalized position, x in [0.6,
                // 0.9) and y in [0.1, 0.4) because Math.random lies in [0, 1). Its duration is 100
                // times AnimationUtil.randomInt(20), and the actor's own duration is not used.
                int randomWait = 100 * AnimationUtil.randomInt(20);
                // 随机位置
                sp = new PulseEffect(context, 0, res_scale, actorData);
                double nx = 0.60 + 0.30 * Math.random();
                double ny = 0.10 + 0.30 * Math.random();
                scene = AnimationUtil.getSceneSize(context, station,
                        (float) nx, (float) ny, resource);
                sp.setDuration(randomWait);
                placeSprite(sp, actorData, scene);
            }
        }
    }

    /***
     * 打闪云效果
     */
    private void addLightingCloud(ActorData actorData) {
        float res_scale = actorData.getPosX() * scale;
        int type = actorData.getType();
        int longLat = actorData.getZOrder();

        float[] scendPos = AnimationUtil.getSceneSize(context, station,
                actorData.getPosY(), actorData.getPosZ(), resource);

        // Field mapping: duration sets the fade duration, frameCount the frame delta, loop the
        // started flag, and the actor type the cycle duration. The sprite is centered on the scene
        // position.
        TimedDecayFastEffect sp = new TimedDecayFastEffect(context, 0, res_scale, actorData);
        sp.setFadeDuration(actorData.getDuration());
        sp.setFrameDelta(actorData.getFrameCount());
        sp.setStarted(actorData.isLoop());
        sp.setOffset(scendPos[0] - sp.getBitmap().getWidth() / 2, scendPos[1] - sp.getBitmap().getHeight() / 2);
        sp.setCycleDuration(type);
        addAnimation(longLat, sp);
    }

    /***
     * 打闪效果
     */
    private void addLighting(ActorData actorData) {
        float res_scale = actorData.getPosX() * scale;
        int type = actorData.getType();
        int longLat = actorData.getZOrder();

        float[] scendPos = AnimationUtil.getSceneSize(context, station,
                actorData.getPosY(), actorData.getPosZ(), resource);

        // Uses the same field mapping as addLightingCloud, with TimedDecayEffect instead of the
        // fast variant.
        TimedDecayEffect sp = new TimedDecayEffect(context, 0, res_scale, actorData);
        sp.setFadeDuration(actorData.getDuration());
        sp.setFrameDelta(actorData.getFrameCount());
        sp.setStarted(actorData.isLoop());
        sp.setOffset(scendPos[0] - sp.getBitmap().getWidth() / 2, scendPos[1] - sp.getBitmap().getHeight() / 2);
        sp.setCycleDuration(type);
        addAnimation(longLat, sp);
    }

    /***
     * 雨滴效果
     */
    private void addRainDrop(ActorData actorData) {
        float res_scale = actorData.getPosX() * scale;
        int type = actorData.getType();
        int longLat = actorData.getZOrder();

        int frames = actorData.getFrameCount();

        boolean inOrder = actorData.isFlipX();
        boolean isSpring = actorData.isLoop();

        for (int i = 0; i < frames; i++) {
            int variant = actorData.getAlpha();
            // With flipX, drops in the first half of the count get alpha plus i and the rest get
            // alpha minus i. For example, frames 10 and alpha 20 give 20 to 24 for i 0 to 4, and
            // 15 down to 11 for i 5 to 9.
            if (inOrder) {
                if (i < frames * 0.5f) {
                    variant = variant + i;
                } else {
                    variant = variant - i;
                }
            }
            // The first scale argument is res_scale when flipX or loop is set, and 1.0 otherwise;
            // the second is always res_scale.
            MovingBitmapSprite sp = new MovingBitmapSprite(context, 0,
                    (inOrder || isSpring) ? res_scale : 1.0f, res_scale, variant, actorData);
            // The minimums passed are minus the bitmap width and height, and the range values are
            // the screen size plus that bitmap size, so the picked area extends one bitmap beyond
            // the screen edges.
            int xrange = screenWidth - (-sp.getBitmap().getWidth());
            int yrange = screenHeight - (-sp.getBitmap().getHeight());

            HashMap<String, Integer> xy = AnimationUtil.pickRandomPositionInRange(
                    -sp.getBitmap().getWidth(), xrange, -sp.getBitmap()
                            .getHeight(), yrange);
            int x = 0;
            int y = 0;
            // If either coordinate is missing, the method returns. This drop and all later drops
            // of this actor are skipped, while earlier drops stay added.
            if (xy.get("x") != null && xy.get("y") != null) {
                x = xy.get("x");
                y = xy.get("y");
            } else {
                return;
            }

            sp.setOffset(x, y);
            // The variant becomes 90 minus the computed value, so 24 from the earlier example
            // becomes 66 and 11 becomes 79.
            int realAlpha = 90 - variant;
            sp.setVariant(realAlpha);
            sp.setLayer(type);
            sp.setStarted(true);
            addAnimation(longLat, sp);
        }
    }

    /**
     * 变黑云彩效果
     */
    private void addRoseCloud(ActorData actorData) {
        float res_scale = actorData.getPosX() * scale;
        int type = actorData.getType();
        int longLat = actorData.getZOrder();

        float[] scendPos = AnimationUtil.getSceneSize(context, station,
                actorData.getPosY(), actorData.getPosZ(), resource);

        FlickerSprite sp = new FlickerSprite(context, 0, res_scale, actorData);
        // Duration, holding from loop, and clock use from flipX are set before positioning.
        sp.setDuration(actorData.getDuration());
        sp.setHolding(actorData.isLoop());
        sp.setUseClock(actorData.isFlipX());

        // Uses the same rule as flicker stars: any scale other than -1 offsets by scale and
        // rotation fractions of the bitmap, while -1 centers the sprite through placeSprite.
        if (actorData.getScale() != -1) {
            sp.setOffset(scendPos[0] - (sp.getBitmap().getWidth() * actorData.getScale()),
                    scendPos[1] - (sp.getBitmap().getHeight() * actorData.getRotation()));
            sp.setLayer(type);
            addAnimation(longLat, sp);
        } else {
            placeSprite(sp, actorData, scendPos);
        }
    }

    /**
     * 流星
     */
    private void addShootingStar(ActorData actorData) {
        float res_scale = actorData.getPosX() * scale;
        int type = actorData.getType();
        int longLat = actorData.getZOrder();

        int size = actorData.getFrameCount();
        for (int i = 0; i < size; i++) {
            // Each of the frameCount sprites receives its index and the resource. Its x is half
            // the screen width plus a random amount bounded by half the screen plus half the
            // bitmap width. Its y is the negated sum of a random part bounded by a tenth of the
            // screen height and the bitmap height.
            PathSprite sp = new PathSprite(context, 0, 1.0f, res_scale,
                    actorData.getAlpha(), actorData, i, resource);
            int x = screenWidth / 2 + AnimationUtil.randomInt(screenWidth / 2 + sp.getBitmap().getWidth() / 2);
            int y = -(AnimationUtil.randomInt(screenHeight / 10) + sp.getBitmap().getHeight());
            sp.setOffset(
                    x,
                    y);
            sp.setVariant(actorData.getAlpha());
            // The actor's alpha is the variant, its duration the speed, and its type the layer.
            sp.setSpeed(actorData.getDuration());
            sp.setLayer(type);
            addAnimation(longLat, sp);
        }
    }

    /**
     * 萤火虫
     */
    private void addFirefly(ActorData actorData) {
        float res_scale = actorData.getPosX() * scale;
        int longLat = actorData.getZOrder();

        // The path is set up from station and resource, so no offset is set here. The actor's
        // duration is the period, the fixed 500 the sprite duration, and flipX reverses the path.
        BezierEffect sp = new BezierEffect(context, 0, res_scale, actorData);
        sp.setup(station, resource);
        sp.setPeriod(actorData.getDuration());
        sp.setReversePath(actorData.isFlipX());
        sp.setPaused(false);
        sp.setDuration(500);
        addAnimation(longLat, sp);
    }

    /**
     * 镜像月亮效果
     */
    private void addMoon(ActorData actorData) {
        float res_scale = actorData.getPosX() * scale;

        float[] scenePos = AnimationUtil.getSceneSize(context, station,
                actorData.getPosY(), actorData.getPosZ(), resource);
        // Centered on the posY/posZ scene position, like the other single sprites.
        placeSprite(new ReflectedSprite(context, 0, res_scale, actorData),
                actorData, scenePos);
    }

    /**
     * 多星闪烁效果
     */
    private void addRotateStar(ActorData actorData) {

        // loop chooses between a single star at a fixed scene position and frameCount stars at
        // random positions.
        if (actorData.isLoop()) {

            float[] referPos = AnimationUtil.getSceneSize(context, station,
                    actorData.getPosY(), actorData.getPosZ(), resource);
            // 随机累积延时
            int randomWait = 100 * AnimationUtil.randomInt(20);
            // Adding 100 times randomInt(20) to the duration keeps stars out of step. For example,
            // a 3000 ms duration with randomInt returning 7 gives 3700 ms.
            long duration = actorData.getDuration() + randomWait;

            FadeSprite sp = new FadeSprite(context, 0, actorData.getPosX()
                    * scale, actorData);
            sp.setCycleDuration(duration);
            // In this branch, flipY decides whether the single star loops.
            sp.setLooping(actorData.isFlipY());
            placeSprite(sp, actorData, referPos);

        } else {
            // AnimationUtil.xPositions and yPositions are static, so they are shared by every
            // caller. They are emptied before this batch picks positions, so the batch starts from
            // empty lists regardless of earlier actors.
            if (AnimationUtil.xPositions != null && AnimationUtil.yPositions != null) {
                AnimationUtil.xPositions.clear();
                AnimationUtil.yPositions.clear();
            }
            int size = actorData.getFrameCount();
            for (int i = 0; i < size; i++) {
                boolean visible = true;
                // Even indexes loop and odd ones do not, so with frameCount 5, stars 0, 2 and 4
                // loop.
                if (i % 2 == 0) {
                    visible = true;
                } else {
                    visible = false;
                }

                // 随机累积延时
                int randomWait = 100 * AnimationUtil.randomInt(20);
                long duration = actorData.getDuration() + randomWait;

                FadeSprite sp = new FadeSprite(context, 0, actorData.getPosX()
                        * scale, actorData);
                // speedX, speedY, accelX and accelY are passed as the four arguments of
                // pickRandomPosition, and opacity becomes the maximum alpha.
                HashMap<String, Integer> xy = AnimationUtil.pickRandomPosition(context,
                        actorData.getSpeedX(), actorData.getSpeedY(),
                        actorData.getAccelX(), actorData.getAccelY());
                sp.setOffset(xy.get("x"), xy.get("y"));
                sp.setLayer(actorData.getType());
                sp.setMaxAlpha(actorData.getOpacity());
                sp.setLooping(visible);
                sp.setCycleDuration(duration);
                addAnimation(actorData.getZOrder(), sp);
            }
        }

    }

    /**
     * 雨花效果
     */
    private void addRainFlower(ActorData actorData) {
        // Follows the same pattern as the multi-star branch of addRotateStar, using
        // PulseFadeSprite. The shared position lists are cleared again, so each rain flower actor
        // also starts with empty lists.
        if (AnimationUtil.xPositions != null && AnimationUtil.yPositions != null) {
            AnimationUtil.xPositions.clear();
            AnimationUtil.yPositions.clear();
        }
        int size = actorData.getFrameCount();
        for (int i = 0; i < size; i++) {
            boolean visible = true;
            if (i % 2 == 0) {
                visible = true;
            } else {
                visible = false;
            }

            // 随机累积延时
            int randomWait = 100 * AnimationUtil.randomInt(20);
            // Each flower's duration is the actor duration plus a random multiple of 100 ms, and
            // even indexes loop while odd ones do not.
            long duration = actorData.getDuration() + randomWait;

            PulseFadeSprite sp = new PulseFadeSprite(context, 0, actorData.getPosX()
                    * scale, actorData);
            HashMap<String, Integer> xy = AnimationUtil.pickRandomPosition(context,
                    actorData.getSpeedX(), actorData.getSpeedY(),
                    actorData.getAccelX(), actorData.getAccelY());
            sp.setOffset(xy.get("x"), xy.get("y"));
            sp.setLayer(actorData.getType());
            sp.setMaxAlpha(actorData.getOpacity());
            sp.setLooping(visible);
            sp.setCycleDuration(duration);
            addAnimation(actorData.getZOrder(), sp);
        }
    }

    /***
     * 电视发射塔窄灯效果
     */
    private void addTowerLightThin(ActorData actorData) {

        float[] referPos = AnimationUtil.getSceneSize(context, station,
                actorData.getPosY(), actorData.getPosZ(), resource);

        BlinkSprite sp = new BlinkSprite(context, 0,
                actorData.getPosX() * scale, actorData);
        // Field mapping: duration is the period, speedX the maximum alpha, accelX the minimum
        // alpha, and the actor type the alpha step. The sprite is then centered on posY/posZ.
        sp.setPeriod(actorData.getDuration());
        sp.setMaxAlpha(actorData.getSpeedX());
        sp.setMinAlpha(actorData.getAccelX());
        sp.setAlphaStep(actorData.getType());
        placeSprite(sp, actorData, referPos);
    }

    /**
     * 电视发射塔粗灯效果
     */
    private void addTowerLightThick(ActorData actorData) {

        float[] referPos = AnimationUtil.getSceneSize(context, station,
                actorData.getPosY(), actorData.getPosZ(), resource);

        PulseSprite sp = new PulseSprite(context, 0,
                actorData.getPosX() * scale, actorData);
        // Uses the same field mapping as the thin light, with PulseSprite.
        sp.setPeriod(actorData.getDuration());
        sp.setMaxAlpha(actorData.getSpeedX());
        sp.setMinAlpha(actorData.getAccelX());
        sp.setAlphaStep(actorData.getType());
        placeSprite(sp, actorData, referPos);
    }

    /**
     * 阳光效果
     */
    private void addSunshine(ActorData actorData) {
        float[] scendPos = AnimationUtil.getSceneSize(context, station,
                actorData.getPosY(), actorData.getPosZ(), resource);
        ScreenBlendSprite sp = new ScreenBlendSprite(context, 0,
                actorData.getPosX() * scale, actorData);
        // Like addFlickerSunshine but with ScreenBlendSprite: the pivot is at the scene position,
        // and the sprite is enabled only when the scene is animated.
        sp.setPivot(scendPos[0], scendPos[1]);
        sp.setEnabled(animated);
        placeSprite(sp, actorData, scendPos);
    }

    /**
     * 帧动画
     */
    private void addFrameAnimation(ActorData actorData) {
        // Uses the same visibility condition as addFineDaySun: the frame animation is added unless
        // the actor is visible and no campaign is active.
        if (actorData.isVisible() && WeatherBgUtil.isCampaignActive() || !actorData.isVisible()) {

            final float res_scale = actorData.getPosX() * scale;

            float[] scendPos = AnimationUtil.getSceneSize(context, station,
                    actorData.getPosY(), actorData.getPosZ(), resource);

            SpriteFrameEffect frameAnime = new SpriteFrameEffect(context,
                    0, res_scale, actorData);
            // alpha becomes the variant, loop with duration sets the reset delay, and flipY sets
            // dimming.
            frameAnime.setVariant(actorData.getAlpha());
            frameAnime.setResetDelay(actorData.isLoop(), actorData.getDuration());
            frameAnime.setDimmed(actorData.isFlipY());
            placeSprite(frameAnime, actorData, scendPos);
        }
    }

    /**
     * 飘云的类
     */
    private void addCloud(ActorData actorData) {

        // Any exception while building is logged, and only this cloud is skipped; the remaining
        // actors are still built.
        try {
            float res_scale = actorData.getPosX() * scale;
            float posy = actorData.getPosY();
            float posz = actorData.getPosZ();
            int type = actorData.getType();
            int longLat = actorData.getZOrder();

            float temp_scale = WeatherBgUtil.getScreenScale();
            if (temp_scale <= 0) {
                temp_scale = 1.0f;
            }

            float[] scendPos = AnimationUtil.getSceneSize(context, station,
                    posy, posz, resource);

            FadeScrollEffect sp = new FadeScrollEffect(context,
                    0, res_scale * temp_scale, actorData);
            // With flipX, the cloud is centered horizontally. When the scene y equals
            // screenHeight, its bottom edge sits on the screen bottom; any other y becomes its top
            // edge, so y 0 puts the top of the bitmap at 0.
            if (actorData.isFlipX()) {
                sp.setDoubled(actorData.isFlipY());
                sp.setGap(actorData.getOpacity());
                if (scendPos[1] == screenHeight) {
                    sp.setOffset(scendPos[0] - sp.getBitmap().getWidth() / 2, scendPos[1] - sp.getBitmap().getHeight());
                } else {
                    sp.setOffset(scendPos[0] - sp.getBitmap().getWidth() / 2, scendPos[1]);
                }
                sp.setLooping(actorData.isLoop());
                sp.setLayer(type);
                addAnimation(longLat, sp);

            } else {
                sp.setDoubled(actorData.isFlipY());
                sp.setGap(actorData.getOpacity());
                // Without flipX, flipY and opacity still set doubling and gap, and the cloud is
                // centered on the scene point.
                placeSprite(sp, actorData, scendPos);
            }
        } catch (Exception e) {
            Logger.error("CommonWeatherScene", e);
        }
    }

    /**
     * 雾
     */
    private void addFog(ActorData actorData) {

        // Has the same structure and placement rules as addCloud, using ScrollFadeEffect.
        // Exceptions are logged, and only this fog actor is skipped.
        try {
            float res_scale = actorData.getPosX() * scale;
            float posy = actorData.getPosY();
            float posz = actorData.getPosZ();
            int type = actorData.getType();
            int longLat = actorData.getZOrder();

            float temp_scale = WeatherBgUtil.getScreenScale();

            if (temp_scale <= 0) {
                temp_scale = 1.0f;
            }


            float[] scendPos = AnimationUtil.getSceneSize(context, station,
                    posy, posz, resource);

            ScrollFadeEffect sp = new ScrollFadeEffect(context,
                    0, res_scale * temp_scale, actorData);
            if (actorData.isFlipX()) {
                sp.setDoubled(actorData.isFlipY());
                sp.setGap(actorData.getOpacity());
                if (scendPos[1] == screenHeight) {
                    sp.setOffset(scendPos[0] - sp.getBitmap().getWidth() / 2, scendPos[1] - sp.getBitmap().getHeight());
                } else {
                    sp.setOffset(scendPos[0] - sp.getBitmap().getWidth() / 2, scendPos[1]);
                }
                sp.setLooping(actorData.isLoop());
                sp.setLayer(type);
                addAnimation(longLat, sp);

            } else {
                sp.setDoubled(actorData.isFlipY());
                sp.setGap(actorData.getOpacity());
                placeSprite(sp, actorData, scendPos);
            }
        } catch (Exception e) {
            Logger.error("CommonWeatherScene", e);
        }
    }

    /**
     * Synchronized on this scene, so drawing cannot interleave with other synchronized calls on
     * it. Any exception is logged and the frame ends without further drawing.
     */
    @Override
    public synchronized void drawScene(Canvas canvas) {
        try {
            // Without a canvas or a live background bitmap, nothing is drawn and fadeAlpha does
            // not advance.
            if (canvas == null || background == null || background.isRecycled()) {
                return;
            }
            // Layer keys are sorted once, on the first draw that gets this far, and then reused.
            // The array holds only the keys present in layers at that moment.
            if (sortedKeys == null) {
                Integer[] arrayKeys = layers.keySet().toArray(new Integer[layers.size()]);
                Arrays.sort(arrayKeys);
                sortedKeys = new int[arrayKeys.length];
                for (int i = 0; i < arrayKeys.length; i++) {
                    int temp = arrayKeys[i];
                    sortedKeys[i] = temp;
                }
            }
            // The background is drawn before any layer, so sprites always appear on top of it.
            drawBackground(canvas);
            // 周期：10秒淡出，5秒隐藏，10秒淡入
            long lastTime = AnimationUtil.getLastRenderTime();
            long middleTime = lastTime + 10 * 1000;
            long coolTime = middleTime + 5 * 1000;
            long endTime = coolTime + 10 * 1000;
            long nowTime = AnimationUtil.getRenderStartTime();
            // Changes are applied per draw call, not per elapsed time, so the speed depends on
            // frame rate. Starting from 1.0, it takes 200 calls to reach 0, which at 20 frames per
            // second fills the 10 s window.
            if (nowTime > lastTime && nowTime <= middleTime) {
                fadeAlpha = fadeAlpha - 0.005f;
            } else if (nowTime > middleTime && nowTime <= coolTime) {
                fadeAlpha = 0.0f;
            } else if (nowTime > coolTime && nowTime <= endTime) {
                fadeAlpha = (float) (fadeAlpha + 0.005);
            } else {
                // Before lastTime or after endTime, the cycle restarts from the current wall-clock
                // time, and fadeAlpha stays unchanged for this frame. The restart time is compared
                // against getRenderStartTime, so both must use the same time base.
                AnimationUtil.setLastRenderTime(System.currentTimeMillis());
            }
            // Clamping keeps the count computed in the shower branch between zero and the list
            // size.
            if (fadeAlpha > 1.0f) {
                fadeAlpha = 1.0f;
            } else if (fadeAlpha < 0.0f) {
                fadeAlpha = 0.0f;
            }
            // Only the shower image thins layers; every other image draws every sprite of every
            // layer.
            if ("shower".equals(imagePath)) {

                for (int i = 0; sortedKeys != null && i < sortedKeys.length;
                     i++) {
                    ArrayList<WeatherAnimation> list = layers.get(sortedKeys[i]);
                    if (list != null) {
                        // The first sorted layer, the one with the lowest key, is always drawn in
                        // full.
                        if (i == 0) {
                            Iterator<WeatherAnimation> it =
                                    list.iterator();
                            while (it.hasNext()) {
                                it.next().draw(canvas);
                            }
                        } else {
                            // Draws the first size times fadeAlpha sprites, truncated toward zero.
                            // For example, 30 sprites at 0.45 give 13.5, which truncates to 13.
                            int size = list.size();
                            int count = (int) ((float) size * fadeAlpha);
                            for (int j = 0; j < count; j++) {
                                list.get(j).draw(canvas);
                            }
                        }
                    }
                }
            } else {
                // Ascending key order paints low z-orders first, so higher z-orders cover them.
                for (int i = 0; sortedKeys != null && i < sortedKeys.length;
                     i++) {
                    ArrayList<WeatherAnimation> list = layers.get(sortedKeys[i]);
                    if (list != null) {
                        Iterator<WeatherAnimation> it = list.iterator();
                        while (it.hasNext()) {
                            it.next().draw(canvas);
                        }
                    }
                }
            }
            if (Logger.isDebug()) {
            }
        } catch (Exception ex) {
            Logger.error("CommonWeatherScene", ex);
        }
    }

    /**
     * Static mode builds exactly the same actors as animated mode. Builders such as addSunshine
     * and addFlickerSunshine pass the animated flag to their sprites themselves.
     */
    @Override
    public void initStatic() {
        initAnimated();
    }

}
