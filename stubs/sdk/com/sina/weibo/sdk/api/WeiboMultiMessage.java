// Stand-in for the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api), which cannot be had here.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
