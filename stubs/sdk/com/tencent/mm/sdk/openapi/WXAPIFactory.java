// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which cannot be had here.
// The API it makes stands for an installed WeChat whose user never pays: the app registers, the
// API level supports payment and the timeline, and sendReq takes a share or a sign-in request
// (true: WeChat took it) but answers false to a payment (WeChat took no payment).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                // the first WeChat API level with payment
                return 570425345;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return !(req instanceof PayReq);
            }
        };
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return createWXAPI(context, appId);
    }
}
