// Stand-in for the Weibo SDK's WbAppInfo (com.sina.weibo.sdk.auth), which cannot be had here: the
// installed Weibo app, a legal one.
package com.sina.weibo.sdk.auth;

public class WbAppInfo {

    public boolean isLegal() {
        return true;
    }
}
