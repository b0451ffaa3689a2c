// Stand-in for the Intowow ad SDK (com.intowow.sdk): a native ad's listener. Only the members the app calls.
package com.intowow.sdk;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onAdImpression(Ad ad);

    void onAdMute(Ad ad);

    void onAdUnmute(Ad ad);

    void onVideoStart(Ad ad);

    void onVideoProgress(Ad ad, int totalDuration, int currentPosition);

    void onVideoEnd(Ad ad);
}
