/*
 * Shows a web search result page in a full-screen WebView, with a title bar and a horizontal
 * load-progress bar. onCreate builds the views first. loadIntentUrl then picks the target: either
 * a search URL built from the "keyword" extra or the "h5_url" extra, and the latter wins when both
 * are present. The inner chrome client drives the progress bar and answers script confirm prompts
 * with a native dialog. The inner view client keeps every navigation inside this WebView and
 * offers a retry-or-close dialog on load errors.
 */
package com.garvenia.searchweather.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dradenix.base.MJActivity;
import com.dradenix.circleprogress.HorizontalProgress;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ServerConfig;
import com.dradenix.webview.bridge.BridgeWebView;
import com.garvenia.searchweather.R;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLEncoder;

public class SearchBaiduResultActivity extends MJActivity {
    private String keyword;
    private String url;
    private BridgeWebView webView;
    private HorizontalProgress progressBar;
    private MJTitleBar titleBar;

    public SearchBaiduResultActivity() {
    }

    /**
     * Builds the mobile search URL by splicing the URL-encoded keyword into a fixed query string;
     * for example "rain today" is inserted as "rain+today". If encoding fails, encodeUrl returns
     * an empty string and the word parameter is left empty.
     */
    private String buildSearchUrl(String searchKeyword) {
        String baiduUrl = "http://m.baidu.com/s?from=BAIDU_FROM_ID&word=" + encodeUrl(searchKeyword) + "&appshare" +
                "=0";
        return baiduUrl;
    }

    /**
     * Uses UTF-8 form encoding, so spaces become "+" and reserved characters become percent
     * escapes. Any exception is printed and swallowed, which leaves the result as "".
     */
    public static String encodeUrl(String url) {
        String result = "";
        try {
            result = URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_weather_webview);
        // initView must run before loadIntentUrl because loading dereferences webView, which
        // initWebView assigns.
        this.initView();
        this.loadIntentUrl();
    }

    protected void initView() {
        this.initWebView();
        this.initTitleBar();
        // titleBar is only assigned in initTitleBar, so this line relies on that call coming
        // first.
        this.titleBar.setTitleText(R.string.more_search_content);
    }

    protected void initTitleBar() {
        this.titleBar = (MJTitleBar) this.findViewById(R.id.rl_title_bar_baidu);
    }

    protected void loadIntentUrl() {
        this.keyword = this.getIntent().getStringExtra("keyword");
        if (this.keyword != null && !this.keyword.equals("")) {
            this.url = this.buildSearchUrl(this.keyword);
        }

        // This is read after the keyword, so a non-empty h5_url overwrites the search URL built
        // above.
        String intentUrl = this.getIntent().getStringExtra("h5_url");
        if (intentUrl != null && !intentUrl.equals("")) {
            Log.i("TempTest", "h5_url = " + intentUrl);
            this.url = intentUrl;
        }

        // Whichever URL was chosen is passed through ServerConfig.rewrite before loading.
        this.webView.loadUrl(ServerConfig.rewrite(this.url));
    }

    protected void initWebView() {
        this.progressBar = (HorizontalProgress) this.findViewCompat(R.id.progress_bar);
        this.progressBar.setBackgroundColor(CommonUtils.getColorById(R.color.progress_bk));
        this.progressBar.setProgressColor(CommonUtils.getColorById(R.color.progress_bk_progress));
        this.webView = (BridgeWebView) this.findViewById(R.id.web_view);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Mode 0 opens the app-private "database" directory, which is then given to the WebView as
        // its database path.
        String dir = this.getApplicationContext().getDir("database", 0).getPath();
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(dir);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLightTouchEnabled(true);
        // Appends an app tag and the app version to the WebView's default user agent, keeping the
        // original string in front.
        this.webView.getSettings().setUserAgentString(this.webView.getSettings().getUserAgentString() + " mojia/" +
                DeviceUtil.getAppVersion());
        webSettings.setDomStorageEnabled(true);
        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.setWebViewClient(new SearchBaiduResultActivity.SearchWebViewClient());
        SearchBaiduResultActivity.SearchChromeClient chromeClient = new SearchBaiduResultActivity
                .SearchChromeClient();
        this.webView.setWebChromeClient(chromeClient);
        this.webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    protected void onDestroy() {
        super.onDestroy();
        this.webView.destroy();
    }

    private class SearchChromeClient extends WebChromeClient {
        private SearchChromeClient() {
        }

        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }

        public void onProgressChanged(WebView webView, int newProgress) {
            // Visibility follows each update: the bar hides exactly at 100 and reappears for any
            // lower value, so a new navigation shows it again.
            if (SearchBaiduResultActivity.this.progressBar != null) {
                SearchBaiduResultActivity.this.progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    SearchBaiduResultActivity.this.progressBar.setVisibility(View.GONE);
                } else {
                    SearchBaiduResultActivity.this.progressBar.setVisibility(View.VISIBLE);
                }
            }

            super.onProgressChanged(webView, newProgress);
        }

        /**
         * Returning true tells the WebView the prompt is handled here, and the script waits until
         * one of the buttons calls confirm or cancel on result. setCancelable(false) means the
         * dialog cannot be dismissed without answering.
         */
        public boolean onJsConfirm(WebView webView, String url, String message, final JsResult result) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SearchBaiduResultActivity
                    .this);
            builder.setTitle("带选择的对话框");
            builder.setMessage(message);
            builder.setPositiveButton(17039370, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setNeutralButton(17039360, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }
    }

    private class SearchWebViewClient extends WebViewClient {
        private MJDialog errorDialog;

        private SearchWebViewClient() {
        }

        /**
         * Every link is loaded again in this same view after passing through ServerConfig.rewrite.
         * Returning true stops the WebView from also loading the original URL itself.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(ServerConfig.rewrite(url));
            return true;
        }

        public void onReceivedError(WebView webView, int errorCode, String description, final String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // Errors that arrive while the activity is finishing are ignored.
            if (!SearchBaiduResultActivity.this.isFinishing()) {
                // The dialog is built once and reused for later errors, so its retry button keeps
                // the failingUrl captured at the first error. The negative button closes the
                // activity.
                if (this.errorDialog == null) {
                    this.errorDialog = (new ConfirmDialogBuilder.BasicBuilder(SearchBaiduResultActivity.this)).setTitle(R.string.first_run_dlg_title).setContent(R.string.network_exception).setPositiveText(R.string.retry).setNegativeText(R.string.cancel).setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                        public void onClick(MJDialog dialog, ETypeAction action) {
                            SearchWebViewClient.this.reloadPage(failingUrl);
                        }
                    }).setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                        public void onClick(MJDialog dialog, ETypeAction action) {
                            SearchBaiduResultActivity.this.finish();
                        }
                    }).create();
                }

                this.errorDialog.show();
            }

        }

        /**
         * Loads the URL directly, without the ServerConfig.rewrite step that
         * shouldOverrideUrlLoading applies.
         */
        protected void reloadPage(String url) {
            SearchBaiduResultActivity.this.webView.loadUrl(url);
        }

        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }
    }
}
