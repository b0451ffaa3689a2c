// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), which cannot be had here.
// Only the members the app calls. No payment is ever made: pay answers as the SDK does when the
// user cancels the payment (resultStatus 6001), whatever the order.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks while the payment runs on a device; answers "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={The user cancelled the payment.};result={}";
    }
}
