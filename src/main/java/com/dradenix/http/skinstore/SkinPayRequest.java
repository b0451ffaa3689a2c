/*
 * Builds one skin store request for the pay_result path. All four params are added in the
 * constructor, so each instance reports exactly one payment result.
 */
package com.dradenix.http.skinstore;

/**
 * Reports the result code of a skin payment.
 */
public class SkinPayRequest extends SkinStoreBaseRequest {

    public SkinPayRequest(String skinId, String orderNo, String resultCode, String snsId) {
        super("skinpay/json/pay_result");
        addParam("skin_id", skinId);
        addParam("order_no", orderNo);
        addParam("result_code", resultCode);
        addParam("sns_id", snsId);
    }
}
