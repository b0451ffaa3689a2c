// Stand-in for the Weibo SDK's WbShareHandler (com.sina.weibo.sdk.share), which cannot be had here.
// The real one hands the message to the Weibo app, which answers the calling activity's
// WbShareCallback; the app has none, so nothing comes back here either.
package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    }
}
