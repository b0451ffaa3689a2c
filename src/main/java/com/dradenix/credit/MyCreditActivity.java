/*
 * Shows the signed-in user's credit balance and a web page for spending it, through a chain of
 * network calls that ends by revealing that page. refreshData checks login, shows the cached
 * balance and requests the live one. A non-negative balance triggers the request for the exchange
 * URL, and its result either loads the page into the WebView or shows an empty state. The page's
 * load progress then schedules ScrollRevealTask to swap the loading view for content. A
 * CreditHandler bound to the main thread carries delayed timeouts and background results to the UI
 * as message codes 11, 12 and 13, while page scripts reach the activity through the duiba_app
 * object and link clicks go through shouldOverrideUrl.
 */
package com.dradenix.credit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.account.session.UserInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.base.callback.ErrorOnlyCallback;
import com.dradenix.base.callback.RequestCallbackAdapter;
import com.dradenix.credit.util.CreditSharedPref;
import com.dradenix.credit.view.CreditScrollListenerScrollView;
import com.dradenix.http.credit.DuibaUrlRequest;
import com.dradenix.http.credit.UserCreditRequest;
import com.dradenix.http.cs.entity.DuibaURLResp;
import com.dradenix.http.cs.entity.UserCreditResp;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.requestcore.exception.MJException;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.squareup.picasso.Picasso;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的积分页面
 */
public class MyCreditActivity extends MJActivity {

    /**
     * tag
     */
    private static final String TAG = MyCreditActivity.class.getSimpleName();

    /**
     * Only when paired with request code 119, which EarnClickListener uses, does this result code
     * make onActivityResult refresh the balance in the background.
     */
    public static final int RESULT_CODE_CREDIT_CHANGE = 139;
    /**
     * 等待登录，返回页面后需重新请求积分
     */
    private boolean pendingLogin = false;
    /**
     * 是否点击了领取奖品，请求兑吧url
     */
    private boolean awaitingPrize = false;
    /**
     * 兑吧URL
     */
    private String duibaUrl;
    /**
     * 获取红包的链接
     */
    private String redUrl;
    /**
     * 获取红包url最后一次得到的时间
     */
    private long lastUrlTime = 0;
    /**
     * 用户积分
     */
    private int userCredit;
    /**
     * 用户的snsId
     */
    private String snsId = "";
    /**
     * 此页面是否加载过
     */
    private boolean pageLoaded = false;
    /**
     * 网页加载布局
     */
    private WebView webView;
    private RelativeLayout headerLayout;
    private LinearLayout earnCreditLayout;
    private TextView userNameView;
    private TextView userCreditView;
    private RoundImageView avatarView;
    private RelativeLayout noDataLayout; // 无数据时的布局
    /**
     * Starts in the loading state and later moves to content through ScrollRevealTask or to an
     * error view through showEmptyState.
     */
    private MJMultipleStatusLayout statusLayout;
    private CreditScrollListenerScrollView scrollView;
    /**
     * 共享结果，保存积分用
     */
    private CreditSharedPref sharedPref;
    private MJTitleBar titleBar;
    /**
     * Static, so it is built once per process in setupWebView and every later instance reuses the
     * same string.
     */
    private static String userAgent;
    /**
     * 返回页面时需刷新积分
     */
    public static boolean mNeedRefreshCredit = false;

    /**
     * Set in initData, before setupWebView registers the duiba_app interface that forwards calls
     * to it.
     */
    private WebViewCallback webBridge;
    /**
     * handler
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不使用系统的屏幕切屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The order matters: views must exist before initData creates the prefs and handler, and
        // refreshData runs last because it reads sharedPref, snsId, the handler and the credit
        // view.
        initWindow();
        initView();
        initData();
        initListeners();
        refreshData();
    }

    protected void initWindow() {
        setContentView(R.layout.activity_my_credit);
    }

    protected void initView() {
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        statusLayout.showLoading();//显示加载布局

        webView = (WebView) findViewById(R.id.ll_credit_webview);
        titleBar = (MJTitleBar) findViewById(R.id.credit_mj_title_bar);

        titleBar.addAction(new MJTitleBar.Action() {
            @Override
            public String getText() {
                return null;
            }

            @Override
            public int getIconRes() {
                return R.drawable.credit_my_prize_selector;
            }

            @Override
            public void onActionClick(View view) {
                // The cached redUrl is reused only if it was fetched under 295 s ago. lastUrlTime
                // starts at 0, so the first click always takes the request path, and Math.abs
                // keeps the age positive if the clock moved backwards.
                if (!TextUtils.isEmpty(redUrl)
                        && Math.abs(System.currentTimeMillis() - lastUrlTime) < 295000L) {
                    // 直接进入URL
                    Intent it = new Intent(MyCreditActivity.this, CreditWebActivity.class);
                    it.putExtra("url", redUrl);
                    startActivity(it);
                } else {
                    // The flag makes handleUrlResult open the prize page instead of loading the
                    // exchange page. Message 13 shows a no-prize toast if no answer arrives within
                    // 10 s, and handleUrlResult cancels that message.
                    awaitingPrize = true;
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(13, 10000L);
                    }
                    requestDuibaUrl();
                }
            }
        }, true);

        earnCreditLayout = (LinearLayout) findViewById(R.id.iv_earn_credit);
        scrollView = (CreditScrollListenerScrollView) findViewById(R.id.credit_scrollview);
        headerLayout = (RelativeLayout) findViewById(R.id.tbl_header);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_credit_no_data);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        userCreditView = (TextView) findViewById(R.id.tv_user_credit);
        avatarView = (RoundImageView) findViewById(R.id.roundImageView);


        // Settings are applied here, before initListeners installs the clients and the user agent
        // in setupWebView.
        setupWebSettings();
    }

    protected void initData() {
        sharedPref = new CreditSharedPref(getApplicationContext());
        // snsId is read once here and re-read only in onRestart after a login redirect, and every
        // request uses this stored value.
        snsId = AccountProvider.getInstance().getCurrentSnsId();
        webBridge = new WebBridgeImpl();
        // Created on the main thread, so its messages run there, and its weak reference lets the
        // activity be collected while delayed messages are still queued.
        handler = new CreditHandler(MyCreditActivity.this);

    }

    protected void initListeners() {
        EarnClickListener clickListener = new EarnClickListener();
        earnCreditLayout.setOnClickListener(clickListener);
        setupWebView();
        // Retry from any error state reruns the whole login check, cached display and request
        // chain.
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });


        // The same listener serves both views and checks which one was clicked.
        userCreditView.setOnClickListener(clickListener);

    }

    /**
     * 刷新数据
     */
    protected void refreshData() {
        pendingLogin = false;
        // Cleared because this full request supersedes any pending background refresh that
        // onResume would otherwise start.
        mNeedRefreshCredit = false;
        // checkLogin opens the login screen when the user is logged out, and pendingLogin then
        // tells onRestart to try again once the user comes back.
        if (checkLogin()) {
            requestCreditWithTimeout();
        } else {
            pendingLogin = true;
        }
        // The cached value is shown immediately whatever the login result, and userCredit holds it
        // until a live response overwrites it. A value of -1 means nothing is cached, and
        // showCredit then leaves the text alone.
        userCredit = getSavedCredit();
        showCredit(userCredit);
    }

    /**
     * 获取保存的用户积分
     */
    private int getSavedCredit() {
        // -1 is the sentinel for no known balance. It is returned when the prefs object is missing
        // or holds no value.
        int savedCredit = -1;
        if (sharedPref != null) {
            savedCredit = sharedPref.getInt(CreditSharedPref.KeyConstant.USER_CREDIT, -1);
        }
        return savedCredit;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Acts only after refreshData flagged a login redirect, and a user who returns still
        // logged out closes the page. snsId is re-read because it was last read before the login.
        if (pendingLogin) {
            pendingLogin = false;
            if (checkLogin()) {
                snsId = AccountProvider.getInstance().getCurrentSnsId();
                requestCreditWithTimeout();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mNeedRefreshCredit is public and static, so other screens can set it; clearing it before
        // use means each request triggers only one refresh.
        if (mNeedRefreshCredit) {
            mNeedRefreshCredit = false;
            refreshCreditInBackground();
        }
        // Tells the page it is visible again if the page defines onDBNewOpenBack.
        // evaluateJavascript exists from API 19, older versions fall back to a javascript: URL,
        // and the result is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) { // 此处为 js 返回的结果
                        }
                    });

        } else {

            webView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 119 &&
                resultCode == RESULT_CODE_CREDIT_CHANGE) {
            refreshCreditInBackground();
        }
        // Result code 100 with a non-empty url extra replaces duibaUrl and loads it, whatever the
        // request code.
        if (resultCode == 100) {
            if (!TextUtils.isEmpty(data.getStringExtra("url"))) {
                duibaUrl = data.getStringExtra("url");
                //加载兑吧URL
                webView.loadUrl(duibaUrl);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages stops the 10 s timeouts from firing after destruction, and
        // nulling the field makes later callbacks and the background thread skip posting.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * 检查是否登录,如果未登录则跳转登录页
     */
    private boolean checkLogin() {
        // Besides returning false, it starts the login activity when the user is not logged in, so
        // calling it has a visible side effect.
        boolean loged = true;
        if (!AccountProvider.getInstance().isLogin()) {
            AccountProvider.getInstance().startLoginActivity(this);
            loged = false;
        }
        return loged;
    }

    /**
     * Runs on the main thread. Events with any other code are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserCredit(CreditEvent event) {
        // 获取最新积分
        if (event != null && event.getCode() == CreditEvent.NEED_REFRESH_USER_CREDIT) {
            refreshCreditInBackground();
        }
    }

    /**
     * 显示积分
     */
    private void showCredit(int credit) {
        // Example: 250 becomes "250" followed by the credit string resource, while -1 leaves the
        // previous text in place.
        if (-1 != credit) {
            String resStr = String.valueOf(credit) + AppContext.getContext().getResources().getString(R.string.credit);
            userCreditView.setText(resStr);
        }
    }

    private void requestCreditWithTimeout() {
        //显示超时
        if (handler != null) {
            // Message 11 shows the empty state after 10 s unless handleUrlResult removes it when
            // the URL answer arrives on the normal path.
            handler.sendEmptyMessageDelayed(11, 10000L);
        }
        requestUserCredit();
    }

    /**
     * 获取兑吧 自登陆地址
     */
    private void requestDuibaUrl() {
        try {
            // Both an snsId and a known balance are required, because the balance is sent with the
            // request and a -1 sentinel must not go out.
            if (TextUtils.isEmpty(snsId)) {
                handleUrlResult(false);
                return;
            }
            if (-1 == userCredit) {
                handleUrlResult(false);
                return;
            }
            // Each path below, whether success, server error, transport error or exception,
            // finishes by calling handleUrlResult.
            new DuibaUrlRequest(snsId, userCredit, "").enqueue(new RequestCallbackAdapter(this) {
                @Override
                protected void notifySuccess(BaseResponse response) {
                    handleDuibaUrl((DuibaURLResp) response);
                }

                protected void handleDuibaUrl(DuibaURLResp duibaURLResp) {
                    if (duibaURLResp == null) {
                        handleUrlResult(false);
                    } else {
                        if (!(duibaURLResp.OK())) {
                            Logger.warn(TAG, "GetDuibaURL failed :"
                                    + (null == duibaURLResp.rc ? "rc null" : duibaURLResp.rc.p));
                            handleUrlResult(false);
                        } else {
                            Logger.info(TAG, "snsID:" + snsId + " duibaURL:" + duibaURLResp.url);
                            // A missing url clears duibaUrl so an old page is not reloaded, while
                            // url_red and the fetch time are updated either way for the prize
                            // button.
                            boolean hasData = false;
                            if (!TextUtils.isEmpty(duibaURLResp.url)) {
                                duibaUrl = duibaURLResp.url;
                                hasData = true;
                            } else {
                                duibaUrl = null;
                            }
                            redUrl = duibaURLResp.url_red;
                            lastUrlTime = System.currentTimeMillis();
                            handleUrlResult(hasData);
                        }
                    }
                }

                @Override
                protected void onError(int status, MJException exception) {
                    super.onError(status, exception);
                    Logger.error(TAG, "Failure throwable:" + exception);
                    duibaUrl = null;
                    handleUrlResult(false);
                }
            });
        } catch (Exception e) {
            Logger.logException(TAG, e);
            handleUrlResult(false);
        }
    }

    private void handleUrlResult(boolean hasData) {
        // Taken after a prize click: it cancels the 10 s toast message and opens redUrl if one
        // came back, otherwise it shows the no-prize toast at once. The exchange page is not
        // loaded on this path.
        if (awaitingPrize) {
            awaitingPrize = false;
            if (handler != null) {
                handler.removeMessages(13);
            }
            if (!TextUtils.isEmpty(redUrl)) {
                // 直接进入URL
                Intent it = new Intent(this, CreditWebActivity.class);
                it.putExtra("url", redUrl);
                startActivity(it);
            } else {
                Toast.makeText(getApplicationContext(), R.string.credit_no_prize_data, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Normal chain from requestUserCredit: the answer stops the 11 timeout, and the page
            // loads only when there is a URL and a known balance.
            if (handler != null) {
                handler.removeMessages(11);
            }
            if (!hasData || TextUtils.isEmpty(duibaUrl) || -1 == userCredit) {
                // 显示无数据状态页
                showEmptyState();
            } else {
                // 加载URL
                webView.loadUrl(duibaUrl);
                // Name and avatar are filled only on this successful path, while the page keeps
                // loading behind the loading view.
                showUserInfo();
            }
        }
    }

    /**
     * 显示用户信息头像、名称
     */
    private void showUserInfo() {
        // Exceptions from the account lookup or image loading are logged and do not interrupt the
        // page load.
        try {
            UserInfo user = AccountProvider.getInstance().getUserInfo();
            if (null != userNameView && null != user) {
                userNameView.setText(user.nickName);
            }
            if (null != avatarView && null != user) {
                Picasso p = Picasso.with(getApplicationContext());
                p.load(user.faceImageUrl).into(avatarView);
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }


    /**
     * 请求用户积分
     */
    private void requestUserCredit() {
        // An empty snsId or no network both end in the empty state without sending a request.
        if (TextUtils.isEmpty(snsId)) {
            showEmptyState();
        } else if (CreditTaskHelper
                .isNetworkAvailable(getApplicationContext())
                && !TextUtils.isEmpty(snsId)) {
            try {
                new UserCreditRequest(snsId).enqueue(new RequestCallbackAdapter(this) {
                    @Override
                    protected void notifySuccess(BaseResponse response) {
                        handleUserCreditResponse((UserCreditResp) response);
                    }

                    protected void handleUserCreditResponse(UserCreditResp resp) {
                        if (resp == null) {
                            handleCreditResult(false);
                        } else {
                            if (!resp.OK()) {
                                // 错误
                                Logger.warn(TAG, "GetUserCredit failed :" + (null == resp.rc ? "rc null" : resp.rc.p));
                                handleCreditResult(false);
                            } else {
                                Logger.info(TAG, "snsID:" + snsId + " credit:" + resp.count);
                                int credit = resp.count;
                                boolean hasData = false;
                                // A negative count counts as no data: the cache is set to -1 and
                                // the chain stops at the empty state. Example: a count of 250 is
                                // cached, shown and stored in userCredit, and then sent with the
                                // URL request.
                                if (credit >= 0) {
                                    sharedPref.putObject(CreditSharedPref.KeyConstant.USER_CREDIT, credit);
                                    userCredit = credit;
                                    showCredit(credit);
                                    hasData = true;
                                } else {
                                    sharedPref.putObject(CreditSharedPref.KeyConstant.USER_CREDIT, -1);

                                }
                                handleCreditResult(hasData);
                            }
                        }
                    }

                    @Override
                    protected void onError(int status, MJException exception) {
                        super.onError(status, exception);
                        Logger.error(TAG, "Failure throwable:" + exception);
                        // A failed request also clears the cached balance, so the next refreshData
                        // shows nothing instead of an old number.
                        sharedPref.putObject(CreditSharedPref.KeyConstant.USER_CREDIT, -1);
                        handleCreditResult(false);
                    }
                });
            } catch (Exception e) {
                Logger.logException(TAG, e);
                handleCreditResult(false);
            }
        } else {
            showEmptyState();
        }
    }

    private void handleCreditResult(boolean hasData) {
        // Links the two requests, so the URL request runs only after a live balance is known.
        if (hasData) {
            requestDuibaUrl();
        } else {
            // 显示无数据状态页
            showEmptyState();
        }
    }

    /**
     * 显示空状态
     */
    private void showEmptyState() {
        // Both outcomes use the status layout's error view, whose retry button calls refreshData.
        if (!DeviceUtil.isNetworkConnected()) {
            statusLayout.showErrorMessage(getString(R.string.no_network));
        } else {
            statusLayout.showErrorMessage(getString(R.string.credit_no_credit_data));
        }
    }

    /**
     * 设置网页
     */
    protected void setupWebSettings() {
        WebSettings webSettings = webView.getSettings();

        // JavaScript must be on for page scripts to call duiba_app and for onResume's
        // onDBNewOpenBack call to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        WebSettings settings = webSettings;
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);

        // 设置存储API可用
        settings.setDomStorageEnabled(true);
        // 设置Cookie
        CookieManager.getInstance().setAcceptCookie(true);

        // 设置插件
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }

        // 设置API多窗口
        settings.setSupportMultipleWindows(true);

        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);

        // 加载进度达到90%后显示内容
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reveals content once the page passes 90 %. pageLoaded is only ever set to true
                // here, so later loads in this activity do not schedule another reveal.
                if (newProgress >= 90 && null != statusLayout && !pageLoaded) {
                    pageLoaded = true;
                    scheduleScrollReveal();
                }
            }

        });

        // 设置可用缓存
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * 设置url
     */
    private void setupWebView() {
        // Appends " appclient/-1" to the first WebView's default agent, and instances created
        // later reuse this string even if their own default differs.
        if (null == userAgent) {
            userAgent = webView.getSettings().getUserAgentString() + " appclient/-1";
        }
        webView.getSettings().setUserAgentString(userAgent);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final com.tencent.smtt.sdk.WebView view, final String url) {
                // Returning true means the activity handled the URL itself; false leaves loading
                // to the WebView.
                return MyCreditActivity.this.shouldOverrideUrl(view, url);
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                super.onPageFinished(view, url);
            }


        });
        // Page scripts call these as duiba_app.copyCode and duiba_app.localRefresh. Each call is
        // posted to the WebView, so webBridge runs on the UI thread and not on the thread that
        // invokes the bridge.
        webView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void copyCode(final String text) {
                if (null != webBridge) {
                    webView.post(new Runnable() {

                        @Override
                        public void run() {
                            webBridge.onPageStarted(webView, text);
                        }
                    });
                }

            }

            @JavascriptInterface
            public void localRefresh(final String credit) {
                if (null != webBridge) {
                    webView.post(new Runnable() {

                        @Override
                        public void run() {
                            webBridge.onPageFinished2(webView, credit);
                        }
                    });


                }

            }
        }, "duiba_app");

    }

    /**
     * 处理URL
     */
    protected boolean shouldOverrideUrl(final com.tencent.smtt.sdk.WebView view, final String url) {
        // Checks run in order, so an exact duibaUrl match wins over the http rules. Schemes other
        // than tel, http and https return false and are left to the WebView.
        boolean result = false;
        Uri uri = Uri.parse(url);
        if (url.equals(duibaUrl)) {
            view.loadUrl(url);
            result = true;
        } else if (url.startsWith("tel:")) {
            // 跳转到拨号
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);
            result = true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            if (url.contains("dbnewopen")) {
                // 新打开一个页面 url 中含有dbnewopen字段
                Intent it = new Intent(MyCreditActivity.this, CreditWebActivity.class);
                String newUrlWithgoback = url.replace("dbnewopen", "none");
                it.putExtra("url", newUrlWithgoback);
                startActivity(it);
                result = true;
            } else if (url.endsWith(".apk") || url.contains(".apk?")) {
                // 跳转系统浏览器下载
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                result = true;
            } else {
                // Any other http or https link stays inside this WebView.
                view.loadUrl(url);
                result = true;
            }
        }
        return result;
    }

    /**
     * 刷新积分
     */
    private void refreshCreditInBackground() {
        // Does nothing without an snsId or network, so the shown value stays as it was.
        if (!TextUtils.isEmpty(snsId) && CreditTaskHelper.isNetworkAvailable(getApplicationContext())) {
            // The request is synchronous, so it runs on its own thread and sends its result to the
            // UI as message 12.
            new Thread() {
                public void run() {
                    try {
                        final UserCreditRequest request = new UserCreditRequest(snsId);
                        Response response = request.executeSync(new ErrorOnlyCallback(MyCreditActivity.this));

                        // The raw JSON is parsed here, and success needs HTTP 200, an rc object
                        // whose c is 0, and a count of at least 0. Failures only log, leaving the
                        // cache and display unchanged, unlike requestUserCredit, which writes -1.
                        if (null != response && response.code() == 200) {
                            String result = response.body().string();
                            if (TextUtils.isEmpty(result)) {
                                String err = "requestCreditBG failed response null";
                                Logger.warn(TAG, err);
                            } else {
                                JSONObject allData = new JSONObject(result);
                                JSONObject rc = allData.optJSONObject("rc");
                                if (null != rc && rc.optInt("c") == 0) {
                                    int count = allData.optInt("count");
                                    if (count >= 0) {
                                        // 成功刷新
                                        sharedPref.putObject(CreditSharedPref.KeyConstant.USER_CREDIT, count);
                                        // handler is null after onDestroy, so a destroyed activity
                                        // gets no UI update, though the cache has already been
                                        // written.
                                        if (handler != null) {
                                            Message message = handler.obtainMessage(12);
                                            // arg1 carries the count so CreditHandler can set
                                            // userCredit and the text on the main thread.
                                            message.arg1 = count;
                                            handler.sendMessage(message);
                                        }

                                    }

                                } else {
                                    Logger.warn(TAG, "requestCreditBG failed :" + (null == rc ? "rc null" : rc.optString("p")));
                                }
                            }
                        } else {
                            Logger.warn(TAG, "requestCreditBG failed result:" + (null == response ? "null" : response.code()));
                            if (null != response) {
                                response.close();
                            }
                        }
                    } catch (Exception e) {
                        Logger.logException(TAG, e);
                    }
                }

            }.start();
        }
    }

    /**
     * 延迟显示网页内容
     */
    private void scheduleScrollReveal() {
        // The task holds only weak references, so the posted delay does not keep the views alive.
        // The 1 s delay starts once progress reaches 90 %.
        final ScrollRevealTask revealTask = new ScrollRevealTask(statusLayout, scrollView);
        webView.postDelayed(revealTask, 1000L);
    }


    /**
     * 用户点击的事件监听类型。
     */
    private class EarnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both the earn section and the credit text open EarnCreditActivity with request code
            // 119, which onActivityResult checks.
            if (earnCreditLayout == v || userCreditView == v) {
                Intent intent = new Intent(MyCreditActivity.this, EarnCreditActivity.class);
                MyCreditActivity.this.startActivityForResult(intent,
                        119);
            }

        }

    }

    /**
     * 任务显示
     */
    public static class ScrollRevealTask implements Runnable {
        /**
         * Held weakly so that the task posted on the WebView does not keep the views reachable.
         */
        private final WeakReference<MJMultipleStatusLayout> layoutRef;
        private final WeakReference<CreditScrollListenerScrollView> scrollRef;


        /**
         * 构造函数
         */
        ScrollRevealTask(MJMultipleStatusLayout statusLayout,
                         CreditScrollListenerScrollView scrollView) {
            this.layoutRef = new WeakReference<MJMultipleStatusLayout>(statusLayout);
            this.scrollRef = new WeakReference<CreditScrollListenerScrollView>(scrollView);

        }

        @Override
        public void run() {
            MJMultipleStatusLayout statusLayout = layoutRef.get();
            CreditScrollListenerScrollView scrollLayout = scrollRef.get();
            // If either view was collected, the reveal is skipped and the loading view stays.
            if (null != statusLayout && null != scrollLayout) {
                scrollLayout.setVisibility(View.VISIBLE);
                // Scrolls to the top as the content becomes visible.
                scrollLayout.smoothScrollTo(0, 0);
                statusLayout.showContentView();
            }
        }

    }

    private class WebBridgeImpl implements WebViewCallback {


        @Override
        public void onPageStarted(WebView wView, String data) {
            // Reached from duiba_app.copyCode. It puts the text on the clipboard and shows a toast
            // with the copy label followed by the text.
            ClipboardManager copy = (ClipboardManager) MyCreditActivity.this
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            copy.setPrimaryClip(ClipData.newPlainText(getResources().getString(
                    R.string.credit_code_copy), data));
            Toast.makeText(getApplicationContext(),
                    MyCreditActivity.this.getResources().getString(R.string.credit_code_copy) + data,
                    Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onPageFinished2(WebView wView, String data) {
            int credit;
            try {
                // Reached from duiba_app.localRefresh, and non-numeric text counts as unchanged.
                // Example: "300" with userCredit 250 starts a background refresh, and the page's
                // own number is not stored.
                credit = Integer.parseInt(data);
            } catch (NumberFormatException e) {
                credit = userCredit;
            }
            if (credit != userCredit) {
                //刷新用户积分
                refreshCreditInBackground();
            }


        }

        @Override
        public void onPageError(WebView wView, String errorUrl) {

        }
    }

    private static class CreditHandler extends Handler {
        /**
         * Weak so that queued delayed messages do not keep a finished activity alive.
         */
        private WeakReference<MyCreditActivity> activityRef;


        public CreditHandler(MyCreditActivity activity) {
            super();
            activityRef = new WeakReference<MyCreditActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null) {
                MyCreditActivity activity = activityRef.get();
                if (activity == null) {//如果页面销毁则不处理请求回调
                    return;
                }
                // Codes: 11 is the 10 s load timeout set in requestCreditWithTimeout, 12 carries a
                // background balance in arg1, and 13 is the 10 s prize-button timeout.
                switch (msg.what) {

                    case 11:
                        activity.showEmptyState();
                        break;
                    case 12:
                        activity.userCredit = msg.arg1;
                        activity.showCredit(msg.arg1);
                        break;
                    case 13:
                        Toast.makeText(activity, R.string.credit_no_prize_data, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }

    }
}
