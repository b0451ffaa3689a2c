/*
 * Checks BrowserActivity's rules using the static helpers of BrowserActivityTest. Each test starts
 * a local server and keeps its address in server, because every loaded URL is expected as that
 * address followed by the original host and path. The tests cover which address is loaded from
 * extras and intent data, the retry view when there is no network, new intents, the title bar's
 * actions, the mall's session, the bridge's refusals and data-URL downloads.
 */
package com.dradenix.webview;

import static com.dradenix.webview.BrowserActivityTest.browse;
import static com.dradenix.webview.BrowserActivityTest.call;
import static com.dradenix.webview.BrowserActivityTest.open;
import static com.dradenix.webview.BrowserActivityTest.page;
import static com.dradenix.webview.BrowserActivityTest.send;
import static com.dradenix.webview.BrowserActivityTest.texts;
import static com.dradenix.webview.BrowserActivityTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.localserver.LocalServer;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.webview.download.PageLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The browser's rules: which address it loads (link extra, open-app link, web link, other data), no
 * network, the title bar's actions, the mall's session, and the JS bridge's refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Base address returned by LocalServer.start, used as the prefix of every expected URL.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        server = LocalServer.start(0);
        System.setProperty(ServerConfig.PROPERTY, server);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
        System.clearProperty(ServerConfig.PROPERTY);
    }

    /**
     * An intent with a data Uri and no target_url extra, so only the data decides the address.
     */
    private Intent data(String uri) {
        return new Intent(app, BrowserActivity.class).setData(Uri.parse(uri));
    }

    @Test
    public void addressRules() {
        // The open-app link maps to a fixed openapp page with its query kept, here city=101&day=2.
        assertEquals(server + "/cdn.sample.example/html5/sample_app/openapp/index.html?city=101&day=2",
                page(open(data("mjweather://h5_jump?city=101&day=2"), false)).getLastLoadedUrl());
        // The https scheme is dropped in the rewritten address: only the host and path follow the
        // server's address.
        assertEquals(server + "/weatherapp.example/h5/data", page(open(data("https://weatherapp.example/h5/data"), false)).getLastLoadedUrl());
        // the link extra comes first
        assertEquals(server + "/weatherapp.example/h5/extra",
                page(open(data("https://weatherapp.example/h5/data").putExtra("target_url", "http://weatherapp.example/h5/extra"), false)).getLastLoadedUrl());

        // A scheme the browser does not handle loads nothing and shows the address_error toast.
        assertNull(page(open(data("mailto:someone@weatherapp.example"), false)).getLastLoadedUrl());
        assertEquals(app.getString(R.string.address_error), ShadowToast.getTextOfLatestToast());

        // no network: the retry view, which loads the page once the network is back
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        BrowserActivity offline = open(browse(BrowserActivityTest.PAGE), false);
        // Offline, nothing is loaded until the retry view is clicked.
        assertNull(page(offline).getLastLoadedUrl());
        shadowOf(cm).setActiveNetworkInfo(network);
        offline.findViewById(com.dradenix.multiplestatuslayout.R.id.tv_retry_view).performClick();
        // The retry loads the address from the intent once the network is back.
        assertEquals(server + "/weatherapp.example/h5/today", page(offline).getLastLoadedUrl());
    }

    @Test
    public void aNewIntentWithOnlyALinkLoadsItsPageAndItsRetry() {
        // setup() runs the whole create, start, resume and visible sequence before the new intents
        // arrive.
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class, browse(BrowserActivityTest.PAGE)).setup();
        browser.newIntent(browse("http://weatherapp.example/h5/tomorrow"));
        assertEquals(server + "/weatherapp.example/h5/tomorrow", page(browser.get()).getLastLoadedUrl());

        // one that comes with no network: its retry loads that link, not the first
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // This intent arrives while offline, so it must replace the link that the retry view will
        // load.
        browser.newIntent(browse("http://weatherapp.example/h5/week"));
        shadowOf(cm).setActiveNetworkInfo(network);
        browser.get().findViewById(com.dradenix.multiplestatuslayout.R.id.tv_retry_view).performClick();
        assertEquals(server + "/weatherapp.example/h5/week", page(browser.get()).getLastLoadedUrl());
    }

    @Test
    public void titleBarRules() {
        MJTitleBar bar = open(browse(BrowserActivityTest.PAGE), true).findViewById(R.id.mj_title_bar);
        // One action by default; the appshare=0 parameter leaves the bar with none.
        assertEquals(1, bar.getActionCount());
        assertEquals(0, ((MJTitleBar) open(browse(BrowserActivityTest.PAGE + "?appshare=0"), true).findViewById(R.id.mj_title_bar)).getActionCount());

        // the shop's pages offer the user's shop instead of sharing
        BrowserActivity shop = open(browse(BrowserActivityTest.PAGE), false);
        // The page's title arrives before its load finishes, and after that the bar shows the
        // myshop text.
        page(shop).getWebChromeClient().onReceivedTitle(webView(shop), "示例小铺");
        page(shop).getWebViewClient().onPageFinished(webView(shop), BrowserActivityTest.PAGE);
        assertTrue(texts(shop.findViewById(R.id.mj_title_bar)).contains(app.getString(R.string.myshop)));

        // opened from a feed's details: no back button
        BrowserActivity fromFeed = open(browse(BrowserActivityTest.PAGE).putExtra(BrowserActivity.FROM_STATE, BrowserActivity.FROM_FEEDDETAILSACTIVITY), false);
        MJTitleBar feedBar = fromFeed.findViewById(R.id.mj_title_bar);
        // The first child of the bar's first child is the back button, invisible when the browser
        // is opened from a feed's details.
        assertEquals(View.INVISIBLE, ((ViewGroup) feedBar.getChildAt(0)).getChildAt(0).getVisibility());
    }

    @Test
    public void theMallsPagesGetTheSession() {
        ProcessPrefer prefer = new ProcessPrefer();
        // The session and sns ids are stored before the mall page opens; after its load, the last
        // URL the app loads sets the sns id in the page.
        prefer.setSessionId("session-1");
        prefer.setSnsId("sns-1");
        BrowserActivity mall = open(browse("http://mall.sample.example/myshop/index?appkey=client"), true);
        assertEquals("javascript:set_snsid(\"sns-1\")", page(mall).getLastLoadedUrl());
    }

    @Test
    public void bridgeRules() throws Exception {
        BrowserActivity browser = open(browse(BrowserActivityTest.PAGE), true);
        // a message to no handler goes to the default one
        assertEquals("DefaultHandler response data", call(browser, null, "hello", "cb_1").getString("responseData"));

        // an app id the server does not know is refused, and gets no API
        JSONObject refused = call(browser, "", "{\"appId\":\"other\"}", "cb_2");
        // The refusal's code is the string "false", unlike the "1" an accepted appId gets.
        assertEquals("false", new JSONObject(refused.getString("responseData")).getString("code"));
        // send rather than call: after a refusal no answer comes, so the last loaded URL is still
        // the queue fetch.
        send(browser, "JsMojiBase:appInformation", "{}", "cb_3");
        assertEquals(BrowserActivityTest.FETCH_QUEUE, page(browser).getLastLoadedUrl());
    }

    @Test
    public void aPagesDataLinkDownloadIsLeftAlone() {
        System.clearProperty(ServerConfig.PROPERTY); // the link as a phone sees it, not sent to the local server
        // A data: URL with a text/plain type and a length of 2 is handed to the download listener.
        new PageLoader(app).getDownloadListener().onDownloadStart("data:text/plain;base64,SGk=", "", "", "text/plain", 2);
        // No request reaches the DownloadManager for it.
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }
}
