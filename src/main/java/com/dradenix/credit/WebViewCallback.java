/*
 * Callback for a web view host, called when a page starts, finishes or fails to load.
 */
package com.dradenix.credit;

import com.tencent.smtt.sdk.WebView;

public interface WebViewCallback {
    void onPageFinished2(WebView webview, String url);

    void onPageStarted(WebView webview, String url);

    void onPageError(WebView webview, String url);
}
