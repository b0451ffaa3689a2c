// Stand-in for the Tencent X5 DownloadListener (com.tencent.smtt.sdk), which cannot be had here: as
// Android's DownloadListener, called by the stand-in WebView.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
