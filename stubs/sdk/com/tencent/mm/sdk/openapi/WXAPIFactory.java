// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which cannot be had here.
// The API it makes stands for an installed WeChat whose user never pays: the app registers, the
// API level supports payment and the timeline, and sendReq takes a share or a sign-in request
// (true: WeChat took it) but answers false to a payment (WeChat took no payment). As WeChat does, it
// then opens the app's <package>.wxapi.WXEntryActivity with its answer in the intent: a share is made,
// a sign-in gives a placeholder code; handleIntent reads that answer back for the activity.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final String TYPE = "_wxapi_command_type";
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String AUTH_CODE = "_wxapi_sendauth_resp_token";
    private static final String AUTH_STATE = "_wxapi_sendauth_resp_state";
    private static final int TYPE_AUTH = 1;
    private static final int TYPE_SHARE = 2;

    public static IWXAPI createWXAPI(final Context context, String appId) {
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
                if (req instanceof PayReq) {
                    return false;
                }
                Intent answer = new Intent().setComponent(new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXEntryActivity"));
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
                if (req instanceof SendAuth.Req) {
                    answer.putExtra(TYPE, TYPE_AUTH).putExtra(AUTH_CODE, "wx-placeholder-code")
                            .putExtra(AUTH_STATE, ((SendAuth.Req) req).state);
                } else {
                    answer.putExtra(TYPE, TYPE_SHARE);
                }
                if (context.getPackageManager().resolveActivity(answer, 0) != null) {
                    context.startActivity(answer);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                int type = intent == null ? 0 : intent.getIntExtra(TYPE, 0);
                BaseResp resp;
                if (type == TYPE_AUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(AUTH_CODE);
                    auth.state = intent.getStringExtra(AUTH_STATE);
                    resp = auth;
                } else if (type == TYPE_SHARE) {
                    resp = new SendMessageToWX.Resp();
                } else {
                    return false;
                }
                resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
                handler.onResp(resp);
                return true;
            }
        };
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return createWXAPI(context, appId);
    }
}
