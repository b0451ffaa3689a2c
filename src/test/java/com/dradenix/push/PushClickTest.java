package com.dradenix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradenix.localserver.LocalServer;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.webview.BrowserActivity;
import com.dradenix.webview.R;

import java.net.URL;
import java.nio.charset.StandardCharsets;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

/**
 * A push notification's click, handed to PushClickTask as the main screen does: a link push opens the
 * browser on its page, which loads from the local server; each type reaches its page (in the build:
 * the browser, the credit pages through the push's open-JSON, the update check; out of it: the intent
 * the code starts for the detail screens).
 */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String server;

    @Before
    public void setUp() throws Exception {
        new PushNotificationTest().setUp();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Robolectric's default network is a 2G one, on which the app does not check for updates
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = LocalServer.start(0);
        System.setProperty(ServerConfig.PROPERTY, server);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
        System.clearProperty(ServerConfig.PROPERTY);
    }

    /** The notification's click intent for a push of this type and payload. */
    private Intent notificationClick(JSONObject payload) throws Exception {
        return shadowOf(PushNotificationTest.deliver(app, payload).contentIntent).getSavedIntent();
    }

    /** Runs PushClickTask on a click as MainActivity.handlePushIntent does; the activity it starts, or null. */
    static Intent runClick(Application app, Intent click) throws Exception {
        boolean[] done = {false};
        new PushClickTask() {
            @Override
            protected void onPostExecute(PushType pushType) {
                super.onPostExecute(pushType);
                done[0] = true;
            }
        }.execute(ThreadType.CPU_THREAD, click);
        TestWeather.await(() -> done[0]);
        assertTrue(done[0]);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aLinkPushOpensTheBrowserWhichLoadsThePage() throws Exception {
        Intent open = runClick(app, notificationClick(PushNotificationTest.payload("life_h5").put("h5", "http://weatherapp.example/h5/today")));
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://weatherapp.example/h5/today", open.getStringExtra("target_url"));

        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, open).create();
        ShadowWebView page = shadowOf((WebView) ((ViewGroup) controller.get().findViewById(R.id.wv)).getChildAt(0));
        page.performSuccessfulPageLoadClientCallbacks();
        BrowserActivity browser = controller.start().resume().visible().get();
        TestWeather.await(() -> browser.findViewById(R.id.progressBar_webView).getVisibility() == View.GONE);

        // the X5 view loaded the page from the local server, which answers it
        String url = server + "/weatherapp.example/h5/today";
        assertEquals(url, page.getLastLoadedUrl());
        assertEquals(View.GONE, browser.findViewById(R.id.progressBar_webView).getVisibility());
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<title>Weather today</title>"));
    }

    @Test
    public void eachTypeOpensItsPage() throws Exception {
        for (PushType type : PushType.values()) {
            // the native pushes open the page their open-JSON names: here, earning credit points
            JSONObject payload = PushNotificationTest.payload(type.getTag()).put("native_param", "{\"ids\":\"m9\",\"propertys\":{}}");
            Intent click = notificationClick(payload);
            String target = null;
            switch (type) {
                case SYS_UPDATE_OPTIONAL:
                case SYS_UPDATE_FORCE:
                    // the main screen checks for the update instead; the local server has one
                    Activity main = Robolectric.buildActivity(Activity.class).setup().get();
                    PushClickTask.checkUpdateAndReport(main, click.getStringExtra("push_type"));
                    TestWeather.await(() -> ShadowDialog.getLatestDialog() != null);
                    assertEquals("Version 2.0 is here", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.dradenix.appupdate.R.id.tv_update_title)).getText().toString());
                    ShadowDialog.reset();
                    continue;
                case WEATHER_CHANGE:
                case LIFE_CARLIMIT:
                case LIFE_H5:
                case MO_MESSAGE:
                    target = BrowserActivity.class.getName();
                    break;
                case NATIVE_SKIP:
                case FEED_COMMENT:
                case SOCIAL_SPEECH_TOPIC:
                case SOCIAL_COMMENT_TOPIC:
                case PICTURE_SINGLE:
                case PICTURE_COMMENT:
                    target = "com.dradenix.credit.EarnCreditActivity";
                    break;
                case WEATHER_ALERT:
                    target = "com.dradenix.mjweather.alert.WeatherAlertActivity";
                    break;
                case WEATHER_AQI:
                    target = "com.dradenix.mjweather.aqi.AQIActivity";
                    break;
                case SHORT_FORECAST:
                    target = "com.dradenix.mjweather.shorttimedetail.ShortTimeCastActivity";
                    break;
                case AVATAR_SHOP:
                    target = "com.dradenix.mjweather.assshop.activity.AssistShopActivity";
                    break;
                default:
                    // a notice opens nothing; a skin push fetches its content from its link, which the server lacks here (SkinShopJobsTest opens one)
                    break;
            }
            Intent open = runClick(app, click);
            if (target == null) {
                assertNull(type.name(), open);
                continue;
            }
            assertEquals(type.name(), target, open.getComponent().getClassName());
            assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            if (target.equals(BrowserActivity.class.getName())) {
                assertEquals("http://weatherapp.example/h5/" + type.getTag(), open.getStringExtra("target_url"));
                assertEquals("push", open.getStringExtra("where"));
            } else if (type == PushType.SHORT_FORECAST) {
                assertEquals(1, open.getIntExtra("caller", 0));
            }
        }
    }

    private static Intent click(String type, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return new Intent().putExtra("push_type", type).putExtra("bundle", bundle);
    }

    @Test
    public void clickRules() throws Exception {
        // no type, an all-digit one, a link push without its link, an open-JSON without its properties: nothing opens
        assertNull(runClick(app, click(null, "target_url", "http://weatherapp.example/h5/a")));
        assertNull(runClick(app, click("123", "target_url", "http://weatherapp.example/h5/a")));
        assertNull(runClick(app, click("life_h5", "target_url", "")));
        assertNull(runClick(app, click("native_skip", "openjson", "{\"ids\":\"m9\"}")));

        // a message linking to a feed opens the feed's details, titled
        Intent feed = runClick(app, click("xiaomo", "target_url", "http://weatherapp.example/feed?id=7&opentype=feeds"));
        assertEquals("com.dradenix.mjweather.feed.FeedDetailsActivity", feed.getComponent().getClassName());
        assertEquals("http://weatherapp.example/feed?id=7&opentype=feeds", feed.getStringExtra("feeddetail_feed_url"));
        assertEquals("墨记", feed.getStringExtra("feeddetail_title"));
    }
}
