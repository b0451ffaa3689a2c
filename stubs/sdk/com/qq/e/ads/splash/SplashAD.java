// Stand-in for the Tencent GDT ad SDK (com.qq.e), an ad service that cannot be had here: a splash ad
// reports no ad (onNoAD) on the main thread and shows nothing. Only the members the app calls.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAD {

    /** The SDK's "no ad" error code. */
    public static final int NO_AD = 5004;

    public SplashAD(Activity activity, ViewGroup container, View skipView, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NO_AD);
            }
        });
    }
}
