// Stand-in for the Tencent GDT ad SDK (com.qq.e): the splash ad's listener. Only the members the app calls.
package com.qq.e.ads.splash;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(int errorCode);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);
}
