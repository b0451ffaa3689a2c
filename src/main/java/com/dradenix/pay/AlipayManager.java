/*
 * Starts an Alipay payment and reports its outcome. fetchAlipayParams and
 * fetchAlipayParamsFromServer each get a sign and an order string from a URL and pass them to
 * payWithAlipay, which runs the SDK call on a new thread and sends the raw result to payHandler.
 * payHandler posts a PayEvent on the bus, shows a toast and notifies at most one of the two
 * listeners. The Activity given to the constructor is the one the SDK call runs against.
 */
package com.dradenix.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dradenix.bus.BusManager;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.mall.data.AlipayParams;
import com.dradenix.http.oauth.CustomUrlRequest;
import com.dradenix.http.skinstore.AlipaySignRequest;
import com.dradenix.pay.event.PayEvent;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayManager extends PayBase {
    protected String orderId;
    protected int payType;
    protected PayStatusListener payListener;
    protected PayResultListener resultListener;

    private HashMap<String, String> extraParams = new HashMap<>();
    private Activity activity;

    /**
     * Build this on a thread with a Looper: the no-argument Handler in payHandler binds to the
     * constructing thread's Looper, and all result handling runs there.
     */
    public AlipayManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Requests an AlipayParams object; when OK() is true its zfb_sign supplies sign and orderinfo,
     * otherwise the text in rc.p is shown as a toast.
     */
    public void fetchAlipayParams(String url) {
        new CustomUrlRequest(url).enqueueWithCallback(new MJHttpCallback<AlipayParams>() {
            @Override
            public void onSuccess(AlipayParams alipayParams) {
                if (alipayParams.OK()) {
                    payWithAlipay(alipayParams.zfb_sign.sign, alipayParams.zfb_sign.orderinfo);
                } else {
                    ToastUtils.showShortToast(alipayParams.rc.p);
                }
            }

            @Override
            public void onFailed(Exception e) {
                Toast.makeText(context, R.string.pay_fail_tryagain, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A second route to payWithAlipay: the body is read as a raw string and parsed by hand rather
     * than mapped to AlipayParams.
     */
    public void fetchAlipayParamsFromServer(String url) {
        new AlipaySignRequest(url).enqueueWithCallback2(new MJHttpCallback2() {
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
                Toast.makeText(context, R.string.pay_fail_tryagain, Toast.LENGTH_LONG).show();
            }

            public String readBody(Response response) throws IOException {
                return response.body().string();
            }

            public void handleBody(String body) {
                try {
                    JSONObject root = new JSONObject(body);
                    // getJSONObject throws when alipay_param is absent, which lands in the retry
                    // toast; a missing sign or order_info inside it becomes an empty string
                    // through optString.
                    JSONObject alipay_param = root.getJSONObject("alipay_param");
                    payWithAlipay(alipay_param.optString("sign"), alipay_param.optString("order_info"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.pay_fail_tryagain, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //调用支付宝完毕后，付款完成，或者重试，取消，再次回到这里
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();
                    // Posted for every status before branching, including the 8000 case that
                    // reaches no listener.
                    BusManager.getInstance().post(new PayEvent(resultStatus));

                    // On 9000 payListener is preferred; resultListener is called only when
                    // payListener is null, and it gets 1 as the success flag.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, R.string.pay_success,
                                Toast.LENGTH_SHORT).show();
                        if (payListener != null) {
                            payListener.onPayStatus(resultStatus, orderId, payType);
                        } else if (resultListener != null) {
                            resultListener.onPayResult(resultStatus, payResult.getOutOrderId(), payResult.getReturnString(), 1);
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(context, R.string.pay_result_wait, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(context, R.string.pay_fail_tryagain, Toast.LENGTH_SHORT)
                                .show();
                        if (payListener != null) {
                            payListener.onPayStatus(resultStatus,orderId, payType);
                        } else if (resultListener != null) {
                            resultListener.onPayResult(resultStatus, payResult.getOutOrderId(), payResult.getReturnString(), 0);
                        }
                    }
                    break;
            }
        }
    };


    /**
     * PayTask.pay blocks until the Alipay flow ends, so each call starts its own thread and hands
     * the result string back through payHandler with what set to 1.
     */
    public void payWithAlipay(final String sign, final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                String encode = null;
                try {
                    encode = URLEncoder.encode(sign, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                // Appends the quoted, URL-encoded sign and the sign type to the order string; for
                // orderInfo a=1 and sign x+y the result is a=1&sign="x%2By"&sign_type="RSA".
                String alipayInfo = orderInfo + "&" + "sign=\""
                        + encode + "\"" + "&" + getSignType();

                PayTask alipay = new PayTask(activity);
                Logger.debug("paylog", alipayInfo);
                String result = alipay.pay(alipayInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * sign_type="RSA"
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    public void setPayListener(PayStatusListener listener) {
        payListener = listener;
    }

    public void setResultListener(PayResultListener listener) {
        resultListener = listener;
    }
}
