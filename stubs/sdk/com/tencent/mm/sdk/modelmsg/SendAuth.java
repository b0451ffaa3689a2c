// Stand-in for the WeChat SDK's SendAuth (com.tencent.mm.sdk.modelmsg), which cannot be had here:
// the sign-in request and WeChat's answer (the code to sign in with).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
