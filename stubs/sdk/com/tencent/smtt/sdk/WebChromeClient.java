// Stand-in for the Tencent X5 WebChromeClient (com.tencent.smtt.sdk), which cannot be had here: the
// callbacks the app overrides, called by the stand-in WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
