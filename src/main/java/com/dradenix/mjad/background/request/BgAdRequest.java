/*
 * Builds and sends one background ad request. The constructor fixes the position, and loadAd sets
 * the ad type, adds that position and hands the builder and the callback to the shared socket
 * client.
 */
package com.dradenix.mjad.background.request;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.adsocket.AdSocketClient;
import com.dradenix.mjad.base.download.AdRequestLoader;

/**
 * Asks the ad server for the weather background ad (POS_WEATHER_BACKGROUND).
 */
public class BgAdRequest extends AdRequestLoader<BgRequestCallback> {

    public BgAdRequest(Context context) {
        super(context, AdCommonInterface.AdPosition.POS_WEATHER_BACKGROUND);
    }

    @Override
    protected void loadAd(BgRequestCallback callback) {
        requestBuilder.setType(AdCommonInterface.AdType.OTHERS_TYPE);
        requestBuilder.addPosition(position);
        AdSocketClient.getInstance().sendRequest(context, requestBuilder, callback);
    }
}
