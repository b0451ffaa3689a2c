/*
 * Checks ad views under Robolectric: a CommonAdView that loads its position from LocalServer and
 * hides itself when no ad comes back; AdView2 and VideoAdView subclasses built by hand to check
 * the preload flag and the close paths; and a ThreeImageAdView fed local PNG files without sizes.
 * setUp starts the local server, points ServerConfig's property at it and resets TestAds' state
 * before each test, and tearDown stops the server and clears the property. The asynchronous tests
 * pump the main looper and sleep in real time, because network replies and image decoding finish
 * on other threads and hand their results to the main thread.
 */
package com.dradenix.mjad.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.localserver.LocalServer;
import com.dradenix.mjad.TestAds;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AdViewWrapper;
import com.dradenix.mjad.common.view.base.AdView2;
import com.dradenix.mjad.common.view.base.VideoAdView;
import com.dradenix.mjad.common.view.style.ThreeImageAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.tool.ServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An ad view at its position (the weather page's middle banner): it asks the ad server (the stand-in,
 * which has no ad), gets the position's "no ad" and hides itself.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAdViewTest {

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // The server is started with 0 and the string it returns becomes the ad server setting, so
        // requests go to it for this test only.
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
        TestAds.reset();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
        System.clearProperty(ServerConfig.PROPERTY);
    }

    @Test
    public void anAdViewWithNoAdForItsPositionHidesItself() throws Exception {
        CommonAdView view = new CommonAdView(RuntimeEnvironment.getApplication());
        // A fresh view starts VISIBLE, so the GONE checked later must come from the view's own
        // no-ad handling.
        assertEquals(View.VISIBLE, view.getVisibility());
        List<MojiAdGoneType> gone = new ArrayList<>();
        // The wrapper only records gone types; onAdShown stays empty because no ad is expected.
        view.setPositionAndLoad(new AdViewWrapper(view) {
            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdGone(MojiAdGoneType type) {
                gone.add(type);
            }
        }, AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE);

        // Up to 500 rounds of idle plus 10 ms, about 5 s of real time; idle runs whatever the
        // network thread posted to the main thread.
        for (int i = 0; i < 500 && gone.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(MojiAdGoneType.GONE_WITH_NORMAL, gone.get(0));
        assertEquals(View.GONE, view.getVisibility());
        // The request the server recorded shows what the view asked for: OTHERS_TYPE, its own
        // position first, and a screen width in the common part.
        AdCommonInterface.AdRequest request = LocalServer.adRequests().get(0);
        assertEquals(AdCommonInterface.AdType.OTHERS_TYPE, request.getType());
        assertEquals(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE, request.getPosition(0));
        assertTrue(request.getRequestCommon().hasScreenWidth());

    }

    @Test
    public void aCachedAdViewReboundWithAPreloadedAdCountsAsLoaded() {
        // buildView returns null and bindView does nothing, so the only thing under test is what
        // bindPreload does to the loaded flag.
        AdView2 view = new AdView2(RuntimeEnvironment.getApplication()) {
            @Override
            public View buildView(AdCommon ad) {
                return null;
            }

            @Override
            protected void bindView(View view) {
            }
        };
        view.bindPreload(new AdCommon());
        assertTrue(view.loaded);
    }

    @Test
    public void closingAnAdOfAPositionTheAppDoesNotKnowClosesIt() {
        AtomicBoolean closed = new AtomicBoolean();
        // buildView makes a root with a single close button as its child and calls bind, so the
        // view can wire the close button itself.
        AdView2 view = new AdView2(RuntimeEnvironment.getApplication()) {
            @Override
            public View buildView(AdCommon ad) {
                rootView = new FrameLayout(appContext);
                closeButton = new ImageView(appContext);
                ((FrameLayout) rootView).addView(closeButton);
                bind(ad);
                return rootView;
            }

            @Override
            protected void bindView(View view) {
            }
        };
        view.setCloseListener(() -> closed.set(true));
        // the server's position has no MojiAdPosition: the ad comes with none
        View root = view.buildView(new AdCommon());
        ((FrameLayout) root).getChildAt(0).performClick();
        assertTrue(closed.get());
    }

    @Test
    public void closingTheVideoOfAnAdOfAPositionTheAppDoesNotKnowClosesTheAd() {
        AtomicBoolean closed = new AtomicBoolean();
        // Only a root is built here, with no close button of its own, so the close has to come
        // through onClose.
        VideoAdView view = new VideoAdView(RuntimeEnvironment.getApplication()) {
            @Override
            public View buildView(AdCommon ad) {
                rootView = new FrameLayout(appContext);
                bind(ad);
                return rootView;
            }

            @Override
            protected void bindView(View view) {
            }
        };
        view.setCloseListener(() -> closed.set(true));
        view.buildView(new AdCommon());
        // the video's close button
        view.onClose();
        assertTrue(closed.get());
    }

    @Test
    public void aThreeImageAdShowsEachImageWhoseSizeTheAdDoesNotGive() throws Exception {
        AdCommon ad = new AdCommon();
        ad.imageInfos = new ArrayList<>();
        // Two PNGs of 30×20 and 60×20 pixels are written to the files directory; the third image
        // slot gets no info.
        for (int i = 1; i <= 2; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "three" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(30 * i, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            AdImageInfo info = new AdImageInfo();
            info.imageUrl = "file://" + file.getPath(); // no width and height
            ad.imageInfos.add(info);
        }
        // as StreamThreeAdView builds it: a fixed height, three images in a row
        ImageView[] images = new ImageView[3];
        new ThreeImageAdView(RuntimeEnvironment.getApplication()) {
            @Override
            public View buildView(AdCommon adCommon) {
                rootView = new LinearLayout(context);
                fixedHeight = true;
                viewHeight = 60;
                // findViews runs first so the image and sign fields exist before prepareView and
                // bind use them.
                findViews(rootView);
                prepareView(adCommon);
                bind(adCommon);
                return rootView;
            }

            @Override
            protected void findViews(View view) {
                adSignView = new ImageView(context);
                imageView1 = images[0] = new ImageView(context);
                imageView2 = images[1] = new ImageView(context);
                imageView3 = images[2] = new ImageView(context);
                for (ImageView image : images) {
                    ((LinearLayout) view).addView(image, new LinearLayout.LayoutParams(90, 60));
                }
            }
        }.buildView(ad);
        // Picasso decodes on its own threads and hands the bitmaps over in batches every 200 ms
        for (int i = 0; i < 300 && (images[0].getDrawable() == null || images[1].getDrawable() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertNotNull(images[0].getDrawable());
        assertNotNull(images[1].getDrawable());
        // Each image's tag is its URL, showing that the first info went to the first view and the
        // second to the second.
        assertEquals(ad.imageInfos.get(0).imageUrl, images[0].getTag());
        assertEquals(ad.imageInfos.get(1).imageUrl, images[1].getTag());
    }
}
