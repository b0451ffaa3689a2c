/*
 * Builds and runs the splash advertisement screen. createView inflates the layout, binds its views
 * and attaches click handlers; showSplashAd or showReadyAd then chooses between a GDT third-party
 * ad (a full-screen SplashAD, or a NativeAD drawn as a small image) and the in-house AdSplash,
 * which is shown as a full-screen image, a native small image or a local video. Timeouts, skip
 * taps, ad clicks, load failures and video completion all end in notifyFinish, which fires the
 * finish listener at most once and cancels the countdown timer. The show methods set shared fields
 * (splashAd, adControl, thirdSplash, smallGdtControl, countDownTimer) that the click handlers and
 * timer callbacks read later. setShowImage must be called before createView, and setActivity and
 * the listeners before any show call, because those values are read when the paths run. Local ad
 * files are checked against an expected MD5 before use.
 */
package com.dradenix.mjad.splash.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.view.AbstractLayoutHolder;
import com.dradenix.imageview.PressableImageView;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.AdMojiSplash;
import com.dradenix.mjad.splash.AdSplash;
import com.dradenix.mjad.splash.AdSplashThird;
import com.dradenix.mjad.splash.control.SplashAdControl;
import com.dradenix.mjad.splash.control.SplashSmallGdtAdControl;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 开屏广告页面
 */
public class SplashViewCreater extends AbstractLayoutHolder<AdMojiSplash>
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    /**
     * Created in showSplash for the in-house ad. The click view handles an in-house click only
     * when this is set, and the skip button records its close on this before it tries
     * smallGdtControl.
     */
    private SplashAdControl adControl;// 开屏广告控制
    /**
     * A single target reused for every network image load in showNativeAd; it remembers the ad
     * that the loaded bitmap belongs to.
     */
    private SplashImageTarget imageTarget;
    private ImageView smallGdtImage;// 广点通原生广告图片
    private PressableImageView smallGdtClickImage;// 广点通原生广告点击按钮
    private TextView smallTitle;// 广点通原生广告广告名称
    private AdSplash splashAd;// 开屏广告数据
    private AdSplashThird thirdSplash;// 第三方开屏广告
    /**
     * Set by showReadyAd. The dismiss callback of the SplashAD started in loadThirdAd finishes the
     * splash only when this is true.
     */
    private boolean isLoadThirdAd;
    private FullScreenVideoView videoView;// 视频播放
    private ImageView bgImage;// 背景图片
    private char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
            'b', 'c', 'd', 'e', 'f'};
    private ViewGroup gdtSplashContainer;// 广点通开屏广告背景
    private SplashCountDownTimer countDownTimer;// 开屏广告展示计时器
    private Activity activity;// 开屏广告展示所需的Activity
    /**
     * Makes notifyFinish one-shot: once set, later finish requests from timers, callbacks or
     * clicks are ignored.
     */
    private boolean finished;
    private OnSplashFinishListener finishListener;// 展示完成接口回调
    private OnSplashShowListener showListener;// 广告展示接口
    /**
     * Read only in bindView, so a change after createView has no effect on the placeholder image.
     */
    private boolean showImage = true;// 是否显示图片开屏广告
    /**
     * One MD5 instance shared by every computeMd5 call; digest() resets it after each file. It
     * stays null if the platform lacks MD5.
     */
    private MessageDigest digest = null;
    /**
     * Index (0 or 1) of the random background chosen in showBitmapAd; it is logged both when shown
     * and when the native ad area is clicked.
     */
    private int bgIndex;
    private ImageView logoImage;
    private RelativeLayout gdtSkipLayout;// 广点通跳转背景控件
    private ImageView gdtSkipIcon;// 广点通广告跳转图标
    private TextView gdtSkipText;// 广点通广告跳转文字
    private TextView splashSkipText;// 闪屏动画广告跳转文字
    private RelativeLayout fullSplashLayout;// 广点通全屏背景布局
    private RelativeLayout smallSplashLayout;// 广点通小图背景布局
    private SplashSmallGdtAdControl smallGdtControl;
    private RelativeLayout bottomLayout;
    private RelativeLayout skipLayout;
    /**
     * Length of the image-ad countdown in milliseconds. bindView sets it to defaultTime and
     * showSplash overwrites it with the ad's showTime.
     */
    private long showTime;// 开屏广告展示时间
    private LinearLayout clickContainer;
    private RelativeLayout clickView;// 开屏view广告点击
    /**
     * Fallback video duration when the ad's showTime is negative, and the fixed countdown length
     * for every small-image ad.
     */
    private int defaultTime = 3000;// 开屏广告展示时长
    /**
     * Passed as the last SplashAD constructor argument in showSplashAd only; loadThirdAd passes a
     * fixed 1500 instead.
     */
    private int fetchDelay = 200;
    private StarBar starBar;// 评分控件
    private View rootView;

    /**
     * Takes the MD5 digest up front so file checks can reuse it; if MD5 is unavailable, the
     * failure is only logged and digest remains null.
     */
    public SplashViewCreater(Context context) {
        super(context);
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.debug("SplashViewCreater", "sea SplashViewCreater初始化失败，MessageDigest不支持MD5Util");
            e.printStackTrace();
        }
        imageTarget = new SplashImageTarget();
    }

    public void setFinishListener(OnSplashFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    /**
     * Treats playing the video to its end the same as the timer ending for video: a finish with
     * needShow true.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        finishSplash(true);
    }

    /**
     * Runs once the video is ready. It clears the view's background, records the impression both
     * locally and via adControl, and starts a 20 ms-tick timer with finishOnEnd true. That timer's
     * first tick swaps the placeholder for the logo and controls. Duration: showTime 5000 gives
     * 5000 ms, while showTime -1 fails the >= 0 test and falls back to 3000.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //过期api
            videoView.setBackgroundDrawable(null);
        } else {
            videoView.setBackground(null);
        }
        int time = defaultTime;
        if (splashAd != null && splashAd.showTime >= 0) {
            time = splashAd.showTime;
        }
        if (splashAd != null) {
            recordShownAd(splashAd.id);
        }
        if (adControl != null) {
            adControl.recordShow();
        }
        countDownTimer = new SplashCountDownTimer(time, 20, true);
        countDownTimer.start();
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion;
     * finishSplash is reached once from here either way.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        finishSplash(true);
        return true;
    }

    /**
     * Looks up every view the show paths use. It must run before bindClickListeners, which
     * dereferences skipLayout, clickView and smallGdtClickImage directly.
     */
    @Override
    protected void bindView(View rootView) {
        gdtSkipLayout = rootView.findViewById(R.id.rl_gdt_skip);
        gdtSkipIcon = rootView.findViewById(R.id.iv_gdt_skip);
        gdtSkipText = rootView.findViewById(R.id.tv_gdt_skip);
        splashSkipText = rootView.findViewById(R.id.tv_splash_skip);
        fullSplashLayout = rootView.findViewById(R.id.rl_gdt_full_splash);
        smallTitle = rootView.findViewById(R.id.tv_small_gdt_title);
        smallGdtClickImage = rootView.findViewById(R.id.iv_small_gdt_click);
        smallSplashLayout = rootView.findViewById(R.id.rl_gdt_small_splash);
        starBar = rootView.findViewById(R.id.starBar);
        smallGdtImage = rootView.findViewById(R.id.iv_small_gdt_splash);
        clickContainer = rootView.findViewById(R.id.ll_click_container);
        skipLayout = rootView.findViewById(R.id.rl_layout_skip);
        gdtSplashContainer = rootView.findViewById(R.id.rl_gdt_splash);
        videoView = rootView.findViewById(R.id.vv_push_splash_video_view);
        // Places the video surface above the window's regular surface so it is not hidden behind
        // the layout.
        videoView.setZOrderMediaOverlay(true);
        bgImage = rootView.findViewById(R.id.imageView_bg);
        clickView = rootView.findViewById(R.id.click_view);
        bottomLayout = rootView.findViewById(R.id.layout_bottom);
        logoImage = rootView.findViewById(R.id.iv_splash_logo);
        // Resets the countdown to the default; showSplash replaces it when an in-house ad is
        // shown.
        showTime = defaultTime;
        if (showImage) {
            bgImage.setImageResource(R.drawable.splash);
            bgImage.setVisibility(View.VISIBLE);
        } else {  //设置背景
            // With no placeholder image, a translucent surface format lets the layout beneath show
            // through until video frames arrive.
            videoView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            bgImage.setVisibility(View.GONE);
        }
    }

    @Override
    public View createView(AdMojiSplash adSrc) {
        rootView = inflateLayout(R.layout.layout_splash_ad);
        bindView(rootView);
        bindClickListeners();
        return rootView;
    }

    /**
     * Shows a splash that has not been preloaded. A third-party-priority ad with a GDT partner,
     * appId and request id goes to the GDT SDK; any other third-party case finishes at once. A
     * non-third-party ad goes straight to showSplash.
     */
    public void showSplashAd(AdMojiSplash splash) {
        if (splash == null || !splash.isValid()) {
            finishSplash(false);
            return;
        }
        if (splash.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && appContext != null) {
            //第三方广告
            final SplashAdControl control = new SplashAdControl(appContext);
            control.setAdInfo(splash.thirdSpalsh);
            if (splash.thirdSpalsh.partener == ThirdAdPartener.PARTENER_GDT && !TextUtils.isEmpty(splash.thirdSpalsh.appId)
                    && !TextUtils.isEmpty(splash.thirdSpalsh.adRequeestId)) {
                // A full-screen GDT ad (type 3) needs the Activity. With type 3 and no activity,
                // control falls to the type-4 test, which fails, and the splash finishes without
                // an ad.
                if (activity != null && splash.thirdSpalsh.splashShowType == 3) {
                    EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_GDT_SPLASH_REQUEST, "time:1050");
                    //全屏类型
                    new SplashAD(activity, gdtSplashContainer, gdtSkipLayout, splash.thirdSpalsh.appId.trim(), splash.thirdSpalsh.adRequeestId.trim(), new SplashADListener() {
                        @Override
                        public void onADDismissed() {
                            finishSplash(false);
                        }

                        @Override
                        public void onNoAD(int errorCode) {
                            EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_GDT_SPLASH_GET_STAT, String.valueOf(errorCode));
                            if (splash != null && splash.thirdSpalsh != null) {
                                AdStatistics.getInstance().recordThirdSplashFailWithReason(splash.thirdSpalsh.sessionId, String.valueOf(errorCode));
                            }
                            Logger.debug("SplashViewCreater", "SplashViewCreater--" + "GDT-Splash-onNoAD:" + errorCode);
                            if (splash != null && splash.mojiSpalsh != null) {
                                showSplash(splash.mojiSpalsh);
                            } else {
                                finishSplash(false);
                            }
                        }

                        @Override
                        public void onADPresent() {
                            if (splash != null && splash.thirdSpalsh != null) {
                                EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_GDT_SPLASH_SHOW, "time:1050");
                                EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_GDT_SPLASH_GET_STAT, "success");
                                AdStatistics.getInstance().endThirdSplashRequest(splash.thirdSpalsh.sessionId, System.currentTimeMillis());
                            }
                            if (logoImage != null) {
                                logoImage.setVisibility(View.VISIBLE);
                            }
                            if (fullSplashLayout != null) {
                                fullSplashLayout.setVisibility(View.VISIBLE);
                            }
                            if (gdtSkipIcon != null) {
                                gdtSkipIcon.setImageResource(R.drawable.skip_bg);
                            }
                            if (gdtSkipText != null) {
                                if (splash != null && splash.thirdSpalsh != null && splash.thirdSpalsh.isShowAdSign) {
                                    gdtSkipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimension(R.dimen.mj_ad_skip_ad_text_size));
                                    gdtSkipText.setText(R.string.ad_skip_ad);
                                } else {
                                    gdtSkipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimension(R.dimen.mj_ad_skip_text_size));
                                    gdtSkipText.setText(R.string.ad_skip);
                                }
                            }
                            if (showListener != null) {
                                showListener.onShown();
                            }
                            if (control != null) {
                                control.recordShow();
                            }
                        }

                        @Override
                        public void onADClicked() {
                            if (control != null) {
                                control.recordClick();
                            }
                            finishSplash(false);
                        }

                        @Override
                        public void onADTick(long millisUntilFinished) {
                        }
                    }, fetchDelay);
                } else if (splash.thirdSpalsh.splashShowType == 4) {//原生广告类型
                    EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_GDT_SMALL_SPLASH_REQUEST, "time:1050");
                    // Requests one native ad. On success the first item fills in the third-party
                    // ad's fields (image URL, pageType 1 for apps and 0 otherwise, description,
                    // score) and showThirdAd draws it. An empty list or a null item ends the
                    // splash.
                    NativeAD nativeAD = new NativeAD(appContext, splash.thirdSpalsh.appId.trim(),
                            splash.thirdSpalsh.adRequeestId.trim(),
                            new NativeAD.NativeAdListener() {

                                @Override
                                public void onADStatusChanged(NativeADDataRef ref) {
                                }

                                @Override
                                public void onADLoaded(List<NativeADDataRef> adList) {
                                    if (splash != null && splash.thirdSpalsh != null) {
                                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_GDT_SMALL_SPLASH_GET_STAT, "success");
                                        AdStatistics.getInstance().endThirdSplashRequest(splash.thirdSpalsh.sessionId, System.currentTimeMillis());
                                    }
                                    if (adList != null && adList.size() > 0) {
                                        NativeADDataRef adData = adList.get(0);
                                        if (adData != null && splash != null && splash.thirdSpalsh != null) {
                                            Logger.debug("LoadGDTAd", "splash LoadGDTAd---onADLoaded:");
                                            AdSplashThird thirdAd = splash.thirdSpalsh;
                                            thirdAd.tencentAd = adData;
                                            AdImageInfo imageInfo = new AdImageInfo();
                                            imageInfo.imageUrl = adData.getImgUrl();
                                            thirdAd.imageInfo = imageInfo;
                                            thirdAd.pageType = (adData.isAPP() ? 1 : 0);
                                            thirdAd.desc = adData.getDesc();
                                            thirdAd.appStar = adData.getAPPScore();
                                            showThirdAd(thirdAd);
                                        } else {
                                            finishSplash(false);
                                        }
                                    } else {
                                        finishSplash(false);
                                    }
                                }

                                @Override
                                public void onNoAD(int errorCode) {
                                    EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_GDT_SMALL_SPLASH_GET_STAT, String.valueOf(errorCode));
                                    if (splash != null && splash.thirdSpalsh != null) {
                                        AdStatistics.getInstance().endThirdSplashRequest(splash.thirdSpalsh.sessionId, System.currentTimeMillis());
                                    }
                                    Logger.debug("LoadGDTAd", "splash LoadGDTAd---onNoAD:" + errorCode);
                                    finishSplash(false);
                                }

                                @Override
                                public void onADError(NativeADDataRef ref, int errorCode) {
                                    Logger.debug("LoadGDTAd", "splash LoadGDTAd---onADError:" + errorCode);
                                }
                            });
                    // An exception from the SDK while starting the load ends the splash instead of
                    // leaving it waiting for a callback.
                    try {
                        nativeAD.loadAD(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishSplash(false);
                    }
                } else {
                    finishSplash(false);
                }
            } else {
                finishSplash(false);
            }
        } else {
            showSplash(splash.mojiSpalsh);
        }
    }

    // 显示准备好的广告数据
    public void showReadyAd(AdMojiSplash readySplash, boolean isLoadThirdAd) {
        this.isLoadThirdAd = isLoadThirdAd;
        Logger.debug("SplashViewCreater", "sea--splash--ready show ad");
        if (readySplash != null && readySplash.isValid()) {
            Logger.debug("SplashViewCreater", "sea--splash--data vaild-adPositionStat:" + readySplash.adPositionStat.name());
            if (readySplash.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && appContext != null) {
                //第三方广告
                final SplashAdControl control = new SplashAdControl(appContext);
                control.setAdInfo(readySplash.thirdSpalsh);
                // Without an Activity, or for a partner other than GDT, neither GDT format can be
                // shown, so it finishes without trying the in-house fallback.
                if (activity == null || readySplash.thirdSpalsh.partener != ThirdAdPartener.PARTENER_GDT) {
                    finishSplash(false);
                } else {
                    Logger.debug("SplashViewCreater", "sea--splash--show gdt ad-isLoadThirdAd:" + isLoadThirdAd);
                    if (isLoadThirdAd && readySplash.thirdSpalsh.splashShowType == 3) {
                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_GDT_SPLASH_SHOW, String.valueOf(readySplash.thirdSpalsh.id));
                        bgImage.setImageDrawable(null);
                        bgImage.setVisibility(View.GONE);
                        logoImage.setVisibility(View.VISIBLE);
                        fullSplashLayout.setVisibility(View.VISIBLE);
                        clickContainer.setVisibility(View.GONE);
                        skipLayout.setVisibility(View.GONE);
                        if (gdtSkipIcon != null) {
                            gdtSkipIcon.setImageResource(R.drawable.skip_bg);
                        }
                        if (gdtSkipText != null) {
                            if (readySplash.thirdSpalsh.isShowAdSign) {
                                gdtSkipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimension(R.dimen.mj_ad_skip_ad_text_size));
                                gdtSkipText.setText(R.string.ad_skip_ad);
                            } else {
                                gdtSkipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimension(R.dimen.mj_ad_skip_text_size));
                                gdtSkipText.setText(R.string.ad_skip);
                            }
                        }
                        if (showListener != null) {
                            showListener.onShown();
                        }
                        if (control != null) {
                            control.recordShow();
                        }
                    } else if (readySplash.thirdSpalsh.splashShowType == 4 && readySplash.thirdSpalsh.tencentAd != null) {//原生广告类型
                        showThirdAd(readySplash.thirdSpalsh);
                    } else if (readySplash != null && readySplash.mojiSpalsh != null) {
                        Logger.debug("SplashViewCreater", "sea--splash--gdt failed-ready show moji ad");
                        showSplash(readySplash.mojiSpalsh);
                    } else {
                        finishSplash(false);
                    }
                }
            } else {
                Logger.debug("SplashViewCreater", "sea--splash--ready show moji ad");
                showSplash(readySplash.mojiSpalsh);
            }
        } else {
            finishSplash(false);
        }
    }

    /**
     * Starts a GDT full-screen request with a 1500 fetch delay and reports back through the
     * callback. onSplashShow fires when the ad is drawn, and onThirdTimeout fires with the SDK
     * error code on no ad, or -1 when appContext or activity is missing. A click always finishes
     * the splash. A dismiss finishes it only once showReadyAd has stored isLoadThirdAd as true.
     */
    public void loadThirdAd(final AdMojiSplash splash, final SplashAdView.SplashViewCallback onLoadThirdAdListener) {
        Logger.debug("SplashViewCreater", "sea--splash--gdt splash-onLoadThirdAdListener:");
        if (appContext != null) {
            final SplashAdControl control = new SplashAdControl(appContext);
            control.setAdInfo(splash.thirdSpalsh);
            if (activity != null) {
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_GDT_SPLASH_REQUEST, "time:1050");
                // Stamps the request start so that statistics can later measure the third-party
                // fetch against this session.
                AdStatistics.getInstance().startThirdSplashRequest(splash.sessionId, System.currentTimeMillis());
                Logger.debug("kwalden---", "time2 " + System.currentTimeMillis());
                new SplashAD(activity, gdtSplashContainer, gdtSkipLayout, splash.thirdSpalsh.appId, splash.thirdSpalsh.adRequeestId, new SplashADListener() {

                    @Override
                    public void onADTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onADPresent() {
                        if (splash != null && splash.thirdSpalsh != null) {
                            EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_GDT_SPLASH_GET_STAT, "success");
                        }
                        if (onLoadThirdAdListener != null) {
                            onLoadThirdAdListener.onSplashShow();
                        }
                        Logger.debug("SplashViewCreater", "sea--splash--load gdt splash success");
                    }

                    @Override
                    public void onADDismissed() {
                        Logger.debug("SplashViewCreater", "sea--splash--gdt splash show over-isLoadThirdAd:" + isLoadThirdAd);
                        if (isLoadThirdAd) {
                            Logger.debug("SplashViewCreater", "sea--splash--gdt splash show over finish");
                            finishSplash(false);
                        }
                    }

                    @Override
                    public void onADClicked() {
                        Logger.debug("SplashViewCreater", "sea--splash--gdt splash click");
                        if (control != null) {
                            control.recordClick();
                        }
                        finishSplash(false);
                    }

                    @Override
                    public void onNoAD(int errorCode) {
                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_GDT_SPLASH_GET_STAT, String.valueOf(errorCode));
                        // Hides the full-screen layout so an empty GDT container does not cover
                        // whatever the caller shows next.
                        if (fullSplashLayout != null) {
                            fullSplashLayout.setVisibility(View.GONE);
                        }
                        Logger.debug("SplashViewCreater", "sea--splash--GDT-Splash-onNoAD:" + errorCode);
                        if (onLoadThirdAdListener != null) {
                            onLoadThirdAdListener.onThirdTimeout(errorCode);
                        }
                    }
                }, 1500);
                Logger.debug("kwalden---", "time3 " + System.currentTimeMillis());
            } else {
                if (onLoadThirdAdListener != null) {
                    onLoadThirdAdListener.onThirdTimeout(-1);
                }
            }
        } else {
            if (onLoadThirdAdListener != null) {
                onLoadThirdAdListener.onThirdTimeout(-1);
            }
        }
    }

    /**
     * Wires the three tap targets. All of them depend on fields that the show methods set, so a
     * tap before any ad is shown does nothing except skip.
     */
    private void bindClickListeners() {

        // Skip records a close on whichever control exists, preferring the in-house one, and
        // finishes with needShow true.
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adControl != null) {
                    adControl.recordClose();
                } else if (smallGdtControl != null) {
                    smallGdtControl.recordClose();
                }
                finishSplash(true);
            }
        });

        // For an in-house ad with a click URL, the control handles the click. This is the only
        // call that can pass true as the second onResult argument, and only when pageType is 0.
        // Otherwise, for a GDT native small ad, the click goes to smallGdtControl with the image
        // view and finishes with needShow false. Any other tap is ignored.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("sea", "sea splash onClick mClickView");
                if (splashAd != null && !TextUtils.isEmpty(splashAd.clickUrl) && adControl != null) {
                    if (splashAd.splashShowType == 4) {
                        EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_SPLASH_NATIVE_BG_CLICK, String.valueOf(bgIndex));
                    }
                    adControl.setClick(v);
                    notifyFinish(true, splashAd.pageType == 0);
                } else if (thirdSplash != null && thirdSplash.partener == ThirdAdPartener.PARTENER_GDT && thirdSplash.tencentAd != null && smallGdtImage != null && smallGdtControl != null && thirdSplash.splashShowType == 4) {
                    EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_SPLASH_NATIVE_BG_CLICK, String.valueOf(bgIndex));
                    smallGdtControl.setClick(smallGdtImage);
                    finishSplash(false);
                }
            }
        });
        // The action button forwards to clickView, so the button and the large click area share
        // one handler.
        smallGdtClickImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.debug("sea", "sea splash onClick mIvSmallGdtClick");
                if (clickView != null) {
                    clickView.performClick();
                }
            }
        });
    }

    /**
     * 开始播放开屏视频广告
     */
    private void playVideo() {
        final String path = splashAd.filePath;
        File file = new File(path);
        if (file.exists() && checkMd5(file, splashAd.md5)) {
            if (showListener != null) {
                showListener.onShown();
            }
            videoView.setOnErrorListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setVideoPath(path);
            videoView.requestFocus();
            videoView.start();
        } else {
            Logger.info("SplashAdFragment", "--------splash video file " + path + " is not exists! MD5：" + splashAd.md5);
            finishSplash(false);
        }
    }

    /**
     * 应用点击区域
     */
    private void applyClickArea() {
        int percent = splashAd.clickArea;
        Logger.debug("sea", "sea splash mSplashPercent:" + percent);
        if (percent > 0 && percent <= 100) {
            clickView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, percent));
            bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100 - percent));
        }
    }

    /**
     * 结束显示
     */
    private void finishSplash(boolean needShow) {
        notifyFinish(needShow, false);
    }

    /**
     * Only the first call takes effect: it cancels any running timer and calls the listener. The
     * listener is cleared afterwards so it is not called again and is not kept alive.
     */
    private void notifyFinish(boolean needShow, boolean clickHandle) {
        if (!finished) {
            finished = true;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (finishListener != null) {
                finishListener.onResult(needShow, clickHandle);
                finishListener = null;
            }
        }
    }

    /**
     * 展示图片开屏广告
     */
    private void showImageAd() {
        if (splashAd == null || bgImage == null) {
            finishSplash(false);
            return;
        }
        try {
            if (splashAd.splashShowType == 3) {//全屏类型
                if (splashAd.bitmap != null && !splashAd.bitmap.isRecycled()) {
                    bgImage.setImageBitmap(splashAd.bitmap);
                    onImageReady();
                } else {
                    File pushSplashFile = new File(splashAd.filePath);
                    if (pushSplashFile != null && pushSplashFile.exists() && checkMd5(pushSplashFile, splashAd.md5)) {
                        Picasso.with(appContext).load(pushSplashFile).into(bgImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                onImageReady();
                            }

                            @Override
                            public void onError() {
                                finishSplash(false);
                            }
                        });
                    } else {
                        finishSplash(false);
                    }
                }
            } else if (splashAd.splashShowType == 4) {//原生广告类型
                showNativeAd(splashAd);
            } else {
                finishSplash(false);
            }
        } catch (Exception e) {
            Logger.error("SplashAdFragment", e);
            finishSplash(false);
        }
    }

    /**
     * 开屏广告图片加载完成
     */
    private void onImageReady() {
        if (bgImage != null) {
            bgImage.setVisibility(View.VISIBLE);
        }
        if (logoImage != null) {
            logoImage.setVisibility(View.VISIBLE);
        }
        if (clickContainer != null) {
            clickContainer.setVisibility(View.VISIBLE);
        }
        if (skipLayout != null) {
            skipLayout.setVisibility(View.VISIBLE);
        }
        if (showListener != null) {
            showListener.onShown();
        }
        if (splashAd != null) {
            recordShownAd(splashAd.id);
        }
        if (adControl != null) {
            adControl.recordShow();
        }
        countDownTimer = new SplashCountDownTimer(showTime, 1000, false);
        countDownTimer.start();
    }

    /**
     * 记录同一天露出过的广告ID
     */
    private void recordShownAd(long id) {
        if (appContext != null) {
            MojiAdPreference preference = new MojiAdPreference(appContext);
            List<Long> showIds;
            if (!isSameDay(new Date(preference.getSplashShowTime()))) {
                showIds = new ArrayList<Long>();
                preference.setSplashShowTime(System.currentTimeMillis());
            } else {
                showIds = preference.getTodayShowIds();
            }
            if (showIds != null && !showIds.contains(id)) {
                showIds.add(id);
            }
            preference.setTodayShowIds(showIds);
        }
    }

    /**
     * 是否是同一天
     */
    private boolean isSameDay(Date time) {
        Calendar oldTime = Calendar.getInstance();
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date());
        oldTime.setTime(time);
        if (nowTime.get(Calendar.YEAR) == oldTime.get(Calendar.YEAR)
                && nowTime.get(Calendar.MONTH) == oldTime.get(Calendar.MONTH)
                && nowTime.get(Calendar.DAY_OF_MONTH) == oldTime
                .get(Calendar.DAY_OF_MONTH)) {
            return true;
        }
        return false;
    }

    public void setShowListener(OnSplashShowListener showListener) {
        this.showListener = showListener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFetchDelay(int fetchDelay) {
        this.fetchDelay = fetchDelay;
    }

    /**
     * Accepts only a native ad with a non-empty image URL. It sets thirdSplash and
     * smallGdtControl, which the click view and skip button read later, and sets the skip label
     * before drawing.
     */
    private void showThirdAd(AdSplashThird ad) {
        if (ad != null && ad.tencentAd != null && !TextUtils.isEmpty(ad.tencentAd.getImgUrl())) {
            thirdSplash = ad;
            smallGdtControl = new SplashSmallGdtAdControl(appContext);
            smallGdtControl.setAdInfo(thirdSplash);
            if (splashSkipText != null) {
                if (ad.isShowAdSign) {
                    splashSkipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimension(R.dimen.mj_ad_skip_ad_text_size));
                    splashSkipText.setText(R.string.ad_skip_ad);
                } else {
                    splashSkipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimension(R.dimen.mj_ad_skip_text_size));
                    splashSkipText.setText(R.string.ad_skip);
                }
            }
            showNativeAd(ad);
        } else {
            finishSplash(false);
        }
    }

    /**
     * Stores the last show time before the image is confirmed, hides the full-screen parts, and
     * sets the action button. Downloads (pageType 1) get the download button and a star bar only
     * when the score is above 0; other types get the start button and an invisible star bar. The
     * image comes from an unrecycled bitmap, or from the URL through imageTarget; with neither,
     * the splash ends.
     */
    private void showNativeAd(final AdSplash ad) {
        new MojiAdPreference(appContext).setSplashLastShowTime(System.currentTimeMillis());
        bgImage.setVisibility(View.GONE);
        fullSplashLayout.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        logoImage.setVisibility(View.GONE);
        if (ad.pageType == 1) {//下载类型
            if (ad.appStar > 0) {
                starBar.setStarMark(ad.appStar);
                starBar.setVisibility(View.VISIBLE);
            } else {
                starBar.setVisibility(View.INVISIBLE);
            }
            smallGdtClickImage.setImageResource(R.drawable.small_gdt_button_download);
        } else {//非下载类型
            starBar.setVisibility(View.INVISIBLE);
            smallGdtClickImage.setImageResource(R.drawable.small_gdt_button_start);
        }
        if (ad.bitmap != null && !ad.bitmap.isRecycled()) {
            showBitmapAd(ad, ad.bitmap);
        } else if (ad.imageInfo != null && !TextUtils.isEmpty(ad.imageInfo.imageUrl)) {
            //没有下载成功
            imageTarget.setSplash(ad);
            AdStatistics.getInstance().startSplashImgRequest(ad.sessionId, System.currentTimeMillis());
            Picasso.with(appContext).load(ad.imageInfo.imageUrl).into(imageTarget);
        } else {
            finishSplash(false);
        }
    }

    /**
     * The in-house path. It needs a non-empty filePath and an app context. It sets splashAd and
     * adControl, applies the click area and the ad's countdown length, then branches on image or
     * video; any other type ends the splash.
     */
    private void showSplash(AdSplash ad) {
        if (ad == null || TextUtils.isEmpty(ad.filePath) || appContext == null) {
            finishSplash(false);
        } else {
            if (splashSkipText != null) {
                if (ad.isShowAdSign) {
                    splashSkipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimension(R.dimen.mj_ad_skip_ad_text_size));
                    splashSkipText.setText(R.string.ad_skip_ad);
                } else {
                    splashSkipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.getDimension(R.dimen.mj_ad_skip_text_size));
                    splashSkipText.setText(R.string.ad_skip);
                }
            }
            splashAd = ad;
            adControl = new SplashAdControl(appContext);
            adControl.setAdInfo(splashAd);
            applyClickArea();
            MojiAdPreference preference = new MojiAdPreference(appContext);
            // Copied as is, without the negative-value fallback that onPrepared applies for video.
            showTime = splashAd.showTime;
            preference.setSplashLastShowTime(System.currentTimeMillis());
            if (splashAd.showType == MojiAdShowType.SPLASH_IMAGE) {
                if (showImage) {
                    bgImage.setVisibility(View.VISIBLE);
                }
                fullSplashLayout.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                showImageAd();
            } else if (splashAd.showType == MojiAdShowType.SPLASH_VIDEO) {
                // Puts the placeholder behind the video; the video timer's first tick hides it.
                bgImage.setImageResource(R.drawable.splash);
                fullSplashLayout.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                // A RuntimeException while starting playback still ends with needShow true, like a
                // video error.
                try {
                    playVideo();
                } catch (RuntimeException e) {
                    Logger.error("SplashViewCreater", e);
                    finishSplash(true);
                }
            } else {
                finishSplash(false);
            }
        }
    }

    /**
     * Stops playback and the timer and drops the image bitmap; it does not call the finish
     * listener.
     */
    public void release() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (bgImage != null) {
            bgImage.setImageBitmap(null);
        }
    }

    /**
     * The first value is the needShow flag from finishSplash. The second is true only for an
     * in-house click on an ad with pageType 0.
     */
    public interface OnSplashFinishListener {
        public void onResult(boolean isAd, boolean showMain);
    }

    public interface OnSplashShowListener {
        public void onShown();
    }

    /**
     * finishOnEnd has two jobs: it is the needShow value passed when time runs out, and when true
     * (the video case) the first tick reveals the logo and controls once and hides the
     * placeholder.
     */
    class SplashCountDownTimer extends CountDownTimer {
        private boolean finishOnEnd;
        private boolean overlayShown;

        public SplashCountDownTimer(long millisInFuture, long countDownInterval, boolean finishOnEnd) {
            super(millisInFuture, countDownInterval);
            this.finishOnEnd = finishOnEnd;
        }

        @Override
        public void onFinish() {
            finishSplash(finishOnEnd);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (finishOnEnd && !overlayShown) {
                overlayShown = true;
                if (logoImage != null) {
                    logoImage.setVisibility(View.VISIBLE);
                }
                if (bgImage != null) {
                    bgImage.setVisibility(View.GONE);
                }
                if (clickContainer != null) {
                    clickContainer.setVisibility(View.VISIBLE);
                }
                if (skipLayout != null) {
                    skipLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Picasso target for native images. On success it records statistics and draws the ad with the
     * same ad it was given. On failure it records the failure and ends the splash.
     */
    public class SplashImageTarget implements Target {
        private AdSplash splashAd;

        public void setSplash(AdSplash splash) {
            this.splashAd = splash;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (splashAd != null) {
                if (splashAd.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                    EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_GDT_SMALL_SPLASH_SHOW, "time:1050");
                }
                AdStatistics.getInstance().endSplashImgRequest(splashAd.sessionId, System.currentTimeMillis());
            }
            showBitmapAd(splashAd, bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            if (splashAd != null) {
                AdStatistics.getInstance().recordSplashImgFailure(splashAd.sessionId);
            }
            finishSplash(false);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }

    /**
     * 展示小图开屏广告
     */
    private void showBitmapAd(AdSplash splash, Bitmap bitmap) {
        if (bitmap != null) {
            if (splash != null) {
                if (smallTitle != null) {
                    if (TextUtils.isEmpty(splash.desc)) {
                        smallTitle.setVisibility(View.GONE);
                    } else {
                        smallTitle.setText(splash.desc);
                        smallTitle.setVisibility(View.VISIBLE);
                    }
                }
                recordShownAd(splash.id);
            }
            if (bgImage != null) {
                int[] bgIds = new int[]{R.drawable.small_gdt_img_bg, R.drawable.small_gdt_img_bg_two};
                // nextInt(2) yields 0 or 1, selecting one of the two backgrounds.
                bgIndex = new Random().nextInt(bgIds.length);
                bgImage.setImageResource(bgIds[bgIndex]);
                bgImage.setVisibility(View.VISIBLE);
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_SPLASH_NATIVE_BG_SHOW, String.valueOf(bgIndex));
            }
            if (clickContainer != null) {
                clickContainer.setVisibility(View.VISIBLE);
            }
            if (skipLayout != null) {
                skipLayout.setVisibility(View.VISIBLE);
            }
            if (smallGdtImage != null) {
                smallGdtImage.setImageBitmap(bitmap);
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                int width = (int) DeviceUtil.getDimension(R.dimen.ad_small_gdt_img_width);
                // Scales the height to the fixed width. For example, a 600x300 bitmap with a 300
                // px width gives (300*300)/600 = 150. The params change only when this stays below
                // the height dimension; taller images keep the layout's own size.
                int height = (int) ((float) (bitmapHeight * width) / (float) bitmapWidth);
                // 只有宽的取值，然后根据图片的高和宽计算高的取值
                // 如果计算出的高度小于限定高度，就设定LayoutParam
                if (height < (int) DeviceUtil.getDimension(R.dimen.ad_small_gdt_img_height)) {
                    ViewGroup.LayoutParams lp = smallGdtImage.getLayoutParams();
                    if (lp != null) {
                        lp.width = width;
                        lp.height = height;
                        smallGdtImage.setLayoutParams(lp);
                        // 刷新父控件，否则图片不能随之改变大小。
                        if (smallGdtImage.getParent() != null) {
                            smallGdtImage.getParent().requestLayout();
                        }
                    }
                }
            }
            if (smallSplashLayout != null) {
                smallSplashLayout.setVisibility(View.VISIBLE);
            }
            if (showListener != null) {
                showListener.onShown();
            }
            if (smallGdtControl != null) {
                smallGdtControl.recordShow(smallGdtImage);
            } else if (adControl != null) {
                adControl.recordShow();
            }
            countDownTimer = new SplashCountDownTimer(defaultTime, 1000, false);
            countDownTimer.start();
        } else {
            finishSplash(false);
        }
    }

    /**
     * 获取文件的MD5编码
     */
    private String computeMd5(File file) {
        InputStream in = null;
        String md5 = "";
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            md5 = toHex(digest.digest());
        } catch (IOException e) {
            Logger.error("sea", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return md5;
    }

    /**
     * 验证文件的MD5
     */
    private boolean checkMd5(File file, String targetMd5) {
        if (TextUtils.isEmpty(targetMd5)) {
            return false;
        }
        return targetMd5.equals(computeMd5(file));
    }

    /**
     * 转换成十六进制字符串
     */
    private String toHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    /**
     * 转换成十六进制字符串
     */
    private String toHex(byte[] bytes, int offset, int length) {
        StringBuffer buf = new StringBuffer(length * 2);
        int lim = offset + length;
        for (int i = offset; i < lim; i++) {
            appendHex(bytes[i], buf);
        }
        return buf.toString();
    }

    /**
     * 构建十六进制字符串
     */
    private void appendHex(byte b, StringBuffer r) {
        int highNibble = (b & 0xf0) >> 4;
        int lowNibble = (b & 0x0f);
        char c1 = hexDigits[highNibble];
        char c2 = hexDigits[lowNibble];
        r.append(c1);
        r.append(c2);
    }
}
