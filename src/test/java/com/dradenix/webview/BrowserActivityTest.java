package com.dradenix.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.dradenix.localserver.LocalServer;
import com.dradenix.notify.TestWeather;
import com.dradenix.sharemanager.view.SharePlatform;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ServerConfig;
import com.dradenix.webview.bridge.BridgeHandler;
import com.dradenix.webview.bridge.BridgeWebView;
import com.dradenix.webview.bridge.CallBackFunction;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWebView;

/**
 * The browser's own jobs: its title (the caller's, then the page's), the back key going back in the
 * page before it closes, the JS bridge: a page authorised by the local server calls the app's JS
 * APIs it was granted, the page's location request answered, and the share action offering what the
 * page shared.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    /**
     * An http address; BrowserRulesTest shows that it loads as the server address followed by the
     * host and path.
     */
    static final String PAGE = "http://weatherapp.example/h5/today";
    /**
     * The URL the app loads to ask the page for its queued messages; send checks that it follows
     * the queue signal.
     */
    static final String FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
    }

    @After
    public void tearDown() {
        LocalServer.stop();
        System.clearProperty(ServerConfig.PROPERTY);
        // Cleared in every test, although only the location test sets it, so no test inherits a
        // located city.
        System.clearProperty(AMapLocationClient.PROPERTY);
    }

    /** Opens the browser with this intent; with pageLoads, the X5 view's page loads as a device's would. */
    static BrowserActivity open(Intent intent, boolean pageLoads) {
        // Only create() has run when the page-load callbacks fire. They therefore reach the client
        // before start, resume and visible, in the same order as a page loading during startup.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent).create();
        if (pageLoads) {
            page(controller.get()).performSuccessfulPageLoadClientCallbacks();
        }
        return controller.start().resume().visible().get();
    }

    static Intent browse(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("target_url", url);
    }

    static WebView webView(BrowserActivity browser) {
        // R.id.wv is a ViewGroup, the BridgeWebView, whose first child is the WebView; this cast
        // fails if that layout changes.
        return (WebView) ((ViewGroup) browser.findViewById(R.id.wv)).getChildAt(0);
    }

    static ShadowWebView page(BrowserActivity browser) {
        return shadowOf(webView(browser));
    }

    /**
     * Depth-first walk that keeps the text of each VISIBLE TextView, Button and EditText included.
     * It descends into every ViewGroup whatever that group's visibility, so a visible TextView
     * inside a hidden parent is still collected.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The page's bridge sends a message, as its JS does: it signals "yy://", then answers the fetch of its queue. */
    static void send(BrowserActivity browser, String handlerName, String data, String callbackId) throws Exception {
        WebView view = webView(browser);
        ShadowWebView page = shadowOf(view);
        // The queue signal must be handled, with shouldOverrideUrlLoading returning true, and must
        // make the app load FETCH_QUEUE before the queue's contents are delivered.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/"));
        assertEquals(FETCH_QUEUE, page.getLastLoadedUrl());
        // putOpt leaves out a null handlerName, so the message reaches the default handler; an
        // empty string is kept and is used for the authorisation message.
        JSONObject message = new JSONObject().put("data", data).put("callbackId", callbackId).putOpt("handlerName", handlerName);
        // The queue is a JSON array holding this one message, URL-encoded as UTF-8 after the
        // _fetchQueue return prefix.
        page.getWebViewClient().shouldOverrideUrlLoading(view, "yy://return/_fetchQueue/"
                + URLEncoder.encode("[" + message + "]", "UTF-8"));
    }

    /** Sends a message; the answer the app sends back to the page, {responseId, responseData}. */
    static JSONObject call(BrowserActivity browser, String handlerName, String data, String callbackId) throws Exception {
        send(browser, handlerName, data, callbackId);
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        // Waits because a handler may answer from another thread, after send has returned.
        TestWeather.await(() -> page(browser).getLastLoadedUrl().startsWith(prefix));
        String js = page(browser).getLastLoadedUrl();
        assertTrue(js, js.startsWith(prefix));
        // Cuts the prefix and the trailing "');" and undoes the escaping of quotes and
        // backslashes. For example, javascript:...('{"responseId":"cb_1"}'); yields
        // {"responseId":"cb_1"}.
        return new JSONObject(js.substring(prefix.length(), js.length() - "');".length()).replace("\\'", "'").replace("\\\\", "\\"));
    }

    @Test
    public void titleIsTheCallersThenThePages() {
        LocalServer.stop(); // no page comes: the caller's title stays until a page reports its own
        BrowserActivity browser = open(browse(PAGE).putExtra("title", "Today's weather"), false);
        assertTrue(texts(browser.findViewById(R.id.mj_title_bar)).contains("Today's weather"));

        // Plays the page reporting its own title, which must replace the caller's.
        page(browser).getWebChromeClient().onReceivedTitle(webView(browser), "Weather today");
        assertTrue(texts(browser.findViewById(R.id.mj_title_bar)).contains("Weather today"));
        assertFalse(texts(browser.findViewById(R.id.mj_title_bar)).contains("Today's weather"));
    }

    @Test
    public void backGoesBackInThePageThenCloses() {
        BrowserActivity browser = open(browse(PAGE), true);
        page(browser).setCanGoBack(true);
        // Both the key down and the key up are sent, as a real key press would send them.
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page(browser).getGoBackInvocations());
        assertFalse(browser.isFinishing());

        page(browser).setCanGoBack(false);
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The count stays at 1: with no history left, the back key finishes the activity instead
        // of going back.
        assertEquals(1, page(browser).getGoBackInvocations());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aTurningPageRetriedThenLeftKeepsNoSensorListenerOnceClosed() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so that a page can register a sensor listener at all.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline start.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network during setup, the page opens on the retry view; the network
        // returns before the retry is clicked.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class, browse(PAGE + "?rotation=1")).setup();
        shadowOf(cm).setActiveNetworkInfo(network);
        browser.get().findViewById(com.dradenix.multiplestatuslayout.R.id.tv_retry_view).performClick();
        // The page loaded by the new intent has no rotation parameter, and after the activity is
        // destroyed no sensor listener may remain.
        browser.newIntent(browse(PAGE)); // a link to a page that does not turn
        browser.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void anAuthorisedPageCallsTheJsApisItWasGranted() throws Exception {
        BrowserActivity browser = open(browse(PAGE), true);
        // An empty handler name carrying an appId is the authorisation request; its code comes
        // back as the string "1".
        JSONObject auth = call(browser, "", "{\"appId\":\"weather-h5\"}", "cb_1");
        assertEquals("cb_1", auth.getString("responseId"));
        assertEquals("1", new JSONObject(auth.getString("responseData")).getString("code"));

        JSONObject system = new JSONObject(call(browser, "JsMojiBase:appInformation", "{}", "cb_2").getString("responseData"));
        assertEquals(1, system.getInt("code"));
        assertEquals("android", system.getJSONObject("data").getString("platform"));

        JSONObject weather = new JSONObject(call(browser, "JsGarveNia:weatherNow", "{}", "cb_3").getString("responseData"));
        // weatherNow is not among the APIs granted to this appId, so the answer carries the app's
        // refusal message instead of data.
        assertEquals("你没有权限哦！！！", weather.getString("msg"));
    }

    @Test
    public void aHandlerAnsweringFromAnotherThreadReachesTheLoadedPage() throws Exception {
        BrowserActivity browser = open(browse(PAGE), true);
        ((BridgeWebView) browser.findViewById(R.id.wv)).registerHandler("JsMojiBase:later", new BridgeHandler() {
            @Override
            public void handle(String data, final CallBackFunction function) {
                // The answer is given from a new thread, so call must still find it loaded into
                // the page.
                new Thread(() -> function.onCallBack("{\"code\":1}")).start();
            }
        });
        JSONObject answer = call(browser, "JsMojiBase:later", "{}", "cb_1");
        assertEquals("cb_1", answer.getString("responseId"));
        assertEquals(1, new JSONObject(answer.getString("responseData")).getInt("code"));
    }

    @Test
    public void thePageAskingForTheLocationGetsTheLocatedCity() throws Exception {
        // With these coordinates and address given under AMapLocationClient.PROPERTY, the located
        // city in the answer is id 102.
        System.setProperty(AMapLocationClient.PROPERTY, "31.2304,121.4737,Shanghai,Shanghai,Huangpu,Nanjing Road");
        BrowserActivity browser = open(browse(PAGE), true);
        // Authorised first; bridgeRules shows that an unauthorised page gets no API answer.
        call(browser, "", "{\"appId\":\"weather-h5\"}", "cb_1");
        JSONObject located = call(browser, "JsMojiLocation:locationH5", "{}", "cb_2");
        assertEquals("cb_2", located.getString("responseId"));
        JSONObject result = new JSONObject(located.getString("responseData"));
        assertEquals("1", result.getString("code"));
        assertEquals(102, result.getJSONObject("data").getInt("city_id"));
    }

    @Test
    public void thePageSharedThroughTheBridgeIsOfferedByTheShareAction() throws Exception {
        BrowserActivity browser = open(browse(PAGE), true);
        call(browser, "", "{\"appId\":\"weather-h5\"}", "cb_1");
        JSONObject shared = new JSONObject(call(browser, "JsMojiShare:share",
                "{\"app_title\":\"Weather today\",\"app_desc\":\"Sunny\",\"app_link\":\"http://weatherapp.example/h5/today?from=share\"}", "cb_2").getString("responseData"));
        assertEquals(1, shared.getInt("code"));
        // The bridge's share call fills the JsInterface that the page sees under the name
        // "Android", and the share action offers its title and link.
        JsInterface content = (JsInterface) page(browser).getJavascriptInterface("Android");
        assertEquals("Weather today", content.mTitle);
        assertEquals("http://weatherapp.example/h5/today?from=share", content.mLink);

        ((MJTitleBar) browser.findViewById(R.id.mj_title_bar)).getAction(0).performClick();
        // The click posts work to the main looper, so the looper is idled before the share dialog
        // is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SharePlatform);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
