/*
 * Renders a background ad in three layers inside a RelativeLayout: the main ImageView from the
 * layout, a DynamicAdView for frame animations, and a full-size blur ImageView added last, so it
 * draws on top and can be faded with setBlurAlpha. showBg switches the animation layer, records
 * the show, then loads the main and blur images through two Picasso targets. Four finished/loaded
 * flags let whichever target completes second report the combined result to
 * BgPageListener.onBgReady. currentBg is shared by showBg, onStartShow, resume and the targets,
 * and decides when a repeat call is skipped. createView must run before showBg; otherwise showBg
 * reports the background as not ready.
 */
package com.dradenix.mjad.background.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.background.callback.BgStartShowCallback;
import com.dradenix.mjad.background.control.BgAdControl;
import com.dradenix.mjad.background.listener.BgPageListener;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.background.view.DynamicAdView;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.view.AbstractLayoutHolder;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.weatherbg.util.others.WeatherBGPrefer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public class BgAdView2 extends AbstractLayoutHolder<AdBg> implements BgStartShowCallback {
    public ImageView imageView;
    public ImageView blurView;
    public View dynamicView;
    public String imageUrl;
    public AdBg currentBg;
    /**
     * Both targets are held in fields because Picasso keeps Target references only weakly; a local
     * one could be collected before its callback.
     */
    private MainImageTarget mainTarget;
    /**
     * Reset together in showBg. Finished means the target answered, by success or failure; loaded
     * means it succeeded.
     */
    private boolean mainFinished;
    private boolean blurFinished;
    private boolean mainLoaded;
    private boolean blurLoaded;
    /**
     * Set to this view in the constructor and handed to DynamicAdView in bindView, so the
     * animation view can call onStartShow.
     */
    private BgStartShowCallback startShowListener;

    @Override
    public void onStartShow() {
        // An animated currentBg is shown again when the weather switch reads false. Otherwise the
        // animation is stopped, the main image hidden and the page told the background is not
        // ready. Static or absent backgrounds are left alone.
        if (dynamicView != null) {
            boolean adWeatherBgSwitch = new WeatherBGPrefer().isAdWeatherBgSwitch();
            //背景是动画
            if (currentBg != null && currentBg.mojiAdShowType != null
                    && !currentBg.mojiAdShowType.equals(MojiAdShowType.BG_IMAGE)) {

                if (currentBg != null && !adWeatherBgSwitch) {
                    showBg(currentBg);

                } else {
                    //停止动画，并隐藏静态图
                    ((DynamicAdView) dynamicView).stopForStyle(null);
                    if (listener != null) {
                        listener.onBgReady(false);
                    }
                    if (imageView != null) {
                        imageView.setVisibility(View.GONE);
                    }

                }

            }
        }
    }

    @Override
    protected void bindView(View view) {
        imageView = (ImageView) view.findViewById(R.id.iv_bg_image);
        // Below API 14 dynamicView stays null, so showBg ends with onBgReady(false).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // 动态背景view
            dynamicView = new DynamicAdView(context);
            if (view instanceof RelativeLayout) {
                RelativeLayout parent = (RelativeLayout) view;
                RelativeLayout.LayoutParams params;
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                         ViewGroup.LayoutParams.MATCH_PARENT);
                parent.addView(dynamicView, params);
            }
            if (startShowListener != null) {
                ((DynamicAdView) dynamicView).setStartShowAdBgCallBack(startShowListener);
            }
        }
        // Added after the animation view, so the blur layer draws above both the main image and
        // the animation.
        blurView = new ImageView(context);
        blurView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                 ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout parent = (RelativeLayout) view;

        parent.addView(blurView, params);
    }

    private RelativeLayout rootLayout;
    private Context context;
    private BlurImageTarget blurTarget;

    public BgAdView2(Context context) {
        super(context);
        this.context = context;
        blurTarget = new BlurImageTarget();
        mainTarget = new MainImageTarget();
        startShowListener = this;
    }

    @Override
    public View createView(AdBg object) {
        rootLayout = (RelativeLayout) inflateLayout(R.layout.layout_background_ad);
        bindView(rootLayout);
        return rootLayout;
    }

    /**
     * With currentBg null, a later showBg of a static ad is not skipped as a repeat.
     */
    public void clearCurrentBg() {
        currentBg = null;
    }

    public synchronized void showBg(final AdBg bg) {
        if (blurTarget == null) {
            blurTarget = new BlurImageTarget();
        }
        if (mainTarget == null) {
            mainTarget = new MainImageTarget();
        }
        if (bg == null) {
            return;
        }
        if (bg.mojiAdShowType == null) {
            return;
        }

        //如果是静态图，停止并隐藏动画控件
        if (bg.mojiAdShowType.equals(MojiAdShowType.BG_IMAGE)) {
            // The animation layer is hidden, and reset if running, before the repeat check, so
            // even a skipped repeat of the same static ad stops the animation.
            if (dynamicView != null) {
                if (((DynamicAdView) dynamicView).getRunningState()) {
                    ((DynamicAdView) dynamicView).init();
                    ((DynamicAdView) dynamicView).recycleBitmaps();
                }
                dynamicView.clearAnimation();
                dynamicView.setVisibility(View.GONE);
            }
            if (currentBg != null && currentBg.id == bg.id) {
                return;
            }
        } else if (bg.mojiAdShowType.equals(MojiAdShowType.BG_ANIMATION) && dynamicView != null) {
            //动画显示出来
            if (dynamicView.getVisibility() != View.VISIBLE) {
                dynamicView.setVisibility(View.VISIBLE);
            }
            // While an animation runs, the same ad id is ignored and the same frame folder only
            // queues the new ad via setPendingBg. Different material cross-fades: a 200 ms fade
            // out, with the view reset at its start and the new ad applied at its end, then a 200
            // ms fade in, 400 ms in all.
            if (((DynamicAdView) dynamicView).getRunningState()) {
                if (currentBg.id == bg.id) {
                    //之前动画一样，不处理
                    return;
                } else if (currentBg.mFileMD5Value.equals(bg.mFileMD5Value)) {
                    //动画素材相同，设置一个等待播放的背景
                    ((DynamicAdView) dynamicView).setPendingBg(bg);
                } else {
                    dynamicView.clearAnimation();
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(dynamicView, "alpha", 1f, 0f);
                    fadeOut.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            ((DynamicAdView) dynamicView).init();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ((DynamicAdView) dynamicView).clearScreen();
                            ((DynamicAdView) dynamicView).applyBg(bg);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    fadeOut.setDuration(200);
                    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(dynamicView, "alpha", 0f, 1f);
                    fadeIn.setDuration(200);
                    AnimatorSet mAnimatorSet = new AnimatorSet();
                    mAnimatorSet.play(fadeOut).before(fadeIn);
                    mAnimatorSet.start();


                }
            } else {
                ((DynamicAdView) dynamicView).applyBg(bg);
            }
        }
        //临时保存下来
        currentBg = bg;
        // Each call that gets this far records one show, before the images are known to load.
        BgAdControl control = new BgAdControl(context);
        control.setAdInfo(currentBg);
        control.recordShow();
        // Without both views and both image URLs, the page is told at once that the background is
        // not ready.
        if (blurView == null || dynamicView == null || bg.imageInfo == null
                || bg.blurImageInfo == null || TextUtils.isEmpty(bg.imageInfo.imageUrl)
                || TextUtils.isEmpty(bg.blurImageInfo.imageUrl)) {
            this.imageUrl = "";
            if (listener != null) {
                listener.onBgReady(false);
            }
            return;
        }
        // Flags are cleared before the loads start. Picasso can call a target synchronously on a
        // memory-cache hit, so resetting them afterwards would erase that result.
        blurFinished = false;
        mainFinished = false;
        blurLoaded = false;
        mainLoaded = false;
        loadImage(false, imageView, bg.imageInfo);
        loadImage(true, blurView, bg.blurImageInfo);

    }

    /***
     * 当前背景是静态图时清除记录，并停止正在运行的动画
     */
    private void clearStaticBg() {
        // Called just before a ready background is reported. A static currentBg is forgotten, so
        // the next showBg of that id is not skipped, and any running animation is stopped and
        // hidden.
        if (currentBg != null && currentBg.mojiAdShowType != null) {
            if (currentBg.mojiAdShowType.equals(MojiAdShowType.BG_IMAGE)) {
                currentBg = null;
                if (dynamicView != null && ((DynamicAdView) dynamicView).getRunningState()) {
                    dynamicView.setVisibility(View.GONE);
                    ((DynamicAdView) dynamicView).init();
                    ((DynamicAdView) dynamicView).recycleBitmaps();
                }
            }
        }
    }


    public void notifyAnimationStopped() {
        if (startShowListener != null && dynamicView != null
                && !((DynamicAdView) dynamicView).getRunningState()) {
            startShowListener.onStartShow();
        }
    }

    /**
     * An animated background is flagged isFromResume and its animation view is reset with its
     * bitmaps recycled; no new frames are applied here.
     */
    public void resume() {
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
        if (currentBg != null && currentBg.mojiAdShowType != null
                && currentBg.mojiAdShowType.equals(MojiAdShowType.BG_ANIMATION)) {
            currentBg.isFromResume = true;
            if (dynamicView != null) {
                ((DynamicAdView) dynamicView).init();
                ((DynamicAdView) dynamicView).recycleBitmaps();
            }
        }
    }

    /**
     * imageUrl tracks the blur image only: it is set when a blur load starts and cleared when the
     * blur URL is missing or its load fails.
     */
    protected void loadImage(boolean isBlur, ImageView imageView, AdImageInfo adImageInfo) {
        if (imageView == null || adImageInfo == null ||
                TextUtils.isEmpty(adImageInfo.imageUrl)) {
            if (isBlur) {
                this.imageUrl = "";
            }
            return;
        }
        if (isBlur) {
            this.imageUrl = adImageInfo.imageUrl;
            if (adImageInfo.imageUrl.startsWith("http")) {
                Picasso.with(context).load(adImageInfo.imageUrl).into(blurTarget);
            } else {
                Picasso.with(context).load(new File(adImageInfo.imageUrl)).into(blurTarget);
            }
        } else {
            if (adImageInfo.imageUrl.startsWith("http")) {
                Picasso.with(context).load(adImageInfo.imageUrl).into(mainTarget);
            } else {
                Picasso.with(context).load(new File(adImageInfo.imageUrl)).into(mainTarget);
            }
        }
    }

    /**
     * fillAfter keeps the final alpha once the 200 ms run ends, so a fade-in leaves the image
     * opaque.
     */
    private AlphaAnimation createFadeAnimation(float from, float to) {
        AlphaAnimation fadeAnimation = new AlphaAnimation(from, to);
        fadeAnimation.setDuration(200);
        fadeAnimation.setFillAfter(true);
        return fadeAnimation;
    }

    /**
     * Whichever target finishes second decides the outcome: onBgReady(this) after clearStaticBg
     * when both loaded, else onBgReady(false). For example, if the blur succeeds first it waits;
     * if main then fails, main reports false.
     */
    class BlurImageTarget implements Target {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            if (blurView != null) {
                blurView.setImageBitmap(bitmap);
            }
            blurLoaded = true;
            blurFinished = true;
            if (blurFinished && mainFinished) {
                if (blurLoaded && mainLoaded) {
                    if (listener != null) {
                        clearStaticBg();
                        listener.onBgReady(BgAdView2.this);
                    }
                } else {
                    if (listener != null) {
                        listener.onBgReady(false);
                    }
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            BgAdView2.this.imageUrl = "";
            blurLoaded = false;
            blurFinished = true;
            if (blurFinished && mainFinished) {
                if (listener != null) {
                    listener.onBgReady(false);
                }
            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    }

    class MainImageTarget implements Target {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // The main image fades in only if it was hidden; an already visible image is just
            // swapped.
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
                if (imageView.getVisibility() != View.VISIBLE) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.clearAnimation();
                    AlphaAnimation fadeAnimation = createFadeAnimation(0, 1);
                    imageView.startAnimation(fadeAnimation);
                }
            }
            mainLoaded = true;
            mainFinished = true;
            if (blurFinished && mainFinished) {
                if (blurLoaded && mainLoaded) {
                    if (listener != null) {
                        clearStaticBg();
                        listener.onBgReady(BgAdView2.this);
                    }
                } else {
                    if (listener != null) {
                        listener.onBgReady(false);
                    }
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            // A failed main load reports false only if the blur load has already finished;
            // otherwise the blur target reports when it completes.
            BgAdView2.this.mainLoaded = false;
            BgAdView2.this.mainFinished = true;
            if (BgAdView2.this.blurFinished && BgAdView2.this.mainFinished) {
                if (listener != null) {
                    listener.onBgReady(false);
                }
            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    }

    protected BgPageListener listener;

    public void setListener(BgPageListener listener) {
        this.listener = listener;
    }

    /**
     * Blur opacity falls as progress rises: progress 0 shows it fully, 0.25 gives alpha 0.75, and
     * 1 hides it.
     */
    public void setBlurAlpha(float progress) {
        if (blurView != null) {
            blurView.setAlpha(1 - progress);
        }
    }
}
