/*
 * Opens the short-time forecast for a located city and watches the radar frames that the map logs
 * under "radar_debug". The first test waits for the rain caption and at least three distinct
 * frames, then pauses and checks that idling past a play loop adds no log entries. The second
 * pauses and resumes, then removes the window's decor view and checks that nothing more is logged.
 */
package com.dradenix.mjweather.shorttimedetail;

import static com.dradenix.mjweather.TestDetail.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.AMapLocationClient;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.TestDetail;
import com.dradenix.notify.TestWeather;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The short-time forecast: the minute curve of the rain and the radar frames played on the map. */
@RunWith(RobolectricTestRunner.class)
public class ShortTimeCastTest {

    @After
    public void tearDown() {
        TestWeather.stopServer();
        // Clears the system property that the location client reads, so the next test starts
        // without a fixed location.
        System.clearProperty(AMapLocationClient.PROPERTY);
    }

    private static Set<String> played() {
        // A set counts each frame address only once, so frames repeated across loops do not add up
        // to three.
        Set<String> frames = new HashSet<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("radar_debug")) {
            frames.add(item.msg);
        }
        return frames;
    }

    @Test
    public void theRainCurveShowsAndTheRadarFramesPlayUntilPaused() throws Exception {
        TestDetail.city(102, "Shanghai");
        TestDetail.locate("31.23,121.47");
        // The caller extra carries the enum's ordinal, here INDEX.
        Intent intent = new Intent().putExtra(ShortTimeCastActivity.sCaller, ShortTimeCastActivity.CALLER.INDEX.ordinal());
        ShortTimeCastActivity cast = Robolectric.buildActivity(ShortTimeCastActivity.class, intent).setup().visible().get();
        View page = cast.getWindow().getDecorView();
        // each radar frame the map plays is logged with its picture's address
        TestDetail.await(() -> texts(page).contains("Rain for the next two hours") && played().size() >= 3);
        assertTrue(played().toString(), played().size() >= 3);

        cast.findViewById(R.id.iv_play_control).performClick();
        // From here on the raw number of log entries is compared, not the distinct frames, so any
        // frame shown again would show up.
        int paused = ShadowLog.getLogsForTag("radar_debug").size();
        // a whole play loop (6 s) later no other frame has been shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(paused, ShadowLog.getLogsForTag("radar_debug").size());
    }

    @Test
    public void theRadarResumedFromItsPositionStopsWhenTheMapLeavesTheWindow() throws Exception {
        TestDetail.city(102, "Shanghai");
        TestDetail.locate("31.23,121.47");
        Intent intent = new Intent().putExtra(ShortTimeCastActivity.sCaller, ShortTimeCastActivity.CALLER.INDEX.ordinal());
        ShortTimeCastActivity cast = Robolectric.buildActivity(ShortTimeCastActivity.class, intent).setup().visible().get();
        TestDetail.await(() -> played().size() >= 3);
        // paused, then resumed: the radar plays on from where it stood
        cast.findViewById(R.id.iv_play_control).performClick();
        cast.findViewById(R.id.iv_play_control).performClick();
        // Removing the decor view detaches the map from the window while playback has just been
        // resumed.
        cast.getWindowManager().removeViewImmediate(cast.getWindow().getDecorView());
        int detached = ShadowLog.getLogsForTag("radar_debug").size();
        // Idles past a whole play loop; no entry may be added once the map has left the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(detached, ShadowLog.getLogsForTag("radar_debug").size());
    }
}
