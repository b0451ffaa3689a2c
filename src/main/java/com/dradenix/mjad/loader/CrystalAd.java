/*
 * Wraps an Intowow native ad. The constructor sizes a MediaView to the screen width, sends ad URL
 * loading to an in-app browser activity, installs an ad listener and starts loading right away.
 * When the loaded ad is an instance of this class, the MediaView is set up and bound to it, and
 * the CrystalAdListener gets onLoaded. On an error or any other ad type, the listener gets
 * onClicked instead. SDK click events go to clickListener when it is set. play and stop drive the
 * MediaView and keep isPlaying in step with it.
 */
package com.dradenix.mjad.loader;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.intowow.sdk.Ad;
import com.intowow.sdk.AdError;
import com.intowow.sdk.AdListener;
import com.intowow.sdk.AdUrlLoadingListener;
import com.intowow.sdk.I2WAPI;
import com.intowow.sdk.MediaView;
import com.intowow.sdk.NativeAd;
import com.dradenix.tool.log.Logger;

public class CrystalAd extends NativeAd {
    /**
     * Screen width in pixels, taken once at construction and used as the MediaView width.
     */
    private int adWidth;
    private MediaView mediaView;
    private CrystalAdClickListener clickListener;
    /**
     * Becomes true in play and false in stop, and changes only when mediaView is non-null.
     */
    private boolean isPlaying;

    /**
     * Load outcome callback. onLoaded receives the ready ad, while onClicked is called both on an
     * SDK error and when the loaded ad is not a CrystalAd.
     */
    public interface CrystalAdListener {
        void onLoaded(CrystalAd crystalAd);

        void onClicked();
    }

    /**
     * Receives the SDK's ad click events, forwarded from onAdClicked.
     */
    public interface CrystalAdClickListener{
        void onClicked();
    }

    public CrystalAd(final Context context, String pid, final CrystalAdListener listener) {
        super(context, pid);
        adWidth = getScreenWidth(context);
        mediaView = new MediaView(context);
        // The width is fixed to the screen width, and the height wraps the content.
        mediaView.setLayoutParams(new RelativeLayout.LayoutParams(adWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        setIsAutoControllVolume(false);

        // Open ad links in the app's own browser page
        I2WAPI.setAdUrlLoadingListener(context, new AdUrlLoadingListener() {
            // Returning true tells the SDK the URL was handled. This holds even when no
            // BrowserActivity resolves and the link is only logged.
            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                Intent intent = new Intent();
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // or Android throws.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // The target is named by a class string, so it resolves only if that activity
                // exists in this app's package. The URL is passed as the extra target_url.
                intent.setComponent(new ComponentName(context,
                        "com.dradenix.webview.BrowserActivity"));
                Bundle bundle = new Bundle();
                bundle.putString("target_url", url);
                intent.putExtras(bundle);
                // This check keeps startActivity from throwing ActivityNotFoundException when
                // nothing matches the intent.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    Logger.info("CrystalAd", "sea CrystalAd SKIPIN not find BrowserActivity");
                }
                return true;
            }
        });


        setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.info("sea", "CrystalAd onAdLoaded " + adError.toString());
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.info("sea", "CrystalAd onAdLoaded");
                // Only an instance of this class is bound to the MediaView. Any other Ad is
                // reported through onClicked.
                if (!(ad instanceof com.dradenix.mjad.loader.CrystalAd)) {
                    if (listener != null) {
                        listener.onClicked();
                    }
                } else {
                    // The touch effect is black at alpha 53 of 255, about 21%. Autoplay is off, so
                    // playback starts only through play().
                    mediaView.setTouchEffect(Color.argb(53, 0, 0, 0));
                    mediaView.setAutoplay(false);
                    mediaView.setNativeAd((com.dradenix.mjad.loader.CrystalAd) ad);
                    //原生广告和MediaView绑定
                    registerViewForInteraction(mediaView);
                    // onLoaded comes after binding, so getMediaView returns a ready view when the
                    // listener runs.
                    if (listener != null) {
                        listener.onLoaded(CrystalAd.this);
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (clickListener != null) {
                    clickListener.onClicked();
                }
            }

            // Impression, mute and video events are received and ignored.
            @Override
            public void onAdImpression(Ad ad) {

            }

            @Override
            public void onAdMute(Ad ad) {

            }

            @Override
            public void onAdUnmute(Ad ad) {

            }

            @Override
            public void onVideoStart(Ad ad) {

            }

            @Override
            public void onVideoProgress(Ad ad, int totalDuration, int currentPosition) {

            }

            @Override
            public void onVideoEnd(Ad ad) {

            }
        });
        // Loading starts inside the constructor, so the URL hook and the ad listener are installed
        // before it.
        loadAd();
    }

    /**
     * play and stop do nothing when mediaView is null. Otherwise they update isPlaying and forward
     * the call to the view.
     */
    public void play() {
        if (mediaView != null) {
            isPlaying = true;
            mediaView.play();
        }
    }

    public void stop() {
        if (mediaView != null) {
            isPlaying = false;
            mediaView.stop();
        }
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    /**
     * Reads the width in pixels from the context's display metrics. The constructor calls it, so a
     * subclass override runs before the subclass's own fields are set.
     */
    protected int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
