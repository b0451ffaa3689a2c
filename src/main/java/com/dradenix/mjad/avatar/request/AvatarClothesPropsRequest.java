/*
 * Requests the clothes and props ads together over the ad socket. loadAdInfo and the requestAd
 * override both route to the loader's requestAd. The loadAd override builds a DISPLAY_WINDOW
 * request for both positions and sends it through AdSocketClient. Callbacks must be an
 * AvatarAdInfoCallback, or the cast throws ClassCastException.
 */
package com.dradenix.mjad.avatar.request;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.adsocket.AdSocketClient;
import com.dradenix.mjad.base.download.AdRequestCallback;
import com.dradenix.mjad.base.download.AdRequestLoader;

public class AvatarClothesPropsRequest extends AdRequestLoader {
    public AvatarClothesPropsRequest(Context context) {
        super(context);
    }

    public void loadAdInfo(AvatarAdInfoCallback callback) {
        super.requestAd(callback);
    }

    @Override
    protected void loadAd(AdRequestCallback callback) {
        sendAdInfoRequest((AvatarAdInfoCallback) callback);
    }

    @Override
    public void requestAd(AdRequestCallback callback) {
        loadAdInfo((AvatarAdInfoCallback) callback);
    }

    protected void sendAdInfoRequest(AvatarAdInfoCallback callback) {
        requestBuilder.setType(AdCommonInterface.AdType.DISPLAY_WINDOW);
        // Both positions go in one request, matching AvatarAdInfoCallback, which reads both
        // sections from a single response.
        requestBuilder.addPosition(AdCommonInterface.AdPosition.POS_DRESS_ASSISTANT_CLOTHES);
        requestBuilder.addPosition(AdCommonInterface.AdPosition.POS_DRESS_ASSISTANT_PROPS);
        AdSocketClient.getInstance().sendRequest(context, requestBuilder, callback);
    }
}
