/*
 * Checks how TableScreenActivity handles the splash ad passed to it in its intent. Each test
 * builds an AdMojiSplash by hand and starts the screen with Robolectric. The first test saves a
 * splash through TestAds, reads it back with SplashDbManager, and drives the main Looper until the
 * skip control appears. It then advances the clock until the screen finishes. The second test
 * passes an unavailable ad and expects the screen to finish during setup.
 */
package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjad.TestAds;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.splash.AdMojiSplash;
import com.dradenix.mjad.splash.db.SplashDbManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TableScreenActivity, as MJAdService opens it: the saved splash ad in its splash view for the ad's
 * show time, then it closes; with no valid ad it closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class TableScreenActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each one starts from TestAds' reset state and not from
        // whatever a previous test saved.
        TestAds.reset();
    }

    @Test
    public void aValidSavedSplashIsShownForItsTimeThenTheScreenCloses() throws Exception {
        long now = System.currentTimeMillis();
        // The splash's window runs from one minute before now to one minute after, so it is valid
        // at any point during the test.
        TestAds.saveSplash(9, now - 60_000, now + 60_000);
        AdMojiSplash splash = new AdMojiSplash();
        splash.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
        // pickSplash reads from the store the splash just saved, so the save must come first; the
        // ad's stat is the only field that separates this case from the unavailable one below.
        splash.mojiSpalsh = new SplashDbManager().pickSplash();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TableScreenActivity.class)
                .putExtra("ad_splash", splash).putExtra("ad_third_time_out", 1500L);

        // setup() takes the activity through create, start, resume and making it visible before
        // the test looks at its views.
        TableScreenActivity activity = Robolectric.buildActivity(TableScreenActivity.class, intent).setup().get();
        View skip = activity.findViewById(com.dradenix.mjad.R.id.rl_layout_skip);
        // Picasso decodes the saved image on its own threads and hands it over in batches every 200 ms
        for (int i = 0; i < 300 && skip.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("Skip", ((TextView) activity.findViewById(com.dradenix.mjad.R.id.tv_splash_skip)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(com.dradenix.mjad.R.id.imageView_bg)).getDrawable());
        assertFalse(activity.isFinishing());

        // Three seconds and a little more of fake clock pass with no tap, which the test requires
        // to be enough for the screen to close by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noValidSplashClosesTheScreen() {
        AdMojiSplash splash = new AdMojiSplash();
        splash.adPositionStat = MojiAdPositionStat.AD_UNAVAILABLE;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TableScreenActivity.class).putExtra("ad_splash", splash);
        // The screen must already be finishing when setup() returns, with no Looper time allowed
        // to pass.
        assertTrue(Robolectric.buildActivity(TableScreenActivity.class, intent).setup().get().isFinishing());
    }
}
