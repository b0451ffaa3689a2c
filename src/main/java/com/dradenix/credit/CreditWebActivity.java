/*
 * Shows a credit web page named by the "url" extra. Each link is routed by marker words inside it:
 * dbnewopen, dbbackrefresh, dbbackrootrefresh, dbbackroot and dbback open a new instance, return a
 * URL to the caller, or unwind the stack. A static stack holds the live instances; each pushes
 * itself in onCreate and is removed in closeActivity or onDestroy. Through this stack a page can
 * finish the others or flag them to reload. The JavaScript object "duiba_app" passes copy, refresh
 * and login calls to CreditWebBridge on the UI thread. After a login event, a target URL is worked
 * out and passed through CreditRedirector before loading.
 */
package com.dradenix.credit;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEvents;
import com.dradenix.credit.util.CreditRedirector;
import com.dradenix.credit.util.UrlCallback;
import com.dradenix.titlebar.MJTitleBar;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Stack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreditWebActivity extends MJActivity {
	/**
	 * Intent extra holding the URL to restore when the page was reached without a login.
	 */
	public static final String ORIGNAL_URL = "orignal_url";
	private WebView webView;
	private MJTitleBar titleBar;
	private WebViewCallback webCallback;
	private boolean needReloadUrl = false; // 是否需要重新加载url
	/**
	 * Set by another instance through markOtherActivitiesForReload, and used once in onResume.
	 */
	private boolean needReload = false;
	/**
	 * Used both as the request code for child instances and as the result code a child sends back
	 * with a URL to load.
	 */
	private int requestCode = 111;
	private boolean pendingUrlLoad = false;
	/**
	 * Set by the bridge's login call; eventLoginSuccess then redirects to loginUrl instead of
	 * working out a target from url.
	 */
	private boolean useLoginRedirect = false;
	private String loginUrl;
	private String url;
	private String originalUrl;

	/**
	 * Shared by every instance; the bottom entry is the root page and the top entry is the newest.
	 */
	private static Stack<CreditWebActivity> activityStack;
	/**
	 * Cached for the process, so the " mojia/-1" suffix is appended only once and not stacked on
	 * each new instance.
	 */
	private static String userAgent;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: the intent URL and the bridge must be read before setupWebView loads
		// the page, and initView applies the settings before that.
		initWindow();
		readIntentArgs();
		initView();
		initWebContent();
		pushToStack();
	}

	protected void initWindow() {
		setContentView(R.layout.activity_credit_web);
	}

	protected void initView() {
		webView = (WebView) findViewById(R.id.credit_web_webview);
		titleBar = (MJTitleBar) findViewById(R.id.credit_mj_title_bar);
		titleBar.setMatchStatusBar(true);
		configureWebSettings();
	}

	protected void initWebContent() {
		setupWebView();
	}

	protected void pushToStack() {
		if (activityStack == null) {
			activityStack = new Stack<>();
		}
		activityStack.push(this);
	}

	protected void readIntentArgs() {
		url = getIntent().getStringExtra("url");
		originalUrl = getIntent().getStringExtra(ORIGNAL_URL);
		if (url == null) {
			finish();
		}
		webCallback = new CreditWebBridge();
	}

	private void setupWebView() {
		if (userAgent == null) {
			// Built from the first WebView's default agent plus " mojia/-1", then reused by later
			// instances.
			userAgent = webView.getSettings().getUserAgentString() + " mojia/-1";
		}
		webView.getSettings().setUserAgentString(userAgent);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				setTitle(view, title);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUrl(view, url);
			}
		});
		// JavascriptInterface methods run off the UI thread, so each one posts its work to webView
		// before touching views or the callback.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void copyCode(final String code) {
				// 通知 webViewCallback 复制code
				if (webCallback == null) {
					return;
				}
				webView.post(new Runnable() {
					@Override
					public void run() {
						webCallback.onPageStarted(webView, code);
					}
				});
			}

			@JavascriptInterface
			public void localRefresh(final String pageUrl) {
				if (webCallback == null) {
					return;
				}
				webView.post(new Runnable() {
					@Override
					public void run() {
						webCallback.onPageFinished2(webView, pageUrl);
					}
				});
			}

			@JavascriptInterface
			public void login() {
				if (webCallback == null) {
					return;
				}
				webView.post(new Runnable() {
					@Override
					public void run() {
						// The nested post runs the login callback one more message-queue turn
						// later than a single post would.
						webView.post(new Runnable() {
							@Override
							public void run() {
								webCallback
									.onPageError(webView, webView.getUrl());
							}
						});
					}
				});
			}
		}, "duiba_app");

		// Loaded last, so the title, URL routing and bridge are all in place for the first page.
		webView.loadUrl(url);
	}

	protected void configureWebSettings() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSaveFormData(true);
		settings.setSavePassword(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setSupportZoom(true);
		CookieManager.getInstance().setAcceptCookie(true);
		if (Build.VERSION.SDK_INT > 8) {
			settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		}
		settings.setSupportMultipleWindows(true);
		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDrawingCacheEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
	}

	/**
	 * The back key always ends here, giving the caller result code 99 instead of moving back in
	 * the web history.
	 */
	private void finishWithResult() {
		setResult(99, new Intent());
		closeActivity(this);
	}

	private void setTitle(WebView view, String title) {
		titleBar.setTitleText(title);
	}

	/**
	 * Returns true when the URL is handled here and false for other schemes. The marker checks run
	 * in order, and dbbackrefresh, dbbackrootrefresh and dbbackroot all contain "dbback". That is
	 * why the longer markers are tested first; otherwise they would be taken as a plain dbback.
	 */
	private boolean handleUrl(WebView view, String url) {
		boolean result = true;
		Uri uri = Uri.parse(url);
		// A link to the current URL is reloaded in the same view.
		if (this.url.equals(url)) {
			view.loadUrl(url);
		} else if (url.startsWith("tel:")) {// 拨打电话
			startActivity(new Intent(Intent.ACTION_DIAL, uri));
		} else if (url.startsWith("http://") || url.startsWith("https://")) {
			// 打开新窗口
			if (url.contains("dbnewopen")) {
				Intent intent = new Intent();
				intent.setClass(this, getClass());
				// Replacing the marker with "none" keeps the child from opening yet another window
				// for the same link.
				intent.putExtra("url", url.replace("dbnewopen", "none"));
				startActivityForResult(intent, requestCode);
			} else if (url.contains("dbbackrefresh")) {
				// 回到上一页刷新页面
				String tempurl = url.replace("dbbackrefresh", "none");
				Intent intent = new Intent();
				intent.putExtra("url", tempurl);
				// The parent's onActivityResult matches this result code and loads tempurl.
				setResult(requestCode, intent);
				closeActivity(this);
			} else if (url.contains("dbbackrootrefresh")) {
				// 回到最底层并刷新积分
				if (activityStack.size() == 1) {
					closeActivity(this);
				} else {
					MyCreditActivity.mNeedRefreshCredit = true;
					finishOtherActivities();
				}
			} else if (url.contains("dbbackroot")) {
				// 回到最底层页面
				if (activityStack.size() == 1) {
					Intent intent = new Intent();
					intent.setClass(this, getClass());
					intent.putExtra("url",
							url.replace("dbbackroot", "none"));
					startActivityForResult(intent, requestCode);
					closeActivity(this);
				} else {
					finishOtherActivities();
				}
			} else if (url.contains("dbback")) {
				// 回到上一页
				closeActivity(this);
			} else if (url.endsWith(".apk") || url.contains(".apk?")) {
				// 下载apk包
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				// After handing off the download, the page stays open only when the current URL
				// contains "duiba".
				if (!this.url.contains("duiba")) {
					closeActivity(this);
				}
			} else {
				// An autologin link flags every other instance to reload when it resumes, so they
				// pick up the new session.
				if (url.contains("autologin")) {
					if (activityStack.size() > 1) {
						markOtherActivitiesForReload();
					}
				}
				view.loadUrl(url);
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
		Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Matches a child finishing through dbbackrefresh: the URL that child passed back becomes
		// this page's url and is loaded.
		if (resultCode == this.requestCode && intent != null && intent.getStringExtra("url") != null) {
			url = intent.getStringExtra("url");
			webView.loadUrl(url);
			needReloadUrl = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On return, a pending reload takes priority; otherwise the page's onDBNewOpenBack hook is
		// called if it exists, through evaluateJavascript on KitKat and later or a javascript: URL
		// before that.
		if (needReloadUrl) {
			url = getIntent().getStringExtra("url");
			webView.loadUrl(url);
			needReloadUrl = false;
		} else if (needReload) {
			webView.reload();
			needReload = false;
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.evaluateJavascript(
					"if(window.onDBNewOpenBack){onDBNewOpenBack()}",
					new ValueCallback() {
						@Override
						public void onReceiveValue(Object o) {
							handleResult((String) o);
						}

						public void handleResult(String data) {
						}
					});
			} else {
				webView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
			}
		}
		if (pendingUrlLoad) {
			webView.loadUrl(url);
			pendingUrlLoad = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
			finishWithResult();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// Keeps the stack limited to live instances, even when the system finishes this activity.
		if (activityStack != null) {
			activityStack.remove(this);
		}
		super.onDestroy();
	}

	/**
	 * Pops and finishes size-1 instances from the top, leaving only the bottom root: a stack of 4
	 * finishes 3, this one included.
	 */
	private void finishOtherActivities() {
		int size = activityStack.size();
		for (int i = 0; i < size - 1; i++) {
			Activity activity = activityStack.pop();
			activity.finish();
		}
	}

	/**
	 * 关闭界面并移出栈
	 */
	private void closeActivity(Activity activity) {
		// Removed from the stack right away, so stack-size checks made before onDestroy already
		// see the smaller stack.
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * Stack indexes run from the bottom up; every instance except this one is flagged.
	 */
	private void markOtherActivitiesForReload() {
		int size = activityStack.size();
		for (int i = 0; i < size; i++) {
			if (activityStack.get(i) != this) {
				activityStack.get(i).needReload = true;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventLoginSuccess(BusEvents.StateEvent event) {
		// The URL finally passed to CreditRedirector.redirectToUrl.
		String visualStatus;
		if (useLoginRedirect) {
			// 优先判断需要登录
			visualStatus = loginUrl;
		} else {
			// 未登录时需要还原为初始url
			if (url.contains("not_login") && originalUrl != null) {
				// A page reached without a login is sent back to its original URL through
				// redirectWithCallback, and the general redirect below is skipped.
				new CreditRedirector().redirectWithCallback(originalUrl, this, false,
					new UrlCallback() {
						@Override
						public void onUrlReady(String result) {
							webView.loadUrl(result);
						}
					});
				return;
			}
			// 兑吧积分重定向检测
			int start = url.indexOf("dbclicked-url=");
			int end = url.lastIndexOf("none");

			// Takes the text between the marker and the last "none": for
			// ".../a?dbclicked-url=PAGEnone" it gives "PAGE". If the marker is missing or comes
			// after the last "none", the whole url is used.
			if (start >= 0 && start < end) {
				visualStatus = url.substring(start + "dbclicked-url=".length(), end);
			} else {
				visualStatus = url;
			}
		}
		new CreditRedirector().redirectToUrl(this, visualStatus, new UrlCallback() {
			@Override
			public void onUrlReady(String newUrl) {
				webView.loadUrl(newUrl);
			}
		});
	}

	/**
	 * Carries out the three bridge calls: onPageStarted copies the code to the clipboard and shows
	 * a toast, onPageFinished2 flags a credit refresh, and onPageError starts the login screen.
	 */
	private class CreditWebBridge implements WebViewCallback {
		@Override
		public void onPageStarted(WebView view, String code) {
			ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setPrimaryClip(ClipData
				.newPlainText(getResources().getString(R.string.credit_code_copy),
					code));
			Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.credit_code_copy) + code,
			  Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPageFinished2(WebView view, String url) {
			MyCreditActivity.mNeedRefreshCredit = true;
		}

		@Override
		public void onPageError(WebView view, String url) {
			// Set before login starts, so that eventLoginSuccess later redirects to this URL.
			useLoginRedirect = true;
			loginUrl = url;
			AccountProvider.getInstance().startLoginActivity(CreditWebActivity.this);
		}
	}
}
