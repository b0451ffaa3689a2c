// Stand-in for the Intowow ad SDK (com.intowow.sdk), an ad service that cannot be had here: a load reports
// no ad (onError, no fill) on the main thread and the ad has no view. Only the members the app calls.
package com.intowow.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAd implements Ad {

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setIsAutoControllVolume(boolean auto) {
    }

    public void registerViewForInteraction(View view) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(NativeAd.this, new AdError(AdError.NO_FILL, "no ad"));
                }
            }
        });
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdBody() {
        return "";
    }

    public View getAdView() {
        return null;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void close() {
    }

    public void closeAd() {
    }
}
