package com.dradenix.webview.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import com.dradenix.tool.ServerConfig;
import com.tencent.smtt.sdk.DownloadListener;

/**
 * Downloads the files that pages link to (the web view's downloads, and the pages' download requests
 * that are not direct) with the system's download manager, into the public Download folder with a
 * notification.
 */
public class PageLoader {
    private Context context;

    public PageLoader(Context context) {
        this.context = context;
    }

    public DownloadListener getDownloadListener() {
        return new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (!URLUtil.isNetworkUrl(url)) {
                    return;
                }
                load(Uri.parse(url), URLUtil.guessFileName(url, contentDisposition, mimetype));
            }
        };
    }

    public void load(Uri uri, String name) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ServerConfig.rewrite(uri.toString())));
        request.setTitle(name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
