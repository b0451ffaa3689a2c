// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), which cannot be had here.
// Only the members the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    int getWXAppSupportAPI();

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    /** Hands the answer that WeChat put in the intent to the handler; false when the intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
