/*
 * Animates a weather strip of either three rain drops sliding diagonally or five snowflakes
 * drifting and spinning along curved tracks, inside an inflated layout. startDropAnimation is the
 * entry point: it cancels any running set, records the mode in rainy (true selects snow), resizes
 * the view, rebuilds the matching AnimatorSet from the current size and starts it. Each set's end
 * listener reposts startDropAnimation while animating is true, so rain loops as a series of finite
 * rounds, while snow, whose parts repeat forever, ends only when cancelled. stopAnimation,
 * detaching or hiding the view clears animating, so the cancel does not trigger a restart.
 */
package com.dradenix.mjweather.shorttime.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.mjweather.R;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ShortTimeRainDropView extends RelativeLayout {
    private ImageView rainDrop1;
    private ImageView rainDrop2;
    private ImageView rainDrop3;

    private ImageView snowDrop1;
    private ImageView snowDrop2;
    private ImageView snowDrop3;
    private ImageView snowDrop4;
    private ImageView snowDrop5;

    /**
     * Mode flag read by every rebuild: false builds rain and true builds snow, and
     * setDropVisibility shows the matching image set.
     */
    private boolean rainy = false;

    /**
     * Gate for the end listeners: only while true does a finished or cancelled set post a restart.
     * It is cleared before every deliberate cancel.
     */
    private boolean animating;

    private AnimatorSet rainAnimatorSet;
    private AnimatorSet snowAnimatorSet;

    /**
     * Snow track control points as fractions of view width (x) and height (y), with y running from
     * just above the top (-0.1) to below the bottom (1.2). These arrays are static, so
     * prepareSnowDrops's edits to each first point are shared by every instance.
     */
    private static PointF[] leftTrack = new PointF[]{
            new PointF(0.35f, -0.1f),
            new PointF(0.42f, 0.3f),
            new PointF(0.41f, 0.6f),
            new PointF(0.38f, 0.9f),
            new PointF(0.4f, 1.2f)
    };

    private static PointF[] rightTrack = new PointF[]{
            new PointF(0.62f, -0.1f),
            new PointF(0.7f, 0.3f),
            new PointF(0.68f, 0.6f),
            new PointF(0.71f, 0.9f),
            new PointF(0.75f, 1.2f)
    };

    private static PointF[] centerTrack = new PointF[]{
            new PointF(0.57f, -0.1f),
            new PointF(0.46f, 0.3f),
            new PointF(0.51f, 0.6f),
            new PointF(0.41f, 0.9f),
            new PointF(0.43f, 1.2f)
    };

    private static PointF[] farLeftTrack = new PointF[]{
            new PointF(0.1f, -0.1f),
            new PointF(0.18f, 0.3f),
            new PointF(0.13f, 0.6f),
            new PointF(0.21f, 0.9f),
            new PointF(0.2f, 1.2f)
    };

    private static PointF[] farRightTrack = new PointF[]{
            new PointF(0.8f, -0.1f),
            new PointF(0.9f, 0.3f),
            new PointF(0.85f, 0.6f),
            new PointF(0.81f, 0.9f),
            new PointF(0.89f, 1.2f)
    };

    /**
     * Indexed by snowflake number 0..4; pathMeasures and createSnowDropAnimator use the same
     * index.
     */
    private static PointF[][] tracks = new PointF[][]{
            leftTrack,
            rightTrack,
            centerTrack,
            farLeftTrack,
            farRightTrack
    };

    /**
     * One measured pixel path per track, built on the first snow build and reused after that.
     */
    private PathMeasure[] pathMeasures;

    private Random random = new Random();

    /**
     * Pixel amount that snow mode subtracts from the layout height, read from the
     * ShortDetailCurveView styleable at index 3 and defaulting to 16dp converted with the display
     * density.
     */
    private float curveOffset;

    public ShortTimeRainDropView(Context context) {
        this(context, null);
    }

    public ShortTimeRainDropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortTimeRainDropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    /**
     * Runs from the three-argument constructor, which the other two chain to, so the drop views
     * and curveOffset are ready before any size or animation call.
     */
    public void initViews(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.layout_short_time_rain_drop, this);

        rainDrop1 = (ImageView) findViewById(R.id.short_time_rain_drop_1);
        rainDrop2 = (ImageView) findViewById(R.id.short_time_rain_drop_2);
        rainDrop3 = (ImageView) findViewById(R.id.short_time_rain_drop_3);

        snowDrop1 = (ImageView) findViewById(R.id.short_time_snow_drop_1);
        snowDrop2 = (ImageView) findViewById(R.id.short_time_snow_drop_2);
        snowDrop3 = (ImageView) findViewById(R.id.short_time_snow_drop_3);
        snowDrop4 = (ImageView) findViewById(R.id.short_time_snow_drop_4);
        snowDrop5 = (ImageView) findViewById(R.id.short_time_snow_drop_5);

        //载入必要的属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ShortDetailCurveView, defStyle, 0);
        curveOffset = typedArray.getDimensionPixelSize(3,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        typedArray.recycle();
    }

    /**
     * Set once the paths exist, so later snow rebuilds keep the paths from the first size even if
     * the view is resized.
     */
    private boolean pathsCreated = false;

    private void createPathMeasures(int width, int height) {
        // Five entries, one per track in tracks; the indices must stay in step with the snowflake
        // index passed in getSnowAnimator.
        pathMeasures = new PathMeasure[5];
        pathMeasures[0] = new PathMeasure(buildPath(width, height, 0), false);
        pathMeasures[1] = new PathMeasure(buildPath(width, height, 1), false);
        pathMeasures[2] = new PathMeasure(buildPath(width, height, 2), false);
        pathMeasures[3] = new PathMeasure(buildPath(width, height, 3), false);
        pathMeasures[4] = new PathMeasure(buildPath(width, height, 4), false);
    }

    // Smooth curve through the track points, using midpoints as quad end points
    private Path buildPath(int width, int height, int index) {
        // Fractions are scaled to pixels here. For leftTrack at 100x100: moveTo(35,-10), then the
        // first quad uses (35,-10) as its control point and ends at the midpoint (38.5,10).
        PointF[] track = tracks[index];
        Path path = new Path();
        PointF temp = track[0];
        path.moveTo(temp.x * width, temp.y * height);
        float px = temp.x;
        float py = temp.y;
        // Each step's control point is the previous track point and its end is the midpoint to the
        // next, so the last point is never reached: leftTrack stops at the midpoint of (0.38,0.9)
        // and (0.4,1.2), which is (0.39,1.05) of the size, still below the bottom edge.
        for (int i = 1, l = track.length; i < l; i++) {
            temp = track[i];
            path.quadTo(px * width, py * height, ((temp.x + px) / 2f) * width, ((temp.y + py) / 2f) * height);
            px = temp.x;
            py = temp.y;
        }
        return path;
    }

    /**
     * Rebuilds the set for the current mode at the new size without starting it. Cancelling a
     * running set while animating is true fires its end listener, which posts startDropAnimation
     * and so restarts the animation at the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (rainAnimatorSet != null) {
            rainAnimatorSet.cancel();
        }

        if (snowAnimatorSet != null) {
            snowAnimatorSet.cancel();
        }

        // Shows the image set for the current mode and hides the other with INVISIBLE, which keeps
        // its layout space, so child sizes do not change.
        setDropVisibility(rainy);

        if (!rainy) {
            createRainAnimation(w, h);
        } else {
            createSnowAnimation(w, h);
        }
    }

    /**
     * Snow drops are visible when rainy is true and rain drops when it is false, so each call
     * leaves exactly one set visible.
     */
    private void setDropVisibility(boolean rainy) {
        setSnowDropVisibility(rainy);
        setRainDropVisibility(!rainy);
    }

    private void setSnowDropVisibility(boolean visibility) {
        if (visibility) {
            snowDrop1.setVisibility(View.VISIBLE);
            snowDrop2.setVisibility(View.VISIBLE);
            snowDrop3.setVisibility(View.VISIBLE);
            snowDrop4.setVisibility(View.VISIBLE);
            snowDrop5.setVisibility(View.VISIBLE);
        } else {
            snowDrop1.setVisibility(INVISIBLE);
            snowDrop2.setVisibility(INVISIBLE);
            snowDrop3.setVisibility(INVISIBLE);
            snowDrop4.setVisibility(INVISIBLE);
            snowDrop5.setVisibility(INVISIBLE);
        }
    }

    private void setRainDropVisibility(boolean visibility) {
        if (visibility) {
            rainDrop1.setVisibility(View.VISIBLE);
            rainDrop2.setVisibility(View.VISIBLE);
            rainDrop3.setVisibility(View.VISIBLE);
        } else {
            rainDrop1.setVisibility(INVISIBLE);
            rainDrop2.setVisibility(INVISIBLE);
            rainDrop3.setVisibility(INVISIBLE);
        }
    }

    /**
     * Builds but does not start the rain set. Its end listener posts the restart instead of
     * calling it directly, so the new round begins after the current end callback has returned.
     */
    private void createRainAnimation(int w, int h) {
        rainAnimatorSet = new AnimatorSet();
        rainAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (animating) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("TestRain", "onRainDropStart----------createRainAnimation");
                            startDropAnimation(rainy);
                        }
                    });
                }
            }
        });
        rainAnimatorSet.playTogether(getRainAnimators(w, h));
    }

    /**
     * Uses the same end-listener pattern as rain. Paths are measured here on the first snow build,
     * before getSnowAnimator's update listeners can read pathMeasures.
     */
    private void createSnowAnimation(int w, int h) {
        snowAnimatorSet = new AnimatorSet();
        snowAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (animating) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("TestRain", "onRainDropStart------------createSnowAnimation");
                            startDropAnimation(rainy);
                        }
                    });
                }
            }
        });

        if (!pathsCreated) {
            createPathMeasures(w, h);
            pathsCreated = true;
        }

        snowAnimatorSet.playTogether(getSnowAnimator());
    }

    /**
     * Each drop gets its own horizontal band and a random start delay of 0..999 ms, so the three
     * fall out of step. At 1000x200, drop 1 moves x from 175 to 300 and y from -60 to 140.
     */
    private List<Animator> getRainAnimators(int w, int h) {
        List<Animator> animatorList = new ArrayList<Animator>();
        AnimatorSet animatorSet1 =
                createRainDropAnimator(rainDrop1, w * 0.175f, w * 0.3f,
                        h * (-0.3f), h * 0.7f, random.nextInt(1000));

        AnimatorSet animatorSet2 =
                createRainDropAnimator(rainDrop2, w * 0.4f, w * 0.5f,
                        h * (-0.1f), h * 0.7f, random.nextInt(1000));

        AnimatorSet animatorSet3 =
                createRainDropAnimator(rainDrop3, w * 0.6f, w * 0.75f,
                        h * (-0.5f), h * 0.7f, random.nextInt(1000));

        animatorList.add(animatorSet1);
        animatorList.add(animatorSet2);
        animatorList.add(animatorSet3);
        return animatorList;
    }

    /**
     * Delays of 0, 1500, 3500, 5500 and 8500 ms stagger the five flakes; the last argument also
     * picks each flake's track.
     */
    private List<Animator> getSnowAnimator() {
        List<Animator> animatorList = new ArrayList<Animator>();

        AnimatorSet animatorSet1 = createSnowDropAnimator(snowDrop1, 0, 0);
        AnimatorSet animatorSet2 = createSnowDropAnimator(snowDrop2, 1500, 1);
        AnimatorSet animatorSet3 = createSnowDropAnimator(snowDrop3, 3500, 2);
        AnimatorSet animatorSet4 = createSnowDropAnimator(snowDrop4, 5500, 3);
        AnimatorSet animatorSet5 = createSnowDropAnimator(snowDrop5, 8500, 4);

        animatorList.add(animatorSet1);
        animatorList.add(animatorSet2);
        animatorList.add(animatorSet3);
        animatorList.add(animatorSet4);
        animatorList.add(animatorSet5);

        return animatorList;
    }

    /**
     * One animator fades the drop from 1 to 0 while it slides from (sx,sy) to (ex,ey), 1250 ms per
     * run and 9 runs in all (8 repeats), 11250 ms. The following 1200 ms animator holds alpha at 0
     * as a pause, so a round lasts about 12450 ms plus the start delay before the end listener can
     * restart it.
     */
    private AnimatorSet createRainDropAnimator(View targetView, float sx, float ex, float sy, float ey,
                                               long delay) {
        ObjectAnimator translationAnimator =
                ObjectAnimator.ofPropertyValuesHolder(targetView,
                        PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
                        PropertyValuesHolder.ofFloat("translationX", sx, ex),
                        PropertyValuesHolder.ofFloat("translationY", sy, ey));

        translationAnimator.setDuration(1250);
        translationAnimator.setRepeatCount(8);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(targetView, "alpha", 0, 0);
        alpha.setDuration(1200);
        AnimatorSet set = new AnimatorSet();
        set.setStartDelay(delay);
        set.play(alpha).after(translationAnimator);
        return set;
    }

    /**
     * Moves the flake along its measured track while spinning one full turn every 5000 ms, both
     * repeating forever. The fade-in from 0 to 1 lasts 5000*480/1000 = 2400 ms and starts together
     * with the motion after the start delay.
     */
    private AnimatorSet createSnowDropAnimator(final View targetView, long delay,
                                               final int index) {
        ValueAnimator translationAnimator = ValueAnimator.ofFloat(0, 1);
        translationAnimator.setDuration(5000);
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated fraction 0..1 times the path length gives a distance along the
                // path, and getPosTan turns it into a pixel point used directly as the
                // translation; fraction 0.5 places the flake halfway along the curve's length.
                float[] pos = new float[]{0, 0};
                PathMeasure pathMeasure = pathMeasures[index];
                float l = pathMeasure.getLength();
                pathMeasure.getPosTan(((float) valueAnimator.getAnimatedValue()) * l,
                        pos, null);
                targetView.setTranslationX(pos[0]);
                targetView.setTranslationY(pos[1]);
            }
        });
        int repeat = getRepeatCount(index);
        translationAnimator.setRepeatCount(repeat);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(targetView, "rotation", 0, 360);
        rotationAnimator.setDuration(5000);
        rotationAnimator.setRepeatCount(repeat);

        AnimatorSet rotationAnimatorSet = new AnimatorSet();
        rotationAnimatorSet.play(translationAnimator)
                .with(rotationAnimator);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0, 1);
        alphaAnimator.setDuration(5000 * 480 / 1000);

        AnimatorSet alphaAnimatorSet = new AnimatorSet();
        alphaAnimatorSet.setStartDelay(delay);
        alphaAnimatorSet
                .play(alphaAnimator).with(rotationAnimatorSet);

        return alphaAnimatorSet;
    }

    private int getRepeatCount(int index) {
        // INFINITE for every index, so snow never ends on its own and its end listener runs only
        // on cancel.
        return ValueAnimator.INFINITE;
    }

    /**
     * Public entry point, which the end listeners also repost to loop the animation.
     */
    public void startDropAnimation(boolean rainy) {
        Logger.debug("TestRain", "startAnimation开启雨点动画");
        // Cleared before cancelling so the cancelled set's end listener does not post another
        // restart, then set again once the old sets are stopped.
        animating = false;
        if (rainAnimatorSet != null) {
            rainAnimatorSet.cancel();
        }
        if (snowAnimatorSet != null) {
            snowAnimatorSet.cancel();
        }
        animating = true;
        this.rainy = rainy;
        setDropVisibility(rainy);

        if (!rainy) {
            // Rain uses the full curve height and snow uses that height minus curveOffset.
            // getWidth and getHeight still report the old size until the next layout, and a height
            // change then reaches onSizeChanged.
            LayoutParams lp = (LayoutParams) getLayoutParams();
            lp.height = (int) DeviceUtil.getDimension(R.dimen.main_short_time_curve_height);
            setLayoutParams(lp);
            createRainAnimation(getWidth(), getHeight());
        } else {
            // Places the flakes at their track starts, fully transparent, before the snow set is
            // built.
            prepareSnowDrops();
            LayoutParams lp = (LayoutParams) getLayoutParams();
            lp.height = (int) (DeviceUtil.getDimension(R.dimen.main_short_time_curve_height) - curveOffset);
            setLayoutParams(lp);
            createSnowAnimation(getWidth(), getHeight());
        }

        if (!rainy) {
            if (rainAnimatorSet != null) {
                rainAnimatorSet.cancel();
                rainAnimatorSet.start();
            }
        } else {
            if (snowAnimatorSet != null) {
                snowAnimatorSet.cancel();
                snowAnimatorSet.start();
            }
        }

    }

    /**
     * Clears animating first so the cancel restarts nothing, then parks the drops: rain drops
     * return to zero translation and all drops go to alpha 0.
     */
    public void stopAnimation() {
        Logger.debug("TestRain", "stopAnimation雨点动画关闭");
        animating = false;
        if (rainAnimatorSet != null) {
            rainAnimatorSet.cancel();
            resetRainDrops();
        }

        if (snowAnimatorSet != null) {
            snowAnimatorSet.cancel();
            resetSnowDrops();
        }
    }

    private void resetRainDrops() {
        rainDrop1.setTranslationX(0);
        rainDrop1.setTranslationY(0);
        rainDrop1.setAlpha(0);
        rainDrop2.setTranslationX(0);
        rainDrop2.setTranslationY(0);
        rainDrop2.setAlpha(0);
        rainDrop3.setTranslationX(0);
        rainDrop3.setTranslationY(0);
        rainDrop3.setAlpha(0);
    }

    private void resetSnowDrops() {
        snowDrop1.setAlpha(0);
        snowDrop2.setAlpha(0);
        snowDrop3.setAlpha(0);
        snowDrop4.setAlpha(0);
        snowDrop5.setAlpha(0);
    }

    /**
     * Stops the loop and parks the drops when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    /**
     * Any non-visible state stops the animation. Nothing here restarts it when the view becomes
     * visible again, so startDropAnimation has to be called.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            animating = false;
            stopAnimation();
        }
    }

    /**
     * Uses the flake height to put the start y just above the top edge: a 40px flake in a 200px
     * view gives start.y = -0.2. This value is written into the first point of all five shared
     * tracks, and each flake starts at x = track start × width and y = -flake height.
     */
    private void prepareSnowDrops() {
        int w = getWidth();
        int h = getHeight();
        int factor = snowDrop1.getHeight();
        PointF start = tracks[0][0];
        start.y = -(factor / (float) h);
        snowDrop1.setTranslationX(start.x * w);
        snowDrop1.setTranslationY(-factor);
        snowDrop1.setAlpha(0);
        PointF start2 = tracks[1][0];
        start2.y = start.y;
        snowDrop2.setTranslationX(start2.x * w);
        snowDrop2.setTranslationY(-factor);
        snowDrop2.setAlpha(0);
        PointF start3 = tracks[2][0];
        start3.y = start.y;
        snowDrop3.setTranslationX(start3.x * w);
        snowDrop3.setTranslationY(-factor);
        snowDrop3.setAlpha(0);
        PointF start4 = tracks[3][0];
        start4.y = start.y;
        snowDrop4.setTranslationX(start4.x * w);
        snowDrop4.setTranslationY(-factor);
        snowDrop4.setAlpha(0);
        PointF start5 = tracks[4][0];
        start5.y = start.y;
        snowDrop5.setTranslationX(start5.x * w);
        snowDrop5.setTranslationY(-factor);
        snowDrop5.setAlpha(0);
    }
}
