/*
 * A layout that hosts the view built by BgAdView2 and relays results from BgAdLoader to it.
 * setViewCallback starts loadBackground with this view as the BgDisplayCallback, and showBg and
 * showDefault post their work to the UI thread. showBg forwards a background only when its
 * sessionId matches the loader's current request id. onBgReady with a view stores the blur URL and
 * fades the layout in. onBgReady with a flag hides the dynamic view, clears the URL and fades out
 * to GONE. The fadingOut flag lets a fade-in that starts during a fade-out cancel the end of that
 * fade-out.
 */
package com.dradenix.mjad.background.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.dradenix.mjad.background.BgAdLoader;
import com.dradenix.mjad.background.animation.BgAdView2;
import com.dradenix.mjad.background.callback.BgDisplayCallback;
import com.dradenix.mjad.background.listener.BgPageListener;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.preferences.MojiAdPreference;

public class BgAdView extends RelativeLayout implements BgDisplayCallback, BgPageListener {

    public BgAdView(Context context) {
        super(context);
        init(context);
    }

    public BgAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BgAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Each instance starts with an empty blur URL preference; the show path sets it and the
        // hide path clears it.
        new MojiAdPreference().setWeatherBgAdBlurUrl("");
        sessionHolder = new BgAdLoader(context);
        adContent = new BgAdView2(context);
        adContent.setListener(this);
        AdBg bg = null;
        // The content view is created with no background and added at once; backgrounds reach it
        // later through showBg.
        View v = adContent.createView(bg);
        addView(v);
    }

    public void pauseAd() {
        if (adContent != null) {
            adContent.resume();
        }
    }

    public void resumeAd() {
        // Does nothing unless the layout is visible and both the loader's request id and the
        // current background's session id are non-empty.
        if (getVisibility() != VISIBLE || adContent == null || sessionHolder == null || TextUtils.isEmpty(sessionHolder.getRequestId()) || adContent.currentBg == null || TextUtils.isEmpty(adContent.currentBg.sessionId)) {
            return;
        }
        adContent.notifyAnimationStopped();
    }

    private AdViewCallback viewCallback;
    private boolean fadingOut;
    private BgAdView2 adContent;
    private BgAdLoader sessionHolder;

    @Override
    public void onBgReady(final BgAdView2 adView2) {
        if (adView2 != null) {
            // The shown background's image URL is saved as the blur URL.
            new MojiAdPreference().setWeatherBgAdBlurUrl(adView2.imageUrl);
        }
        // Fades in only from a hidden or hiding state, so repeated loads do not restart the fade.
        if (getVisibility() != VISIBLE || fadingOut) {
            fadingOut = false;
            clearAnimation();
            setVisibility(VISIBLE);
            startAnimation(createFadeAnimation(0f, 1f));
        }
        if (null != viewCallback) {
            viewCallback.onShown();
        }
    }

    @Override
    public void onBgReady(boolean ready) {
        Log.v("zdxtag", "  onAdViewGone ");
        if (null != adContent && adContent.dynamicView != null) {
            // The dynamic view is hidden and cast to DynamicAdView. Its init clears running and
            // every animating flag, which stops the render and preload loops.
            adContent.dynamicView.setVisibility(GONE);
            ((DynamicAdView) adContent.dynamicView).init();
        }
        new MojiAdPreference().setWeatherBgAdBlurUrl("");
        final int visibility = getVisibility();
        // An already GONE layout skips the fade and reports onHidden at once.
        if (visibility != GONE) {
            AlphaAnimation animation = createFadeAnimation(1f, 0f);
            clearAnimation();
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A fade-in started meanwhile cleared fadingOut, so this fade-out ends here.
                    if (!fadingOut) {
                        return;
                    }
                    fadingOut = false;
                    setVisibility(GONE);
                    if (null != viewCallback) {
                        viewCallback.onHidden();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Set before starting, so onAnimationEnd can tell whether a fade-in has cancelled this
            // fade-out.
            fadingOut = true;
            startAnimation(animation);
        } else {
            if (null != viewCallback) {
                viewCallback.onHidden();
            }
        }
    }

    @Override
    public void showBg(final AdBg bg) {
        // The work runs on the view's UI thread through post, because it touches views.
        post(new Runnable() {
            @Override
            public void run() {
                // A null background clears the current one without touching visibility.
                if (null == bg) {
                    if (adContent != null) {
                        adContent.clearCurrentBg();
                    }
                    return;
                }
                // Backgrounds from any request other than the loader's current one are ignored.
                if (sessionHolder != null && !TextUtils.isEmpty(sessionHolder.getRequestId()) && bg.sessionId.equals(sessionHolder.getRequestId())) {
                    adContent.showBg(bg);
                }
            }
        });
    }

    @Override
    public void showDefault() {
        post(new Runnable() {
            @Override
            public void run() {
                // Fades out first, then clears the content's current background.
                BgAdView.this.onBgReady(false);
                if (adContent != null) {
                    adContent.clearCurrentBg();
                }
            }
        });
    }

    public void setViewCallback(AdViewCallback callback) {
        this.viewCallback = callback;
        // Setting the callback is what starts loading; the loader delivers results back through
        // showBg or showDefault.
        sessionHolder.loadBackground(BgAdView.this);

    }

    public void setBgAlpha(float alpha) {
        if (adContent != null) {
            adContent.setBlurAlpha(alpha);
        }
    }

    public interface AdViewCallback {
        public void onShown();

        public void onHidden();
    }

    private AlphaAnimation createFadeAnimation(float startAlpha, float endAlpha) {
        AlphaAnimation animation = new AlphaAnimation(startAlpha, endAlpha);
        // A 200 ms fade. fillAfter keeps the end alpha after the animation finishes.
        animation.setDuration(200);
        animation.setFillAfter(true);
        return animation;
    }

}
