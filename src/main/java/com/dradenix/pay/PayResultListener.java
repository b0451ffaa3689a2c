package com.dradenix.pay;

/**
 * Only AlipayManager calls this: 1 for status "9000", 0 for failures, never for "8000".
 */
public interface PayResultListener {
    /**
     * @param result_success 1:pay is ok, 0:pay is failed
     */
    void onPayResult(String resultStatus,String outOrderId,String return_string,int result_success);
}
