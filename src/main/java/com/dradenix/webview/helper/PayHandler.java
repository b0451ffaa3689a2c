/*
 * Starts a payment from a JSON request sent by a web page and reports the result through a static
 * StringCallback. handlePayData reads data.type and data.pay_data, and decodes pay_data with
 * JsStringUtil.decode and then Base64 into a UTF-8 JSON string. It sends type 1 to the
 * AlipayManager path and type 0 to the WechatPayManager path. Both paths store order_id and
 * paytype in public fields. Only the AlipayManager path registers a listener that echoes those
 * fields, so setPayCallback must be called before that payment completes.
 */
package com.dradenix.webview.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.dradenix.pay.AlipayManager;
import com.dradenix.pay.PayResultListener;
import com.dradenix.pay.WechatPayManager;
import com.dradenix.webview.callback.StringCallback;
import com.dradenix.webview.util.Base64Coder;
import com.dradenix.webview.util.JsStringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHandler {
  private Activity activity;
  public String orderId;
  public String payType;
  /**
   * Static, so a callback set through any instance is shared by every PayHandler and stays set
   * until it is replaced.
   */
  public static StringCallback payCallback;

  public PayHandler(Activity activity) {
    this.activity = activity;
    }

  public void handlePayData(String payParams) {
    // Starts at 10, which matches neither branch below. If parsing or decoding fails, payData
    // stays null and no payment starts. A missing type reads as 0 through optInt.
    int payType = 10;
    String payData = null;
    try {
      JSONObject paraObj = new JSONObject(payParams);
      JSONObject dataObj = paraObj.optJSONObject("data");
      payType = dataObj.optInt("type");
      String payDataStr = dataObj.optString("pay_data");
      payData = new String(Base64Coder.decode(JsStringUtil.decode(payDataStr), 0), "UTF-8");
      } catch (Exception e) {
      e.printStackTrace();
      }
    if (payType == 1 && payData != null) {
      startAlipayPay(payData);
      } else if (payType == 0 && payData != null) {
      startWeixinPay(payData);
      }
    }

  /**
   * Copies the weixin_sign fields into the map passed to WechatPayManager, storing the JSON key
   * "package" under "packagestr".
   */
  private void startWeixinPay(String payData) {
    try {
      JSONObject data = new JSONObject(payData);
      orderId = data.optString("order_id");
      payType = data.optString("paytype");
      JSONObject signObj = data.optJSONObject("weixin_sign");
      HashMap<String, String> weixinSign = new HashMap<String, String>();
      weixinSign.put("prepayid", signObj.optString("prepayid"));
      weixinSign.put("noncestr", signObj.optString("noncestr"));
      weixinSign.put("timestamp", signObj.optString("timestamp"));
      weixinSign.put("packagestr", signObj.optString("package"));
      WechatPayManager manager = new WechatPayManager();
      manager.sendPayRequest(signObj.optString("sign"), weixinSign);
      } catch (JSONException e) {
      e.printStackTrace();
      }
    }

  private void startAlipayPay(String payData) {

    try {
      JSONObject data = new JSONObject(payData);
      orderId = data.optString("order_id");
      payType = data.optString("paytype");
      JSONObject signObj = data.optJSONObject("zfb_sign");
      String orderInfo = signObj.optString("orderinfo");
      String sign = signObj.optString("sign");
      // sign and orderinfo are both required; if either is empty, the method returns without
      // starting a payment or calling payCallback.
      if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(orderInfo)) {
        return;
        }
      AlipayManager manager = new AlipayManager(this.activity);
      manager.setResultListener(new PayResultListener() {
        @Override
        public void onPayResult(String status, String memo, String result, int resultStatus) {
          JSONObject data = new JSONObject();
          try {
            JSONObject resultData = new JSONObject();
            resultData.put("status", status);
            resultData.put("memo", memo);
            resultData.put("result", result);
            data.put("code", resultStatus);
            data.put("data", resultData);
            data.put("order_id", orderId);
            data.put("paytype", payType);
            data.put("clientcode", status);
            payCallback.onMessage(data.toString());

            } catch (JSONException e) {
            e.printStackTrace();
            }
          }
        });
      manager.payWithAlipay(sign, orderInfo);
      } catch (Exception e) {
      e.printStackTrace();
      }
    }

  public void setPayCallback(StringCallback callback) {
    this.payCallback = callback;
    }
  }
