/*
 * Image view that switches between two umbrella drawables with a fade-out, an image swap and a
 * fade-in whenever setRain changes the state. It cancels any running fade when the view stops
 * being visible.
 */
package com.dradenix.mjweather.shorttime.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.mjweather.R;

/**
 * 伞的视图
 */
public class UmbrellaView extends ImageView {

    /**
     * Last state passed to setRain. It starts as false, so a first setRain(false) does nothing.
     */
    private boolean rain = false;

    private Animator fadeInAnimator;
    private Animator fadeOutAnimator;

    public UmbrellaView(Context context) {
        super(context);
    }

    /**
     * Only this constructor, the one layout inflation uses, loads and targets the fade animators;
     * the other two leave them null.
     */
    public UmbrellaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        fadeOutAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.image_fade_out);
        fadeInAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.image_fade_in);
        fadeOutAnimator.setTarget(this);
        fadeInAnimator.setTarget(this);
    }

    public UmbrellaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRain(boolean rain) {
        if (this.rain == rain) {
            return;
        }

        this.rain = rain;

        final int imageRes = rain ? R.drawable.short_time_entry_rain_selector :
                R.drawable.short_time_entry_selector;

        // Removing old listeners keeps an earlier call's listener, which holds its own drawable,
        // from also firing.
        fadeOutAnimator.removeAllListeners();
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                canceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The drawable is swapped after the fade-out whether it finished or was cancelled,
                // so the view always ends on the latest state.
                setImageResource(imageRes);
                if (!canceled) {
                    fadeInAnimator.start();
                } else {
                    // Hidden mid-fade: no fade-in runs, so the full alpha it would end at is set
                    // here, and the umbrella shows again when the view is made visible.
                    setAlpha(1f);
                }
            }
        });

        fadeOutAnimator.start();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // isStarted also covers an animator that is still in its start delay, and because it is
        // not available below API 14, isRunning is used there. Cancelling the fade-out runs the
        // listener above, which swaps the image and restores alpha.
        if (visibility != View.VISIBLE) {
            if (fadeInAnimator != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    ? fadeInAnimator.isStarted() : fadeInAnimator.isRunning())) {
                fadeInAnimator.cancel();
            }

            if (fadeOutAnimator != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    ? fadeOutAnimator.isStarted() : fadeOutAnimator.isRunning())) {
                fadeOutAnimator.cancel();
            }
        }
    }
}
