// Stand-in for the Tencent X5 WebViewClient (com.tencent.smtt.sdk), which cannot be had here: the
// page callbacks the app overrides, called by the stand-in WebView.
package com.tencent.smtt.sdk;

public class WebViewClient {

    /** False lets the web view load the url itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
