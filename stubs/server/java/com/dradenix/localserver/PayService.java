package com.dradenix.localserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Local server: the signed pay orders of pay.AlipayManager and pay.WechatPayManager (GET, full url
 * from the caller: http.skinstore AlipaySignRequest / WxPaySignRequest, http.oauth CustomUrlRequest /
 * RawUrlRequest). The server signs the order (Signature) as the pay provider's merchant key would; the
 * SDK stand-ins never pay it.
 * <ul>
 * <li>skinstore.example/pay_order?snsId&amp;skinId&amp;orderNo&amp;payType&amp;payMoney (fen): the
 * same order number keeps its order_id. payType 2 (Alipay): {order_id, good_id, alipay_param{sign,
 * order_info}, zfb_sign{orderinfo, sign}}, order_info naming out_trade_no="orderNo"; payType 1
 * (WeChat): {order_id, goods_id, wechat_param{noncestr, package, prepayid, timestamp, sign},
 * weixin_sign{noncestr, packages, prepayid, timestamp, sign}}; a missing orderNo or another payType
 * gets rc.c 1, but an Alipay order without one HTTP 500: AlipayManager.fetchAlipayParamsFromServer takes
 * only an HTTP error for a refusal.</li>
 * </ul>
 */
public class PayService {
    private final Map<String, Integer> orderIds = new HashMap<>();

    void routes(LocalServer server) {
        server.route("skinstore.example/pay_order", false, this::payOrder);
    }

    private synchronized Object payOrder(LocalServer.Req req) {
        String orderNo = req.query("orderNo");
        String payType = req.query("payType");
        if (orderNo == null || orderNo.isEmpty() || !("1".equals(payType) || "2".equals(payType))) {
            if ("2".equals(payType)) {
                throw new IllegalArgumentException("no order to pay");
            }
            return LocalServer.fail(1, "no order to pay");
        }
        Integer orderId = orderIds.computeIfAbsent(orderNo, k -> orderIds.size() + 1);
        String goods = String.valueOf(req.query("skinId"));
        JsonObject out = LocalServer.ok();
        out.addProperty("order_id", orderId);
        if ("2".equals(payType)) {
            String orderInfo = "partner=\"2088000000000000\"&seller_id=\"pay@skinstore.example\"&out_trade_no=\""
                    + orderNo + "\"&subject=\"skin " + goods + "\"&total_fee=\"" + yuan(req.query("payMoney"))
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
            String sign = Signature.sign(orderInfo);
            JsonObject alipay = new JsonObject();
            alipay.addProperty("order_info", orderInfo);
            alipay.addProperty("sign", sign);
            JsonObject zfb = new JsonObject();
            zfb.addProperty("orderinfo", orderInfo);
            zfb.addProperty("sign", sign);
            out.addProperty("good_id", goods);
            out.add("alipay_param", alipay);
            out.add("zfb_sign", zfb);
        } else {
            String prepayId = "wx" + orderNo;
            String nonce = Signature.sign(orderNo).substring(0, 16);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String sign = Signature.sign("noncestr=" + nonce + "&package=Sign=WXPay&prepayid=" + prepayId
                    + "&timestamp=" + timestamp).toUpperCase();
            JsonObject wechat = new JsonObject();
            wechat.addProperty("noncestr", nonce);
            wechat.addProperty("package", "Sign=WXPay");
            wechat.addProperty("prepayid", prepayId);
            wechat.addProperty("timestamp", timestamp);
            wechat.addProperty("sign", sign);
            JsonObject weixin = wechat.deepCopy();
            weixin.add("packages", weixin.remove("package"));
            out.addProperty("goods_id", goods);
            out.add("wechat_param", wechat);
            out.add("weixin_sign", weixin);
        }
        return out;
    }

    /** "150" (fen) -> "1.50" */
    private static String yuan(String fen) {
        int f = fen == null ? 0 : Integer.parseInt(fen);
        return f / 100 + "." + String.format("%02d", f % 100);
    }
}
