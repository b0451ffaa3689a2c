/*
 * Runs the morning push from its alarm to its dialog. setUp starts the weather server, reports no
 * running processes for the app, and turns the new-message notification switch on; tearDown stops
 * the server. The test schedules both daily alarms from set times, fires the morning one through
 * fire, checks the notification's title, text and click intent against the cached weather, then
 * opens the dialog and closes it with its button. fire is also called by NativePushRulesTest and
 * UnusualWeatherTest, and NativePushRulesTest reuses setUp and tearDown, so a change to any of
 * them reaches those tests too.
 */
package com.dradenix.mjnativepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradenix.mjnativepush.holiday.FestivalPushService;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.SettingNotificationPrefer;
import com.dradenix.weatherprovider.provider.WeatherCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The daily weather push: NativePushAlarm schedules the morning and night alarms; the morning alarm's
 * broadcast reaches UnusualReciver, whose WeatherWarnPushService posts the day's text from WeatherCache (the
 * local server's weather); the notification opens the main screen, which shows EveryDayDialogActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestWeather.startServer();
        // With an empty process list the app does not count as in front, so the warning service
        // posts a notification; NativePushRulesTest swaps in a foreground entry to get the
        // on-screen event instead.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        // UnusualReciver starts no service while this switch is off, as
        // alertsOrMessagesOffTheAlarmStartsNothing shows.
        SettingNotificationPrefer.getInstance().setNotification(SettingNotificationPrefer.KeyConstant.PREF_KEY_MN_NEW_MESSAGE, true);
    }

    @After
    public void tearDown() {
        TestWeather.stopServer();
    }

    /** The service UnusualReciver started for this broadcast, run to its end; the notification it posted. */
    static Notification fire(Application app, Intent broadcast, String tag) throws Exception {
        // The broadcast is only queued here; idling the main looper delivers it to the receiver,
        // which records a service start instead of running it.
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService takes the receiver's start intent off the queue, so a second call
        // would see nothing; the controller runs onCreate and onStartCommand by hand, and runToEnd
        // waits for the service's work.
        TestWeather.runToEnd(Robolectric.buildService(WeatherWarnPushService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are looked up by the tag's hashCode as their id, so "everyday" and
        // "unusual" land under different ids.
        return shadowOf(nm).getNotification(tag.hashCode());
    }

    /**
     * Returns the next moment at hour:minute in the default time zone: later today if that time is
     * still ahead, otherwise tomorrow. At 08:00, next(7, 30) gives 07:30 tomorrow; at exactly
     * 07:30:00.000 the <= also moves it to tomorrow.
     */
    static long next(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_YEAR, 1);
        }
        return at.getTimeInMillis();
    }

    @Test
    public void theMorningAlarmPostsTheDaysWeatherAndItsDialogShowsIt() throws Exception {
        // the festival reminder that the app's start schedules is not this test's alarm
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getService(app, 0, new Intent(app, FestivalPushService.class), 0));
        // Puts city 101's weather from the local server into WeatherCache, and the next line makes
        // 101 the current area the service reads.
        TestWeather.load(101);
        new ProcessPrefer().setCurrentAreaId(101);
        NativePushPrefer prefer = new NativePushPrefer();
        prefer.setMorningHour(7);
        prefer.setMorningMinutes(30);
        prefer.setNightHour(19);
        prefer.setNightMinutes(45);

        new NativePushAlarm(app).scheduleAlarms();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // The two alarms may come back in either order, so the morning one is picked by its
        // trigger time; indexOf(morning) ^ 1 turns 0 into 1 and 1 into 0 to reach the night one.
        assertEquals(2, alarms.size());
        ShadowAlarmManager.ScheduledAlarm morning = alarms.get(alarms.get(0).triggerAtTime == next(7, 30) ? 0 : 1);
        assertEquals(next(7, 30), morning.triggerAtTime);
        assertEquals(next(19, 45), alarms.get(alarms.indexOf(morning) ^ 1).triggerAtTime);

        // The alarm's PendingIntent carries the broadcast, so firing its saved intent takes the
        // same path as the real alarm.
        Notification notification = fire(app, shadowOf(morning.operation).getSavedIntent(), "everyday");
        String text = WeatherCache.getInstance().getWeather(101).mDetail.mCondition.mWeatherPush;
        // The title depends on the hour the test runs: 0 to 14 gives today's weather and 15 to 23
        // gives tomorrow's. At 14:59 it is today, at 15:00 tomorrow.
        String title = app.getString(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) <= 14 ? R.string.todayweather : R.string.tomorrowweather);
        // Without this check an empty push text would still match both the notification and the
        // dialog.
        assertFalse(text.isEmpty());
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.dradenix.mjweather.MainActivity", click.getComponent().getClassName());
        assertEquals("everyday_weather", click.getStringExtra("intenttype"));

        // The dialog reads the same cached weather, so it must show exactly the notification's
        // title and text.
        EveryDayDialogActivity dialog = Robolectric.buildActivity(EveryDayDialogActivity.class).setup().get();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_everyday_title)).getText().toString());
        assertEquals(text, ((TextView) dialog.findViewById(R.id.tv_everyday_describe)).getText().toString());
        dialog.findViewById(R.id.btn_everyday_know).performClick();
        assertEquals(true, dialog.isFinishing());
    }
}
