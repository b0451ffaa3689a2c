// Stand-in for the Weibo SDK's WbSdk (com.sina.weibo.sdk), which cannot be had here.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo authInfo) {
    }
}
