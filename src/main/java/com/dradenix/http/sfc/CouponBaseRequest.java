/*
 * Base for coupon requests: fixes the path to json/coupon and keeps toasts off.
 */
package com.dradenix.http.sfc;

public abstract class CouponBaseRequest extends SfcRequest {
    protected CouponBaseRequest() {
        super("json/coupon");
        setToastEnabled(false);
    }
}
