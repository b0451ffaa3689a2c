// Stand-in for the Tencent X5 WebView (com.tencent.smtt.sdk.WebView), which cannot be had here: like
// X5, a FrameLayout holding a web view, here Android's own android.webkit.WebView. Only the members
// the app calls; each goes to the Android WebView, its clients get this view. A page (http or https)
// is loaded as X5 loads it, through the server setting (com.dradenix.tool.ServerConfig), with the
// page started, its title, its progress to 100 and the page finished (or the error) reported to the clients,
// which Robolectric's WebView never does; as Robolectric's WebView draws nothing, the page's text (its
// body, without hidden elements and images) is shown in a text view over it.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradenix.tool.ServerConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wraps Android's WebView in a FrameLayout and passes each call on to it, so the app's X5-style
 * clients get this view in their callbacks. Unlike X5, which renders pages itself, loadUrl also
 * fetches each http or https page on a background thread through ServerConfig.rewrite. It then
 * reports back on the main thread: the body's text goes into the TextView overlay, and the title,
 * progress 100 and page finished (or an error) go to whichever clients are set at that moment.
 */
public class WebView extends FrameLayout {
    private final android.webkit.WebView web;
    private final WebSettings settings;
    private final TextView text;
    private WebViewClient viewClient;
    private WebChromeClient chromeClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        web = new android.webkit.WebView(context);
        settings = new WebSettings(web.getSettings());
        addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        text = new TextView(context);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(final WebViewClient client) {
        viewClient = client;
        web.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, android.graphics.Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                client.onLoadResource(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        chromeClient = client;
        web.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                client.onShowCustomView(view, callback::onCustomViewHidden);
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, final android.webkit.JsResult result) {
                return client.onJsConfirm(WebView.this, url, message, new com.tencent.smtt.export.external.interfaces.JsResult() {
                    @Override
                    public void confirm() {
                        result.confirm();
                    }

                    @Override
                    public void cancel() {
                        result.cancel();
                    }
                });
            }
        });
    }

    public void addJavascriptInterface(Object object, String name) {
        web.addJavascriptInterface(object, name);
    }

    public void loadUrl(final String url) {
        web.loadUrl(url);
        if (url == null || !url.startsWith("http")) {
            return;  // a script (javascript:) runs in the page that is there
        }
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (viewClient != null) {
                viewClient.onPageStarted(this, url, null);
            }
        });
        new Thread(() -> {
            String error = null, html = null;
            try {
                HttpURLConnection page = (HttpURLConnection) new URL(ServerConfig.rewrite(url)).openConnection();
                try (InputStream in = page.getResponseCode() < 400 ? page.getInputStream() : page.getErrorStream()) {
                    if (in != null) {
                        html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            } catch (IOException e) {
                error = String.valueOf(e);
            }
            // Unlike a rendered page, only text is shown: the body with img tags and inline
            // display:none elements stripped. A failed fetch or empty stream leaves the text view
            // as it was.
            final String failed = error, body = failed == null && html != null
                    ? html.replaceAll("(?is).*<body[^>]*>|</body>.*|<img[^>]*>|<(\\w+)[^>]*display:\\s*none.*?</\\1>", "") : null;
            Matcher titled = body == null ? null : Pattern.compile("(?is)<title>(.*?)</title>").matcher(html);
            final String title = titled != null && titled.find() ? titled.group(1) : null;
            main.post(() -> {
                if (body != null) {
                    text.setText(Html.fromHtml(body).toString().trim());
                }
                if (failed != null && viewClient != null) {
                    // Any IOException, whether a timeout or an unknown host, is reported as
                    // ERROR_CONNECT with the exception's text, unlike X5, which gives a code for
                    // each kind of failure.
                    viewClient.onReceivedError(this, android.webkit.WebViewClient.ERROR_CONNECT, failed, url);
                }
                if (chromeClient != null && title != null) {
                    chromeClient.onReceivedTitle(this, Html.fromHtml(title).toString().trim());
                }
                if (chromeClient != null) {
                    chromeClient.onProgressChanged(this, 100);
                }
                if (viewClient != null) {
                    viewClient.onPageFinished(this, url);
                }
            });
        }, "x5-page").start();
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        web.evaluateJavascript(script, callback);
    }

    public void reload() {
        web.reload();
    }

    public String getUrl() {
        return web.getUrl();
    }

    public String getTitle() {
        return web.getTitle();
    }

    public boolean canGoBack() {
        return web.canGoBack();
    }

    public void goBack() {
        web.goBack();
    }

    public void clearCache(boolean includeDiskFiles) {
        web.clearCache(includeDiskFiles);
    }

    public void setDownloadListener(DownloadListener listener) {
        web.setDownloadListener(listener::onDownloadStart);
    }

    public void destroy() {
        web.destroy();
    }

    public void onPause() {
        web.onPause();
    }

    public void onResume() {
        web.onResume();
    }

    public void stopLoading() {
        web.stopLoading();
    }

    public int getContentHeight() {
        return web.getContentHeight();
    }

    public float getScale() {
        return web.getScale();
    }

    /** The vertical scroll of the page inside. */
    public int getWebScrollY() {
        return web.getScrollY();
    }
}
