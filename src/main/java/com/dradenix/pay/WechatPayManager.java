/*
 * Starts a WeChat payment through the WeChat SDK. The constructors register the app with an IWXAPI
 * built from the shared context and show a toast when the installed WeChat is below the required
 * API level. Two request paths fetch signing data from a URL: requestWxPayParams maps the body to
 * WxParams and records its order and goods ids, while requestWechatPrepay parses the JSON by hand
 * and closes the optional loading dialog. Both fill the same noncestr, packagestr, prepayid and
 * timestamp map and call sendPayRequest, which builds and sends the PayReq.
 */
package com.dradenix.pay;

import android.app.Dialog;

import com.google.gson.Gson;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.mall.data.WxParams;
import com.dradenix.http.oauth.RawUrlRequest;
import com.dradenix.http.skinstore.WxPaySignRequest;
import com.dradenix.tool.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manage weixin payment process here
 */
public class WechatPayManager extends PayBase {
    private String userAgent = "";
    private Dialog loadingDialog;

    private String appId = "YOUR_WECHAT_APP_ID";
    private String partnerId = "YOUR_WECHAT_PARTNER_ID";
    private IWXAPI wxApi;
    private boolean wxSupported;

    private int orderId;
    private String goodsId;

    public WechatPayManager() {
        initWxApi();
    }

    /**
     * The dialog is optional; the no-argument constructor leaves it null, and every dismiss call
     * checks for that.
     */
    public WechatPayManager(Dialog loadingDialog) {
        this.loadingDialog = loadingDialog;
        initWxApi();
    }

    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(context, appId);
        wxApi.registerApp(appId);

        int wxVersion = wxApi.getWXAppSupportAPI();
        // lowest WeChat API level that supports payment
        wxSupported = wxVersion >= 570425345;

        if (!wxSupported) {
            ToastUtils.showShortToastRes(R.string.no_wechat);
        }
    }

    /**
     * Zero until requestWxPayParams succeeds, since only that path assigns orderId and goodsId.
     */
    public int getOrderId() {
        return orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void requestWxPayParams(String url) {
        new RawUrlRequest(url).enqueueWithCallback2(new MJHttpCallback2() {

            @Override
            public Object onConvertNotUI(Response response) throws IOException {
                return readWxParams(response);
            }

            @Override
            public void onSuccess(Object sucessedResult) {
                // The cast matches the WxParams that readWxParams returns from onConvertNotUI.
                handleWxParams((WxParams) sucessedResult);
            }

            public void handleWxParams(WxParams params) {
                if (params.OK()) {
                    orderId = params.order_id;
                    goodsId = params.goods_id;
                    payWithWxResult(params.weixin_sign);
                } else {
                    ToastUtils.showShortToast(params.rc.p);
                }
            }

            @Override
            public void onFailed(Exception e) {
                ToastUtils.showShortToastRes(R.string.pay_fail_tryagain);
            }

            // Gson maps the whole body onto WxParams by field name, so the JSON keys must match
            // the WxParams fields.
            public WxParams readWxParams(Response response) throws IOException {
                String jsonStr = response.body().string();
                Gson gson = new Gson();
                return gson.fromJson(jsonStr, WxParams.class);
            }
        });
    }

    public void requestWechatPrepay(String url) {
        // A fixed user agent string is stored in the field and sent along with the sign request.
        userAgent = " mojia/-1 zte/1";
        new WxPaySignRequest(url, userAgent).enqueueWithCallback2(new MJHttpCallback2() {
            @Override
            public Object onConvertNotUI(Response response) throws IOException {
                return readBody(response);
            }

            @Override
            public void onSuccess(Object body) {
                handleBody((String) body);
            }

            @Override
            public void onFailed(Exception e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showShortToastRes(R.string.pay_fail_tryagain);
            }

            public String readBody(Response response) throws IOException {
                // The dialog is closed once a response arrives; onFailed closes it as well.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                return response.body().string();
            }

            public void handleBody(String body) {
                try {
                    JSONObject jsonObj = new JSONObject(body);
                    JSONObject rcObj = jsonObj.optJSONObject("rc");
                    // Only code 0 goes on to read wechat_param; any other code shows the text in
                    // rc's p field as a toast.
                    int code = rcObj.optInt("c");
                    if (code == 0) {
                        JSONObject wechatParam = jsonObj.optJSONObject("wechat_param");
                        HashMap<String, String> params = new HashMap<>();
                        params.put("noncestr", wechatParam.optString("noncestr"));
                        // The server's package value is stored under packagestr, the key
                        // sendPayRequest reads into packageValue.
                        params.put("packagestr", wechatParam.optString("package"));
                        params.put("prepayid", wechatParam.optString("prepayid"));
                        params.put("timestamp", wechatParam.optString("timestamp"));
                        String sign = wechatParam.optString("sign");
                        sendPayRequest(sign, params);
                    } else if (rcObj.optString("p") != null) {
                        ToastUtils.showShortToast(rcObj.optString("p"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON shows the retry toast here, as on the Alipay path.
                    ToastUtils.showShortToastRes(R.string.pay_fail_tryagain);
                }
            }
        });
    }

    /**
     * Unlike the prepay path, the package value here is always the fixed Sign=WXPay rather than a
     * server field.
     */
    private void payWithWxResult(WxParams.WxResult wxPayResult) {
        HashMap<String, String> params = new HashMap<>();
        params.put("noncestr", wxPayResult.noncestr);
        params.put("packagestr", "Sign=WXPay");
        params.put("prepayid", wxPayResult.prepayid);
        params.put("timestamp", wxPayResult.timestamp);
        sendPayRequest(wxPayResult.sign, params);
    }

    /**
     * 调用微信的支付
     */
    public void sendPayRequest(String sign, HashMap<String, String> params) {
        // Copies the map entries into the request with appId and partnerId; callers must use the
        // keys prepayid, noncestr, timestamp and packagestr, because an absent key leaves that
        // field null.
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = params.get("prepayid");
        req.nonceStr = params.get("noncestr");
        req.timeStamp = params.get("timestamp");
        req.packageValue = params.get("packagestr");
        req.sign = sign;
        // A false return from sendReq shows the retry toast; the payment result itself does not
        // come back through this class.
        if (!wxApi.sendReq(req)) {
            ToastUtils.showShortToastRes(R.string.pay_fail_tryagain);
        }
    }
}
