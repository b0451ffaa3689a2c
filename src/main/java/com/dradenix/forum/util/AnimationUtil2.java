/*
 * Provides static view helpers: a click animation that swells, settles and bounces a view about
 * its center while keeping it disabled; the screen density cached from ForumUtil's app context;
 * and a way to set an ImageView's width and height.
 */
package com.dradenix.forum.util;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * @desc 一些基础图像动画类
 */
public class AnimationUtil2 {
    /**
     * These fields are rebuilt on every playClickAnimation call and hold only the latest set.
     */
    private static Animation expandAnim;
    private static Animation contractAnim;
    private static Animation bounceUpAnim;
    private static Animation bounceDownAnim;
    private static DisplayMetrics displayMetrics;

    /**
     * 播放放大、缩回、弹跳的点击动画，播放期间view不可用
     *
     */
    public static void playClickAnimation(final View view) {
        // Timeline in milliseconds: 0–200 grows to 1.4x, 200–400 scales by 1/1.4 back to 1x,
        // 400–650 grows to 1.1x, and 650–900 scales by 1/1.1 back to 1x. The set composes these
        // scales, so each pair cancels and the view ends at its normal size.
        expandAnim = new ScaleAnimation(1f, 1.4f, 1f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        expandAnim.setDuration(200);
        expandAnim.setInterpolator(new AccelerateInterpolator(1f));

        contractAnim = new ScaleAnimation(1f, 1f / 1.4f, 1f, 1f / 1.4f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        contractAnim.setStartOffset(200);
        contractAnim.setDuration(200);
        contractAnim.setInterpolator(new DecelerateInterpolator(1f));

        bounceUpAnim = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        bounceUpAnim.setStartOffset(400);
        bounceUpAnim.setDuration(250);
        bounceUpAnim.setInterpolator(new AccelerateInterpolator(1f));

        bounceDownAnim = new ScaleAnimation(1f, 1f / 1.1f, 1f, 1f / 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        bounceDownAnim.setStartOffset(650);
        bounceDownAnim.setDuration(250);
        bounceDownAnim.setInterpolator(new DecelerateInterpolator(1f));

        // The listener sits on the last step, so the view is enabled again only after the full 900
        // ms sequence ends.
        bounceDownAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setEnabled(true);
            }
        });

        // Passing false lets each step keep its own accelerate or decelerate interpolator instead
        // of sharing one from the set.
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(expandAnim);
        animSet.addAnimation(contractAnim);
        animSet.addAnimation(bounceUpAnim);
        animSet.addAnimation(bounceDownAnim);

        view.startAnimation(animSet);
        view.setEnabled(false);
    }

    /**
     * 获得像素密度
     */
    public static float getDensity() {
        // The metrics are read once on the first call and reused afterwards.
        if (displayMetrics == null) {
            displayMetrics = ForumUtil.appContext.getResources().getDisplayMetrics();
        }

        return displayMetrics.density;
    }

    /**
     * 设置ImageView大小
     *
     * @param imageview
     * @param width
     * @param height
     */
    public static void setImageSize(ImageView imageview, int width, int height) {
        // The cast requires the existing params to be FrameLayout.LayoutParams, as inside a
        // FrameLayout; null params are replaced with new ones.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageview.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        imageview.setLayoutParams(params);
    }

}
