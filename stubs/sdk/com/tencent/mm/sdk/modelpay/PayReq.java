// Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay), which cannot be had here:
// a WeChat Pay request built from the server-signed prepay order.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
