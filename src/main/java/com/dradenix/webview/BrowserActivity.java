/*
 * Hosts an in-app web page in a bridge-enabled WebView with a title bar, progress bar, status
 * layout and optional sensor-driven rotation. onCreate posts a message to reloadHandler, which
 * builds the views and wires the WebView clients and helpers, then resolves the URL from the
 * launch intent and loads it; onNewIntent repeats the resolve-and-load step for a new URL. Each
 * navigation from the page goes through handleUrl, which sends it to payment handling, a reload in
 * place, the bridge or an external app. A finished page flushes queued bridge messages. Event-bus
 * subscribers feed payment results, share content and login state back into the page, and share
 * clicks end in ShareHandler, which opens the share dialog with the shareData field.
 */
package com.dradenix.webview;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEvents;
import com.dradenix.circleprogress.HorizontalProgress;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.model.IntHolder;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.log.Logger;
import com.dradenix.webview.bridge.BridgeWebView;
import com.dradenix.webview.bridge.DefaultBridgeHandler;
import com.dradenix.webview.callback.ActionCallback;
import com.dradenix.webview.callback.ShareDataCallback;
import com.dradenix.webview.callback.ShareDataHolder;
import com.dradenix.webview.data.WebShareData;
import com.dradenix.webview.download.PageLoader;
import com.dradenix.webview.helper.JsApiRegistrar;
import com.dradenix.webview.support.PayHelper;
import com.dradenix.webview.support.ShareHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowserActivity extends MJActivity {
    /**
     * URL resolved by handleIntent; it is reused for share lookups, for the reload on request code
     * 300 and for the timing events.
     */
    private String targetUrl;
    /**
     * Last title reported by the page; updateTitleBar checks it to decide whether the shop action
     * replaces the share action.
     */
    private String pageTitle;
    private BridgeWebView webView;

    private MJTitleBar titleBar;
    private HorizontalProgress progressBar;
    /**
     * Created during field initialization with this activity; initWebView uses it only to supply
     * the WebView's download listener.
     */
    private PageLoader pageLoader = new PageLoader(this);
    /**
     * Exposed to the page under the name Android; also holds the share text that jsShare and the
     * page's own calls fill in.
     */
    private JsInterface jsInterface;
    private JsApiRegistrar webPageHelper;
    private PayHelper payHelper;

    /**
     * Written by the share-data callback just before ShareHandler is signalled; ShareHandler reads
     * it when its message runs.
     */
    private ShareData shareData;
    private ShareHandler shareHandler;
    private ShareHelper shareHelper;
    /**
     * Intent extra key; only the value FROM_FEEDDETAILSACTIVITY changes behaviour, by hiding the
     * title bar's back icon.
     */
    public static final String FROM_STATE = "from_state";
    public static final String FROM_FEEDDETAILSACTIVITY = "from_feeddetailsactivity";


    private MJMultipleStatusLayout statusLayout;

    /**
     * Set once in onCreate; it is the base for the load-time event on every page finish and for
     * the stay-time events in onDestroy.
     */
    private long startTime;

    /**
     * Cached configuration orientation, compared in onConfigurationChanged so that only real
     * changes are logged.
     */
    private int orientation;

    /**
     * True only while the current URL contains rotation=1; the sensor listener ignores every
     * reading while it is false.
     */
    private boolean autoRotate;
    private OrientationSensorListener listener;

    private SharedPreferences preferences;

    /**
     * Prefix for h5_jump deep links; the link's raw query string is appended to it unchanged.
     */
    private String h5BaseUrl = "http://cdn.sample.example/html5/sample_app/openapp/index.html?";
    private String myShopUrl = "http://mall.sample.example/myshop/index?appkey=client";
    /**
     * handleUrl tests returnScheme before appScheme, because every URL starting with returnScheme
     * also starts with appScheme.
     */
    private String appScheme = "yy://";
    private String returnScheme = "yy://return/";

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the live resources configuration rather than newConfig, and updates the cache only
        // when it differs; any exception is logged instead of being thrown out of the callback.
        try {
            // 检查实际方向
            if (getResources().getConfiguration().orientation != orientation) {
                Logger.info("BrowserActivity", "onConfigurationChanged orientation changed new orientation:" + getResources().getConfiguration().orientation);
                orientation = getResources().getConfiguration().orientation;
            }
        } catch (Exception e) {
            Logger.error("BrowserActivity", e);
        }
    }

    /**
     * Runs view setup, intent handling and title in that order: handleIntent needs webView and
     * statusLayout from initViews, and updateTitle needs titleBar.
     */
    private Handler reloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            initViews();
            handleIntent(getIntent());
            updateTitle();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // Starts locked to portrait; only the rotation=1 sensor path requests another orientation
        // later.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        preferences = PreferenceManager.getDefaultSharedPreferences(AppContext
                .getContext());

        // Setup is deferred to reloadHandler, so it runs after onCreate returns; shareHandler and
        // startTime below are already assigned by then.
        reloadHandler.sendEmptyMessage(0);
        shareHandler = new ShareHandler();

        startTime = System.currentTimeMillis();
        CrashReport.setUserSceneTag(AppContext.getContext(), 3702);

		/**
         * 初始化时就把方向存起来
		 */
        orientation = getResources().getConfiguration().orientation;
    }

    private void initViews() {
        progressBar = (HorizontalProgress) findViewCompat(R.id.progressBar_webView);
        progressBar.setBackgroundColor(CommonUtils.getColorById(R.color.progress_bk));
        progressBar.setProgressColor(CommonUtils.getColorById(R.color.progress_bk_progress));
        webView = (BridgeWebView) findViewCompat(R.id.wv);
        titleBar = (MJTitleBar) findViewCompat(R.id.mj_title_bar);
        statusLayout = (MJMultipleStatusLayout) findViewCompat(R.id.status_layout);
        titleBar.setMatchStatusBar(true);
        jsInterface = new JsInterface();
        // Registered before initWebView so JsApiRegistrar and ShareHelper get the same jsInterface
        // instance that the page calls.
        webView.addJavascriptInterface(jsInterface, "Android");
        Intent intent = getIntent();
        // A missing from_state extra keeps the back icon; only an exact match hides it.
        if (intent != null && FROM_FEEDDETAILSACTIVITY.equals(intent.getStringExtra(FROM_STATE))) {
            titleBar.hideBackIcon();
        }
        initWebView();


    }

    /**
     * 创建我的商城 action，点击跳转到我的商城
     */
    private MJTitleBar.Action createMyShopAction() {
        return new MJTitleBar.TextAction(R.string.myshop) {
            @Override
            public void onActionClick(View view) {
                // Logged-in users go straight to the rewritten shop URL; others are sent to login,
                // and eventLoginSuccess later injects the session into the page.
                if (AccountProvider.getInstance().isLogin()) {
                    webView.loadUrl(ServerConfig.rewrite(myShopUrl));
                } else {
                    /**
                     * 跳转到登录界面
                     */
                    AccountProvider.getInstance().startLoginActivity(BrowserActivity.this);
                }
            }
        };
    }

    /**
     * 创建分享 action，点击弹出分享弹窗
     */
    private MJTitleBar.Action createShareAction() {
        return new MJTitleBar.IconAction(R.drawable.share_selector) {
            @Override
            public void onActionClick(View view) {
                // If jsShare has already delivered share content, the flag is consumed and the
                // data is fetched at once; otherwise the page is first asked for its share content
                // and the fetch runs in that completion callback. Either way the result lands in
                // shareData and message 0 on ShareHandler opens the dialog.
                if (shareHelper != null) {
                    if (shareReady) {
                        shareReady = false;
                        shareHelper.fetchShareData(targetUrl, new ShareDataCallback() {

                            @Override
                            public void onShareData(ShareData shareBean) {
                                shareData = shareBean;
                                shareHandler.sendEmptyMessage(0);
                            }
                        });
                    } else {
                        shareHelper.requestShareContent(new ActionCallback() {
                            @Override
                            public void onComplete() {
                                shareHelper.fetchShareData(targetUrl, new ShareDataCallback() {

                                    @Override
                                    public void onShareData(ShareData shareBean) {
                                        shareData = shareBean;
                                        shareHandler.sendEmptyMessage(0);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * 处理传入的 intent 中的url
     */
    private void handleIntent(Intent intent) {
        // addressError starts true so that a null intent is reported as a bad address; a non-empty
        // target_url extra clears it without any scheme check.
        String where = null;
        boolean addressError = true;
        if (intent != null) {
            addressError = false;
            targetUrl = intent.getStringExtra("target_url");
            where = intent.getStringExtra("where");
            /**
             * 未传入 target_url 时从 intent 的 data 中取 url
             */
            if (TextUtils.isEmpty(targetUrl)) {
                Uri uri = intent.getData();
                // Example: a data URI containing h5_jump with query a=1 yields targetUrl =
                // h5BaseUrl + "a=1"; other data URIs must be http or https or they count as an
                // address error.
                if (uri != null && uri.toString().contains("h5_jump")) {
                    String paramsString = uri.getQuery();
                    targetUrl = h5BaseUrl + paramsString;
                    addressError = false;
                } else if (uri == null || TextUtils.isEmpty(uri.getScheme())
                        || (uri.getScheme().equals("http") == false
                        && uri.getScheme().equals("https") == false)) {
                    // 正常web中,若请求无效则不加载
                    addressError = true;
                } else {
                    targetUrl = uri.toString();
                    addressError = false;
                }
            }
        }
        // Evaluated on every handled intent, so a later URL without rotation=1 turns autoRotate
        // off while the listener stays registered until onDestroy.
        if (targetUrl != null && targetUrl.contains("rotation=1")) {
            autoRotate = true;
            // One listener instance is reused across intents, so onDestroy can unregister it with
            // a single call.
            if (listener == null) {
                listener = new OrientationSensorListener();
            }
            final SensorManager sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
            final Sensor sensor = sensorMgr
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorMgr.registerListener(listener, sensor,
                    SensorManager.SENSOR_DELAY_UI);
        } else {
            autoRotate = false;
        }
        loadPage(targetUrl, where, addressError);
    }

    /**
     * 页面加载
     */
    private void loadPage(String targetUrl, String where, boolean addressError) {
        // Developer preference overrides replace the URL; the activity page takes priority when
        // both flags are set.
        if (isNativeActivityEnabled()) {
            targetUrl = "http://promo.sample.example/showpage/index.html";
        } else if (isNativeCameraEnabled()) {
            targetUrl = "http://promo.sample.example/h5app/index.html";
        }
        /**
         * 无网络时显示重试页面
         */
        if (!DeviceUtil.isNetworkAvailable() && statusLayout != null) {
            statusLayout.showNoNetwork();
            statusLayout.setOnRetryClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    statusLayout.showContentView();
                    handleIntent(getIntent());
                }
            });
            return;
        } else if (addressError) {
            Toast.makeText(this, R.string.address_error, Toast.LENGTH_LONG).show();
            return;
        }
        if (webView != null) {
            Logger.debug("dev", targetUrl);
            webView.loadUrl(ServerConfig.rewrite(targetUrl));
            // true marks the load-start call, so the share action appears unless the URL contains
            // appshare=0.
            boolean pageFinished = true;
            updateTitleBar(targetUrl, pageFinished);
        }
        // Only pages opened from a push log the open event, with the final URL after any developer
        // override as property1.
        if (!TextUtils.isEmpty(where) && "push".equals(where)) {
            JSONObject o = new JSONObject();
            try {
                o.put("property1", targetUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventManager.getInstance().logEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, "xiaomo", o);
        }
    }

    private void updateTitle() {
        // The intent title shows immediately; onReceivedTitle later overwrites it with any
        // non-empty page title.
        Intent intent = getIntent();
        if (intent != null
                && !TextUtils.isEmpty(intent.getStringExtra("title"))) {
            titleBar.setTitleText(intent.getStringExtra("title"));
        }
    }

    /**
     * 是否启用app内部的相机
     */
    private boolean isNativeCameraEnabled() {
        return preferences.getBoolean("setting_develop_console_h5_native_camera", false);
    }

    /**
     * 是否启用 app 内某些活动
     */
    private boolean isNativeActivityEnabled() {
        return preferences.getBoolean(
                "setting_develop_console_h5_native_activitys", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back walks the WebView history first; only when there is no history does the activity's
        // default key handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null
                && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents with neither target_url nor data are ignored and the current page stays.
        // Accepted ones replace getIntent, so retries and onDestroy read the new extras.
        if (!TextUtils.isEmpty(intent.getStringExtra("target_url"))
                || intent.getData() != null) {
            setIntent(intent);
            handleIntent(intent);
        }
    }

    private class BrowserWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            BridgeWebView bridgeWebView = (BridgeWebView) view;
            handleUrl(bridgeWebView, url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The cast holds because initWebView installs this client only on the bridge view.
            onPageLoaded((BridgeWebView) view, url);
            super.onPageFinished(view, url);
        }
    }


    /**
     * 初始化 webView 的相关
     */
    private void initWebView() {
        // Must run after initViews assigns webView and jsInterface; the helpers created here keep
        // references to both.
        payHelper = new PayHelper(this, webView);
        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new BrowserChromeClient());
        webView.setDefaultHandler(new DefaultBridgeHandler());
        webPageHelper = new JsApiRegistrar(this, webView);
        /**
         * 配置下载监听
         */
        webView.setDownloadListener(pageLoader.getDownloadListener());
        // Handlers are registered before any URL loads, because handleIntent runs only after
        // initViews returns.
        webPageHelper.registerHandlers(jsInterface);



        shareHelper = new ShareHelper(this, webView, jsInterface);
    }

    /**
     * 页面加载完成后的回调
     */
    private void onPageLoaded(BridgeWebView view, String url) {
        boolean pageFinished = false;
        // false marks the finished-page pass: the share action shows only with appshare=1 and
        // actions are cleared with appshare=0, while other URLs keep what the load-start pass set.
        updateTitleBar(url, pageFinished);
        // 商城页面的标记为 appkey=client
        if (url.contains("appkey=client")) {
            webPageHelper.injectSession();
        }
        // Messages the bridge queued before the page was ready are dispatched in order, then the
        // list is dropped so a later page finish does not resend them.
        if (view.pendingMessages != null) {
            for (com.dradenix.webview.bridge.Message message : view.pendingMessages) {
                view.dispatch(message);
            }
            view.pendingMessages = null;
        }
        // Measured from onCreate, not from this load, so later navigations report the cumulative
        // time since the activity started.
        EventManager.getInstance().logEvent(EVENT_TAG.H5_LOAD_TIME, targetUrl, System.currentTimeMillis() - startTime);
    }

    /**
     * 根据 url 和 pageTitle 确定当前 titleBar 是否跳出指定 Action
     * @param url
     * @param pageFinished 发起加载时为 true，页面加载完成的回调中为 false
     */
    protected void updateTitleBar(String url, Boolean pageFinished) {
        // Cases in priority order. Shop title gives the shop action. At load start, a URL without
        // appshare=0 gives the share action and appshare=0 leaves the actions untouched. At
        // finish, appshare=1 gives share, appshare=0 clears, and neither leaves them unchanged.
        if (pageTitle!=null&&pageTitle.contains("示例小铺")) {
            titleBar.clearActions();
            titleBar.addAction(createMyShopAction());
        } else if ((!url.contains("appshare=0") && pageFinished) || (!pageFinished && url.contains("appshare=1"))) {
            titleBar.clearActions();
            titleBar.addAction(createShareAction());
        } else if (!pageFinished && url.contains("appshare=0")) {
            titleBar.clearActions();
        }
    }

    /**
     * url 交给 Bridge 处理
     */
    private void handleUrl(BridgeWebView webView, String url) {
        Logger.debug("dev", "browser" + url);
        // Shop URLs (appkey=client) go to payment handling before the http check, so they are not
        // loaded here as plain pages.
        if (url.contains("appkey=client")) {
            payHelper.handlePayUrl(webView, url);
        } else if (url.startsWith("http:") || url.startsWith("https:")) {
            webView.loadUrl(ServerConfig.rewrite(url));
        } else if (url.startsWith(returnScheme)) {
            try {
                url = URLDecoder.decode(url, "utf-8");
                webView.handleReturnUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.startsWith(appScheme)) {
            try {
                url = URLDecoder.decode(url, "utf-8");
                webView.fetchQueuedMessages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any other scheme opens in an external app only if some activity resolves it;
            // otherwise the navigation is dropped silently.
            Uri uri = Uri.parse(url);
            Intent navigationIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (navigationIntent.resolveActivity(webView.getContext().getPackageManager()) != null) {
                webView.getContext().startActivity(navigationIntent);
            }
        }
    }

    private class BrowserChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Stored even when empty, and an empty or null title makes updateTitleBar skip the
            // shop-action case.
            pageTitle = title;
            if (!TextUtils.isEmpty(pageTitle)) {
                titleBar.setTitleText(pageTitle);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // Hidden only at exactly 100; any later progress below 100 shows the bar again.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 456 starts an upload with an empty id list, 300 reloads the current target, and
            // 567 uploads the ids from select_image_id only when the result is RESULT_CANCELED and
            // the extra is present.
            case 456:
                if (resultCode == RESULT_OK) {
                    ArrayList<Long> ids = new ArrayList<Long>();
                    webPageHelper.startImageUpload(ids);
                }
                break;
            case 300:
                if (resultCode == RESULT_OK) {
                    webView.loadUrl(ServerConfig.rewrite(targetUrl));
                }
                break;
            case 567:
                if (resultCode == RESULT_CANCELED) {
                    if (data != null && data.getSerializableExtra("select_image_id") != null) {
                        ArrayList<Long> ids = (ArrayList<Long>) data
                                .getSerializableExtra("select_image_id");
                        webPageHelper.startImageUpload(ids);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 支付回调后，向 webView 发送的回调
     *
     * @param value
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payBackEvent(IntHolder value) {
        // A payment started through PayHelper gets the result in its own reply format; otherwise
        // the value goes to the page through JsApiRegistrar.
        if (payHelper.hasPendingPay()) {
            payHelper.sendPayResult(value.getValue() + "", 0, "", 0);
        } else {
            webPageHelper.onPayResult(value.getValue());
        }
    }

    /**
     * Set by jsShare when the page has pushed share content; the share action consumes it and then
     * skips asking the page again.
     */
    private boolean shareReady;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jsShare(ShareDataHolder data) {
        shareReady = true;
        // Each field overwrites jsInterface only when non-empty, so a missing value keeps what
        // setShareContent or setDefaultShareContent stored earlier.
        if (data.getShareData() != null) {
            WebShareData shareData = data.getShareData();
            if (!TextUtils.isEmpty(shareData.getApp_title())) {
                jsInterface.mTitle = shareData.getApp_title();
            }
            if (!TextUtils.isEmpty(shareData.getApp_desc())) {
                jsInterface.mDes = shareData.getApp_desc();
            }
            if (!TextUtils.isEmpty(shareData.getApp_big_img_url())) {
                jsInterface.mBigImgUrl = shareData.getApp_big_img_url();
            }
            if (!TextUtils.isEmpty(shareData.getApp_img_url())) {
                jsInterface.mImgUrl = shareData.getApp_img_url();
            }
            if (!TextUtils.isEmpty(shareData.getApp_link())) {
                jsInterface.mLink = shareData.getApp_link();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEvents.StateEvent loginEvent) {
        // Every StateEvent re-injects the session and then reports true to the page call waiting
        // on login.
        webPageHelper.injectSession();
        webPageHelper.sendBooleanResult(true);
    }


    private class ShareHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 triggers a share, using whatever shareData holds at that moment; both
            // result callbacks ignore the outcome.
            if (msg.what == 0) {
                new ShareManager(BrowserActivity.this, new ShareResultListener() {
                    @Override
                    public void onShareResultWithType(boolean isSuccess, String message, ShareManager.ShareType shareType) {

                    }

                    @Override
                    public void onShareResult(boolean isSuccess, String msg) {
                    }


                }).share(shareData);
            }
        }

    }



    private class OrientationSensorListener implements SensorEventListener {
        /**
         * Exactly one of the three flags is true at any time, starting with portrait to match the
         * orientation onCreate requests.
         */
        private boolean portriat = true;
        private boolean landUp = false;
        private boolean landDown = false;
        /**
         * -1 until the device first tilts enough; -1 falls in no band below, so nothing rotates
         * until then.
         */
        private int angle = -1;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (autoRotate && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = event.values[0], y = event.values[1], z = event.values[2];
                // 手机倾斜足够时才更新角度，否则沿用上一次的角度
                if ((x * x + y * y) * 4 >= z * z) {
                    // 弧度转角度
                    angle = 90 - Math.round((float) Math.atan2(-y, x) * 57.29578F);
                    while (angle >= 360) {
                        angle -= 360;
                    }
                    while (angle < 0) {
                        angle += 360;
                    }
                }
                // Bands are 30 degrees wide around 90, 270 and 180; angles between bands change
                // nothing, and the flag checks request an orientation only on an actual change.
                if (angle > 75 && angle < 105) { // 横向顺时针
                    if (!landUp && (portriat || landDown)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        landUp = true;
                        landDown = portriat = false;
                    }
                } else if (angle > 255 && angle < 285) { // 横向逆时针
                    if (!landDown && (portriat || landUp)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        landDown = true;
                        landUp = portriat = false;
                    }
                } else if (angle > 165 && angle < 195) { // 竖向
                    if (!portriat && (landUp || landDown)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        portriat = true;
                        landUp = landDown = false;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        // Stay-time events are logged only for launches with a non-zero index_code, measured from
        // onCreate.
        if (getIntent().getIntExtra("index_code", 0) != 0) {
            EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_INDEX_STAY_TIME, "" + (System.currentTimeMillis() - startTime));
            EventManager.getInstance().logEvent(EVENT_TAG.H5_STAY_TIME, targetUrl, System.currentTimeMillis() - startTime);
        }
        // listener exists only if some handled URL contained rotation=1.
        if (listener != null) {
            final SensorManager sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
            sensorMgr.unregisterListener(listener);
        }
        super.onDestroy();
    }
}
