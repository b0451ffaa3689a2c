package com.dradenix.mjweather.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dradenix.alarm.clock.AlarmClockData;
import com.dradenix.alarm.clock.AlarmClockManager;
import com.dradenix.alarm.clock.AlarmClockReceiver;
import com.dradenix.mjweather.TestDetail;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** The weather voice broadcast of the user's city, and the voice alarm's alert screen that plays it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the voice manager is built once with the process's Application: each test has a new one, not playing
        Field instance = WeatherVoiceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        VoiceManager.setPlaying(false);
        TestDetail.city(101, "Beijing");
        // the phone's media player: each sound the app gives it lasts 3 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        VoiceManager.releaseVoice();
        TestWeather.stopServer();
    }

    private boolean playing() {
        return players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void theBroadcastPlaysTheForecastJoinedFromItsClipsOverTheBackgroundAndEnds() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean finished = new AtomicBoolean();
        // as the weather page's voice button starts it
        VoiceManager.prepareVoice(page, () -> {
            VoiceManager.setPlaying(false);
            finished.set(true);
        });
        TestDetail.await(this::playing);
        assertTrue(playing());
        assertEquals(2, players.size());
        assertTrue(page.getFileStreamPath("Voice_forecast.mp3").length() > 0);

        TestDetail.await(finished::get);
        assertTrue(finished.get());
    }

    @Test
    public void theAlarmOpensItsAlertScreenWhichReadsTheForecastAndClosesWhenDone() throws Exception {
        AlarmClockData alarm = new AlarmClockData();
        alarm.hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
        alarm.enabled = true;
        alarm.AlarmAlertActivity = AlarmAlertActivity.class.getName();
        AlarmClockManager.addAlarm(app, alarm);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // the application sets the festival push's 9:00 alarm too, as early as this one between 8 and 9
        alarms.fireAlarm(alarms.getScheduledAlarms().stream().filter(a -> a.operation != null
                && new ComponentName(app, AlarmClockReceiver.class).equals(shadowOf(a.operation).getSavedIntent().getComponent())).findFirst().get());
        TestDetail.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlertActivity.class.getName(), started.getComponent().getClassName());

        AlarmAlertActivity alert = Robolectric.buildActivity(AlarmAlertActivity.class, started).setup().visible().get();
        // the city's forecast, its high and low, from the weather cached
        assertEquals(2, TestDetail.texts(alert.getWindow().getDecorView()).stream().filter(t -> t.endsWith("°C")).count());
        TestDetail.await(this::playing);
        assertTrue(playing());
        TestDetail.await(alert::isFinishing);
        assertTrue(alert.isFinishing());
    }

    /** Opened with no alarm, as the README's start line opens it: the player's stop (sent when its fade ends) closes it. */
    @Test
    public void theAlertScreenOpenedWithoutAnAlarmClosesOnThePlayersStop() throws Exception {
        AlarmAlertActivity alert = Robolectric.buildActivity(AlarmAlertActivity.class).setup().visible().get();
        // the stop comes while the broadcast plays, so no preparation outlives the test
        TestDetail.await(this::playing);
        alert.sendBroadcast(new Intent("com.dradenix.mjweather.stop_play_voice"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.isFinishing());
    }

    @Test
    public void theAlarmsVoiceDataWithAClipThatCannotBeWrittenIsNotTakenAsDownloaded() throws Exception {
        // one clip of the data cannot be written: a folder stands where its file goes
        File blocked = new File(VoicePath.MOJI_RES_DIR + "today.mp3");
        blocked.mkdirs();
        try {
            AtomicReference<Boolean> done = new AtomicReference<>();
            new VoiceDownloader(app, "VoiceRes.zip", done::set).start(true);
            TestDetail.await(() -> done.get() != null);
            assertEquals(Boolean.FALSE, done.get());
            assertFalse(new File(VoicePath.HAS_DOWNLOAD_FILE).exists());
        } finally {
            FileUtils.deleteFile(VoicePath.BASE_DIR + "VoiceRes");
            FileUtils.deleteFile(VoicePath.HAS_DOWNLOAD_FILE);
        }
    }
}
