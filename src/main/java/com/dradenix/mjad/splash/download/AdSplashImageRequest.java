/*
 * Sends a request over the ad socket client for a splash image resource by name. The constructor
 * chooses the name, turns off the callback's timeout and calls requestAd straight away, but only
 * when a callback is given. loadAd fills the shared requestBuilder with the resource-image type,
 * the splash position and that name.
 */
package com.dradenix.mjad.splash.download;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.download.AdRequestLoader;
import com.dradenix.mjad.base.adsocket.AdSocketClient;

public class AdSplashImageRequest extends AdRequestLoader<AdSplashImageRequestCallback>
{
    private String imageName;
    public AdSplashImageRequest(Context context, String defaultname, String imageName, AdSplashImageRequestCallback adSplashImageRequestCallback)
    {
        super(context);
        // An empty or null imageName falls back to defaultname.
        if (!TextUtils.isEmpty(imageName))
            this.imageName = imageName;
        else
            this.imageName = defaultname;
        if (adSplashImageRequestCallback != null)
        {
            adSplashImageRequestCallback.setTimeoutEnabled(false);
            requestAd(adSplashImageRequestCallback);
        }
    }

    @Override
    protected void loadAd(AdSplashImageRequestCallback callback)
    {
        requestBuilder.setType(AdCommonInterface.AdType.RESOURCE_IMAGE);
        requestBuilder.addPosition(AdCommonInterface.AdPosition.POS_SPLASH);
        requestBuilder.setImageName(imageName);
        AdSocketClient.getInstance().sendRequest(context, requestBuilder, callback);
    }
}
