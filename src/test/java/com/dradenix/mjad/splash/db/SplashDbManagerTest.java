/*
 * Checks SplashDbManager.pickSplash against splashes saved through TestAds or straight through
 * saveSplashes, and FileUtils' cleanup of background-ad folders by their recorded end times. Each
 * test starts from TestAds.reset(), and every time is set relative to one captured now, so the
 * windows are a minute or two either side of the moment the test runs.
 */
package com.dradenix.mjad.splash.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradenix.mjad.TestAds;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.cache.FileUtils;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.AdSplash;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The saved ads' expiry: a saved splash ad is picked only inside its show window and with its image on
 * disk, one not yet shown today first; a downloaded background ad's files go once their end time has
 * passed (the latest end time recorded for them counts).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashDbManagerTest {
    /**
     * JUnit 4 makes a new instance for each test method, so each test gets its own now in
     * milliseconds.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        TestAds.reset();
    }

    @Test
    public void onlyASplashInItsWindowWithItsImageIsPicked() throws Exception {
        // Splash 1 ended a minute ago and splash 2 starts in a minute; splash 3 is in its window
        // but its image is deleted, so nothing can be picked until splash 4, in its window with
        // its image, is saved.
        TestAds.saveSplash(1, now - 120_000, now - 60_000);
        TestAds.saveSplash(2, now + 60_000, now + 120_000);
        AdSplash noFile = TestAds.saveSplash(3, now - 60_000, now + 60_000);
        assertTrue(new File(noFile.filePath).delete());
        assertNull(new SplashDbManager().pickSplash());

        TestAds.saveSplash(4, now - 60_000, now + 60_000);
        assertEquals(4, new SplashDbManager().pickSplash().id);
    }

    @Test
    public void aStoredSplashWithoutAFilePathIsSkipped() throws Exception {
        // A splash saved with no file path must be passed over, so the valid splash 6 is the one
        // picked.
        AdSplash noPath = new AdSplash();
        noPath.id = 5;
        noPath.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
        noPath.startTime = now - 60_000;
        noPath.endTime = now + 60_000;
        new SplashDbManager().saveSplashes(Collections.singletonList(noPath));
        TestAds.saveSplash(6, now - 60_000, now + 60_000);
        assertEquals(6, new SplashDbManager().pickSplash().id);
    }

    @Test
    public void aStoredSplashKeepsItsImageUrl() throws Exception {
        // Saving splash 7 again with an image URL must store the URL; the picked copy is read back
        // fresh from a new manager.
        AdSplash splash = TestAds.saveSplash(7, now - 60_000, now + 60_000);
        splash.imageInfo = new AdImageInfo();
        splash.imageInfo.imageUrl = "http://img.example/splash7.png";
        new SplashDbManager().saveSplashes(Collections.singletonList(splash));
        assertEquals("http://img.example/splash7.png", new SplashDbManager().pickSplash().imageInfo.imageUrl);
    }

    @Test
    public void aSplashShownTodayComesAgainOnlyWhenAllWereShown() throws Exception {
        TestAds.saveSplash(1, now - 60_000, now + 60_000);
        TestAds.saveSplash(2, now - 60_000, now + 60_000);
        MojiAdPreference preference = new MojiAdPreference();
        // With splash 1 marked as shown today, 20 picks in a row must all be 2, which rules out a
        // random choice landing on 2 by chance.
        preference.setTodayShowIds(Arrays.asList(1L));
        for (int i = 0; i < 20; i++) {
            assertEquals(2, new SplashDbManager().pickSplash().id);
        }
        // Once every splash was shown today, a splash is still picked instead of none.
        preference.setTodayShowIds(Arrays.asList(1L, 2L));
        assertTrue(new SplashDbManager().pickSplash() != null);
    }

    @Test
    public void backgroundAdFilesGoWhenTheirLatestEndTimeHasPassed() {
        // recordAdTime takes end times in seconds, so now is divided by 1000.
        long nowSeconds = now / 1000;
        File expired = folder("expired");
        File extended = folder("extended");
        FileUtils.recordAdTime(expired.getPath(), nowSeconds - 10);
        // The extended folder gets three end times: 10 s ago, an hour ahead, then 20 s ago; the
        // later, smaller record must not replace the hour-ahead one, so the folder stays while the
        // expired one goes.
        FileUtils.recordAdTime(extended.getPath(), nowSeconds - 10);
        FileUtils.recordAdTime(extended.getPath(), nowSeconds + 3600);
        FileUtils.recordAdTime(extended.getPath(), nowSeconds - 20);

        FileUtils.cleanExpiredAdFiles();
        assertFalse(expired.exists());
        assertTrue(extended.exists());
    }

    private static File folder(String name) {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // mkdirs on the PNG's parent creates the folder itself and fails the assert if it already
        // exists; the PNG file is never written.
        assertTrue(new File(dir, "0000.png").getParentFile().mkdirs());
        return dir;
    }
}
