// Stand-in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.modelmsg), which cannot be had here.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
