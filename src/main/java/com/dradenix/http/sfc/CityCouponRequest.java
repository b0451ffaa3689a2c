/*
 * Coupon request for one city, sending the id under the key cityID.
 */
package com.dradenix.http.sfc;

public class CityCouponRequest extends CouponBaseRequest {
    public CityCouponRequest(int cityId) {
        addParam("cityID", cityId);
    }
}
