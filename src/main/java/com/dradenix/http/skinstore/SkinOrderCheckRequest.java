package com.dradenix.http.skinstore;

/**
 * Checks a skin order after payment (JSON {rc, ...}).
 */
public class SkinOrderCheckRequest extends SkinStoreBaseRequest {

    public SkinOrderCheckRequest(String skinId, String orderNo, String snsId) {
        super("skinpay/json/check_order");
        addParam("skin_id", skinId);
        addParam("order_no", orderNo);
        addParam("sns_id", snsId);
    }
}
