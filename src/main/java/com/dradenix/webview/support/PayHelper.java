package com.dradenix.webview.support;

import android.app.Activity;
import android.net.Uri;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.mall.PayReturnRequest;
import com.dradenix.http.mall.data.PayBackParam;
import com.dradenix.pay.AlipayManager;
import com.dradenix.pay.PayResultListener;
import com.dradenix.pay.WechatPayManager;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.webview.bridge.BridgeWebView;

/**
 * The links of the mall's own pages (appkey=client) in the browser. A pay link (appaction=pay;
 * paytype 1 Alipay, 0 WeChat, as the pages' bridge pay) answers the order's signed pay parameters,
 * which are paid at once; the pay result is reported to the mall (PayReturnRequest), then the page
 * reloads. Other links load.
 */
public class PayHelper {
    private Activity activity;
    private BridgeWebView webView;
    private boolean pendingPay;
    private WechatPayManager wechatPay;

    public PayHelper(Activity activity, BridgeWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void handlePayUrl(BridgeWebView view, String url) {
        Uri uri = Uri.parse(url);
        if (!"pay".equals(uri.getQueryParameter("appaction"))) {
            view.loadUrl(ServerConfig.rewrite(url));
        } else if ("1".equals(uri.getQueryParameter("paytype"))) {
            pendingPay = true;
            AlipayManager alipay = new AlipayManager(activity);
            alipay.setResultListener(new PayResultListener() {
                @Override
                public void onPayResult(String resultStatus, String outOrderId, String return_string, int result_success) {
                    sendPayResult(resultStatus, 1, outOrderId, 0);
                }
            });
            alipay.fetchAlipayParams(url);
        } else {
            pendingPay = true;
            wechatPay = new WechatPayManager();
            wechatPay.requestWxPayParams(url);
        }
    }

    /** True from a pay link until its result is sent. */
    public boolean hasPendingPay() {
        return pendingPay;
    }

    /**
     * Reports a pay result to the mall: the pay SDK's result code, the pay type, the provider's order
     * number (unused by the mall), the mall's order id (a WeChat pay's is the one its parameters gave).
     */
    public void sendPayResult(String clientCode, int payType, String outOrderId, int orderId) {
        pendingPay = false;
        if (payType == 0 && wechatPay != null) {
            orderId = wechatPay.getOrderId();
        }
        new PayReturnRequest(new ProcessPrefer().getSessionId(), clientCode, payType, orderId).enqueueWithCallback(new MJHttpCallback<PayBackParam>() {
            @Override
            public void onSuccess(PayBackParam result) {
                webView.reload();
            }

            @Override
            public void onFailed(Exception e) {
                webView.reload();
            }
        });
    }
}
