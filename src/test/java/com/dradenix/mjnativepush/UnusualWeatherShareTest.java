/*
 * Checks the abnormal-weather share card and the path of a pick. The static helpers warning, card
 * and decodeQr are also used by UnusualShareRulesTest: warning builds a cached weather whose
 * warnUrl chooses a page, card names the PNG that each share overwrites, and decodeQr reads the QR
 * code back out of that PNG. Each test stores its weather directly after TestCaches.reset, and
 * tearDown removes windows and waits for the drawing work before the next test starts.
 */
package com.dradenix.mjnativepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.GridView;

import com.dradenix.notify.TestWeather;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.sharemanager.view.SharePlatform;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.TestCaches;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The abnormal-weather share: the dialog's share button draws the warning card with the QR code of the warning's
 * page and offers the platforms; a pick goes through sharemanager to the platform's SDK (the WeChat stand-in), whose
 * answer comes back to the share's caller. Drawn for real (native graphics), so the weather is stored here rather than
 * fetched: the local server's requests are signed by the native Digest, which one graphics mode per run may load.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnusualWeatherShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestCaches.reset();
    }

    /** The card is drawn on the app's pools: they finish before the sandbox goes on to the next test. */
    @After
    public void tearDown() throws Exception {
        // Windows are removed before settle waits, so that no window of this test is still being
        // drawn to while the pools finish.
        TestWeather.removeWindows();
        TestWeather.settle();
    }

    /** Shanghai's gale warning, its page the second of the weather's domains. */
    static Weather warning(String warnUrl) {
        Weather weather = new Weather();
        weather.mDetail.mCityName = "上海";
        Condition c = weather.mDetail.mCondition;
        c.mWarnTitle = "大风蓝色预警";
        c.mWarnDesc = "未来24小时内可能受大风影响，平均风力可达6级以上。";
        // "warn$1" picks entry 1 of mDomain, the warning page; "warn$2" points past the two
        // entries and "warn$x" is not a number, and both give the app's page instead.
        c.mWarnUrl = warnUrl;
        weather.mDomain = Arrays.asList("http://weatherapp.example/", "http://weatherapp.example/warn/102");
        return weather;
    }

    static File card(Application app) {
        // Every share writes to this same file, so a read after each share sees only the latest
        // card.
        return new File(app.getExternalFilesDir("share"), "picture_to_share_unusual_weather.png");
    }

    static String decodeQr(File png) throws Exception {
        Bitmap card = BitmapFactory.decodeFile(png.getPath());
        int[] pixels = new int[card.getWidth() * card.getHeight()];
        // The PNG is turned into ARGB pixels for RGBLuminanceSource; HybridBinarizer makes them
        // black and white, and TRY_HARDER lets the reader spend more time finding the code. decode
        // throws if it finds no QR code, which fails the test.
        card.getPixels(pixels, 0, card.getWidth(), 0, 0, card.getWidth(), card.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(card.getWidth(), card.getHeight(), pixels)));
        return new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }

    @Test
    public void theShareButtonDrawsTheCardWithTheWarningPagesQrCodeAndOffersThePlatforms() throws Exception {
        // The stored weather's warnUrl of "warn$1" should put the second domain into the card's QR
        // code.
        WeatherCache.getInstance().saveWeather(102, warning("warn$1"));
        new ProcessPrefer().setCurrentAreaId(102);
        UnusualDialogActivity dialog = Robolectric.buildActivity(UnusualDialogActivity.class).setup().get();

        dialog.findViewById(R.id.btn_unusual_share).performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof SharePlatform);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        GridView platforms = ShadowDialog.getLatestDialog().findViewById(com.dradenix.sharemanager.R.id.gv_share);
        // The picker offers six platforms.
        assertEquals(6, platforms.getAdapter().getCount());
        float density = app.getResources().getDisplayMetrics().density;
        Bitmap drawn = BitmapFactory.decodeFile(card(app).getPath());
        // The card is 260 by 450 dp in pixels at the screen's density; at density 2 it would be
        // 520 by 900.
        assertEquals(Math.round(260 * density), drawn.getWidth());
        assertEquals(Math.round(450 * density), drawn.getHeight());
        assertEquals("http://weatherapp.example/warn/102", decodeQr(card(app)));
    }

    @Test
    public void aPageIndexPastTheDomainsOrNotANumberGivesTheAppsPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both bad indexes must fall back to the app's page.
        for (String warnUrl : new String[]{"warn$2", "warn$x"}) {
            new UnusualWeatherShare(warning(warnUrl)).share(activity);
            assertEquals("http://weatherapp.example/soft/", decodeQr(card(app)));
        }
    }

    @Test
    public void aShareToWeChatFriendsReachesWeChatAndItsAnswerComesBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareData data = new UnusualWeatherShare(warning("warn$1")).share(activity);
        // The picker that share opened is dismissed, so the manager's own picker becomes the
        // latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
        // Both callbacks write to this list: the success flag from onShareResult and the type from
        // onShareResultWithType.
        final List<Object> answers = new ArrayList<>();
        ShareManager manager = new ShareManager(activity, new ShareResultListener() {
            @Override
            public void onShareResult(boolean success, String reason) {
                answers.add(success);
            }

            @Override
            public void onShareResultWithType(boolean success, String reason, ShareManager.ShareType shareType) {
                answers.add(shareType);
            }
        });

        manager.share(data);
        GridView platforms = ShadowDialog.getLatestDialog().findViewById(com.dradenix.sharemanager.R.id.gv_share);
        // The first platform in the grid is the one the expected WX_FRIEND answer refers to.
        platforms.getAdapter().getView(0, null, platforms).performClick();
        // The answers arrive asynchronously, so the test waits for both before comparing them.
        TestWeather.await(() -> answers.size() == 2);

        // This also fixes the order: the plain result comes before the typed one.
        assertEquals(Arrays.asList(true, ShareManager.ShareType.WX_FRIEND), answers);
    }
}
