// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase), which cannot be had here:
// the base of the requests sent through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
