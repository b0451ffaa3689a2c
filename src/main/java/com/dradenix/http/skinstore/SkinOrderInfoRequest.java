package com.dradenix.http.skinstore;

/**
 * Creates or reads the user's order of a skin (JSON {rc, order_no, is_pay, is_bindmobile, pay_money, banlance}).
 */
public class SkinOrderInfoRequest extends SkinStoreBaseRequest {

    public SkinOrderInfoRequest(String snsId, String skinId) {
        super("skinpay/json/order_info");
        addParam("sns_id", snsId);
        addParam("skin_id", skinId);
    }
}
