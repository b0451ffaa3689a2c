/*
 * Requests the three dress-assistant card ads over the ad socket. loadCards and the requestAd
 * override both route to the loader's requestAd. The loadAd override builds a DISPLAY_WINDOW
 * request for the card positions and sends it through AdSocketClient. Any callback given to
 * requestAd or loadAd must be an AvatarCardCallback, or the cast throws ClassCastException.
 */
package com.dradenix.mjad.avatar.request;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.adsocket.AdSocketClient;
import com.dradenix.mjad.base.download.AdRequestCallback;
import com.dradenix.mjad.base.download.AdRequestLoader;

public class AvatarCardRequest extends AdRequestLoader {
    public AvatarCardRequest(Context context) {
        super(context);
    }

    public void loadCards(AvatarCardCallback callback) {
        super.requestAd(callback);
    }

    @Override
    protected void loadAd(AdRequestCallback callback) {
        sendCardRequest((AvatarCardCallback) callback);
    }

    @Override
    public void requestAd(AdRequestCallback callback) {
        loadCards((AvatarCardCallback) callback);
    }

    protected void sendCardRequest(AvatarCardCallback callback) {
        requestBuilder.setType(AdCommonInterface.AdType.DISPLAY_WINDOW);
        // These three positions are the ones AvatarCardCallback tracks in its response handling.
        requestBuilder.addPosition(AdCommonInterface.AdPosition.POS_DRESS_ASSISTANT_CARD_ONE);
        requestBuilder.addPosition(AdCommonInterface.AdPosition.POS_DRESS_ASSISTANT_CARD_TWO);
        requestBuilder.addPosition(AdCommonInterface.AdPosition.POS_DRESS_ASSISTANT_CARD_THREE);
        AdSocketClient.getInstance().sendRequest(context, requestBuilder, callback);
    }


}
