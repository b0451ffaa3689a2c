/*
 * Requests tab advertisements over AdSocketClient. requestAd and loadWithCallback attach the
 * context to the callback and pass it to AdRequestLoader.requestAd. The overridden loadAd hook
 * sets the tab ad type and three positions on the inherited requestBuilder, then sends the
 * request. Both overrides cast the callback to AdTabResponseHandler, so any other callback type
 * throws ClassCastException.
 */
package com.dradenix.mjad.tab.parser;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.download.AdRequestCallback;
import com.dradenix.mjad.base.download.AdRequestLoader;
import com.dradenix.mjad.base.adsocket.AdSocketClient;

public class TabAdLoader extends AdRequestLoader {

    @Override
    protected void loadAd(AdRequestCallback callback) {
        addTabPositions((AdTabResponseHandler) callback);
    }

    @Override
    public void requestAd(AdRequestCallback callback) {
        loadWithCallback((AdTabResponseHandler) callback);
    }

    public TabAdLoader(Context context) {
        super(context);
    }

    /**
     * Calls super.requestAd instead of this.requestAd, because the override would route straight
     * back here and recurse without end.
     */
    public void loadWithCallback(final AdTabResponseHandler callback) {
        callback.setContext(context);
        super.requestAd(callback);
    }

    /**
     * One request covers the tab page and the two blocking positions, for "my" and "time"; the
     * callback receives the response.
     */
    protected void addTabPositions(AdTabResponseHandler callback) {
        requestBuilder.setType(AdCommonInterface.AdType.TAB_TYPE);
        requestBuilder.addPosition(AdCommonInterface.AdPosition.POS_TAB_PAGE);
        requestBuilder.addPosition(AdCommonInterface.AdPosition.POS_BLOCKING_TAB_MY_PAGE);
        requestBuilder.addPosition(AdCommonInterface.AdPosition.POS_BLOCKING_TAB_TIME_PAGE);
        AdSocketClient.getInstance().sendRequest(context, requestBuilder, callback);
    }
}
