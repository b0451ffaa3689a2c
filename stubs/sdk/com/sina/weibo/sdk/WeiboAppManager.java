// Stand-in for the Weibo SDK's WeiboAppManager (com.sina.weibo.sdk), which cannot be had here: it
// finds the installed Weibo app, and here stands for an installed one. The app clears the private
// field wbAppInfo by reflection before asking again.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.WbAppInfo;

public class WeiboAppManager {
    private static final WeiboAppManager INSTANCE = new WeiboAppManager();
    private WbAppInfo wbAppInfo;

    public static WeiboAppManager getInstance(Context context) {
        return INSTANCE;
    }

    public WbAppInfo getWbAppInfo() {
        if (wbAppInfo == null) {
            wbAppInfo = new WbAppInfo();
        }
        return wbAppInfo;
    }
}
