/*
 * Immutable bus event holding the Alipay result status string that AlipayManager posts.
 */
package com.dradenix.pay.event;

public class PayEvent {
    private String resultStatus;

    public PayEvent(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
