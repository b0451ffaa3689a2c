/*
 * Shows an article in a web view as the header row of a comment list built on FeedDetailsAdapter,
 * and passes the page's share data back to the app. Creating the header holder inflates the web
 * view, stores it in the adapter's webView field and configures it, so loadUrlWhenReady and
 * getWebView only see a view once that holder exists. Link taps inside the page go through
 * PageClient: web schemes stay in the same view, and other schemes go to an external activity.
 * When a page finishes and its URL carries appshare=1, the page is asked to call setShareContent
 * on the ShareJS object registered as "jsObj", and then the share listener is notified.
 * setShareEnabled must be called before the header holder is built for that object to be
 * registered.
 */
package com.dradenix.mjweather.feed.adapter;

import com.dradenix.tool.ServerConfig;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.http.fdsapi.entity.ShareJS;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.view.FeedDetailWebView;
import android.support.v7.widget.RecyclerView;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

public class FeedDetailAdapter extends FeedDetailsAdapter {
    private FeedDetailWebView webView;
    /**
     * Read only in configureWebView, so it affects only a web view configured after it is set.
     */
    private boolean shareEnabled;
    /**
     * Set only by addShareJsInterface; it stays null when sharing was not enabled, and
     * onShareJsReady then receives that null.
     */
    private ShareJS shareJs;
    private ShareJsListener shareListener;

    public FeedDetailAdapter(Context context, List<FeedComment.Comment> commentList, CommonAdView adView) {
        super(context, commentList, adView);
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    @Override
    RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.details_item_webview, parent, false);
        return new WebViewHolder(view);
    }

    /**
     * Loads the URL, passed through ServerConfig.rewrite, once the header web view exists. Until
     * then it re-posts itself on the given view every 300 ms, with no limit on the number of
     * attempts.
     */
    public void loadUrlWhenReady(final String url, final View view) {
        if (webView != null) {
            webView.loadUrl(ServerConfig.rewrite(url));
        } else {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadUrlWhenReady(url, view);
                }
            }, 300);
        }
    }

    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // getDir creates this app-private directory if it does not exist yet, and its path backs
        // the web view's database storage.
        String path = context.getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(path);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLightTouchEnabled(true);
        ProcessPrefer processPrefer = new ProcessPrefer();
        // Appends " weatherapp/" followed by the stored version to the default user agent string.
        String VERSION = processPrefer.getString(ProcessPrefer.KeyConstant.VERSION, "");
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " weatherapp/" + VERSION);
        settings.setDomStorageEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // Sharing is decided here, when the holder configures the view, so changing shareEnabled
        // afterwards neither adds nor removes the interface.
        if (shareEnabled) {
            addShareJsInterface();
        }
    }

    @SuppressLint("AddJavascriptInterface")
    private void addShareJsInterface() {
        // The page reaches this object as window.jsObj, and the script built in onPageFinished
        // depends on that name.
        shareJs = new ShareJS();
        // Uses the adapter's webView field rather than a parameter, which is why WebViewHolder
        // assigns that field before it calls configureWebView.
        webView.addJavascriptInterface(shareJs, "jsObj");
    }

    /**
     * http and https URLs stay in the same web view. Any other scheme becomes an ACTION_VIEW
     * intent, which is started only when some activity resolves it and is dropped silently
     * otherwise.
     */
    private void openUrl(WebView webView, String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            webView.loadUrl(ServerConfig.rewrite(url));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(webView.getContext().getPackageManager()) != null) {
                webView.getContext().startActivity(intent);
            }
        }
    }

    /**
     * 监听shareObject调用
     */
    public interface ShareJsListener {
        /**
         * @param shareJs 准备就绪的ShareJs
         */
        void onShareJsReady(ShareJS shareJs);
    }

    public void setShareListener(ShareJsListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Holder for the header row; constructing it is what makes the adapter's web view available.
     */
    class WebViewHolder extends RecyclerView.ViewHolder {
        private FeedDetailWebView webView;

        public WebViewHolder(View view) {
            super(view);
            webView = (FeedDetailWebView) view.findViewById(R.id.webview);
            // Must run before configureWebView, because addShareJsInterface reads this field; each
            // new holder replaces the adapter's reference with its own view.
            FeedDetailAdapter.this.webView = webView;
            configureWebView(webView);
        }
    }

    /**
     * Returns null until the header holder has been created.
     */
    public FeedDetailWebView getWebView() {
        return webView;
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Forwards the page's 0–100 load progress to the listener inherited from the base
            // adapter, when one is set.
            if (listener != null) {
                listener.onCountChanged(progress);
            }
        }

        /**
         * Returning true tells the web view that this dialog handles the confirm, so the page
         * waits until confirm or cancel is called on result.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            b.setTitle("带选择的对话框");
            b.setMessage(message);
            b.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            b.setNeutralButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            // Not cancellable, so the dialog can close only through one of its two buttons, and
            // the result is therefore always resolved.
            b.setCancelable(false);
            b.create();
            b.show();
            return true;
        }
    }

    private class PageClient extends WebViewClient {

        /**
         * Every navigation is handed to openUrl and true is returned, so the web view never
         * follows a link on its own.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            openUrl(view, url);
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (view instanceof FeedDetailWebView) {
                ((FeedDetailWebView) view).loading = true;
            }
            // Only pages whose URL contains appshare=1 are asked for share content. The script
            // reads five elements by id and passes their innerHTML or image src to
            // jsObj.setShareContent.
            if (url.contains("appshare=1")) {
                // 将文章标题，文章摘要和缩略图传回来
                String js = "javascript:window.jsObj.setShareContent(document.getElementById('app_title').innerHTML," +
                        "document.getElementById('app_desc').innerHTML," +
                        "document.getElementById('app_link').innerHTML," +
                        "document.getElementById('app_img_url').src," +
                        "document.getElementById('app_big_img_url').src)";
                view.loadUrl(js);
            }
            // Runs after every finished page, whether or not appshare=1 was present.
            if (shareListener != null) {
                shareListener.onShareJsReady(shareJs);
            }
        }
    }
}
