// Stand-in for the Weibo SDK's TextObject (com.sina.weibo.sdk.api), which cannot be had here.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String title;
    public String actionUrl;
    public String text;
}
