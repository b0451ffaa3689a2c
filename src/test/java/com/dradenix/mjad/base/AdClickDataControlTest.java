/*
 * Each test builds a clicked ad through click(), which fills an AdCommon with id 5, its statistics
 * params, and the given open type and click url. It then runs CommonAdControl's click with no view
 * and reads the activity Robolectric records as started. Only the first and last tests touch
 * ServerConfig, each inside try/finally because the class has no @After. The first starts the
 * local server to receive the statistics call; the last sets a fixed base URL that shapes the
 * download address, with no server running.
 */
package com.dradenix.mjad.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import com.dradenix.localserver.LocalServer;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdSkipType;
import com.dradenix.tool.ServerConfig;
import com.dradenix.webview.BrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A click on an ad goes where its click url says (AdClickDataControl, through CommonAdControl as the ad
 * views click): a web page in the app's browser, a feed article in the feed's page, a page of the app
 * named by a JSON link, an app's package to download (asking first without Wi-Fi). The click, with the
 * ad's statistics params, reaches the ad statistics server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdClickDataControlTest {
    /**
     * The feed page is named as a string and only compared with the started intent's component.
     */
    private static final String FEED_DETAILS = "com.dradenix.mjweather.feed.FeedDetailsActivity";
    private Application app;

    @Before
    public void setUp() {
        // Robolectric gives each test a new Application, so it is fetched per test.
        app = RuntimeEnvironment.getApplication();
    }

    private void click(MojiAdOpenType openType, String url) {
        AdCommon ad = new AdCommon();
        ad.id = 5;
        ad.position = MojiAdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE;
        // These params travel with the click to the statistics server, where ad_id 5 is read back.
        ad.adClickParams = "{\"ad_id\":5}";
        ad.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
        ad.openType = openType;
        ad.skipType = MojiAdSkipType.SKIPIN;
        ad.clickUrl = url;
        ad.title = "Ad title";
        CommonAdControl control = new CommonAdControl(app);
        control.setAdInfo(ad);
        // The click is handled without any view.
        control.setClick(null);
    }

    @Test
    public void aWebPageOpensInTheBrowserAndTheClickReachesTheAdStatistics() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
        try {
            click(MojiAdOpenType.OPEN_DEFAULT_URL, "https://ad.weatherapp.example/sale");
            // Returns the first started intent Robolectric recorded, so it must be the one this
            // click produced.
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("https://ad.weatherapp.example/sale", intent.getStringExtra("target_url"));
            assertEquals("Ad title", intent.getStringExtra("title"));
            // The statistics call arrives asynchronously; this polls up to 500 rounds of 10 ms,
            // running main-looper tasks each time.
            for (int i = 0; i < 500 && LocalServer.adStats().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("adStat", LocalServer.adStats().get(0).kind);
            assertEquals(5, LocalServer.adStats().get(0).params.get("ad_id").getAsInt());
        } finally {
            // Runs even when an assertion fails, so no server or property outlives this test.
            LocalServer.stop();
            System.clearProperty(ServerConfig.PROPERTY);
        }
    }

    @Test
    public void aFeedUrlOpensTheFeedArticle() {
        // The trailing space is deliberate: the feed page must receive the trimmed url.
        String url = "https://feed.weatherapp.example/article/12?opentype=feeds ";
        click(MojiAdOpenType.OPEN_DEFAULT_URL, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FEED_DETAILS, intent.getComponent().getClassName());
        assertEquals(url.trim(), intent.getStringExtra("feeddetail_feed_url"));
    }

    @Test
    public void aJsonLinkOpensThePageOfTheApp() {
        // The url under propertys reaches the started page as its "url" extra.
        click(MojiAdOpenType.OPEN_NATIVE, "{\"ids\":\"m10\",\"propertys\":{\"url\":\"http://mall.example/home\"}}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("http://mall.example/home", intent.getStringExtra("url"));
    }

    @Test
    public void anAppPackageDownloadsAfterTheUserAgreesWithoutWifi() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // No server is started, because only the URI of the queued download is checked.
        System.setProperty(ServerConfig.PROPERTY, "http://127.0.0.1:8765");
        try {
            click(MojiAdOpenType.OPEN_DEFAULT_URL, "https://cdn.weatherapp.example/game.apk");
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(AdDialogActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("https://cdn.weatherapp.example/game.apk", intent.getStringExtra("moji_ad_app_download_url"));

            // Starting the dialog activity with the recorded intent shows the question, and the
            // positive button agrees to download.
            Robolectric.buildActivity(AdDialogActivity.class, intent).setup();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the button posted before the download list is queried.
            shadowOf(Looper.getMainLooper()).idle();
            DownloadManager downloads = (DownloadManager) app.getSystemService(app.DOWNLOAD_SERVICE);
            try (Cursor cursor = downloads.query(new DownloadManager.Query())) {
                assertTrue(cursor.moveToFirst());
                assertEquals("http://127.0.0.1:8765/cdn.weatherapp.example/game.apk",
                        cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));
            }
        } finally {
            System.clearProperty(ServerConfig.PROPERTY);
        }
    }
}
