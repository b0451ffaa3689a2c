// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase), which cannot be had here:
// the base of the answers WeChat hands back to the app's WXEntryActivity.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
