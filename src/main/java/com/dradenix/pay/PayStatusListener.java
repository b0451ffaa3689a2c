/*
 * Callback AlipayManager calls with the status after success or failure.
 */
package com.dradenix.pay;

public interface PayStatusListener {
    void onPayStatus(String paystatus, String paytype, int orderId);
}
