// Stand-in for the Weibo SDK's WbConnectErrorMessage (com.sina.weibo.sdk.auth), which cannot be had here.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
