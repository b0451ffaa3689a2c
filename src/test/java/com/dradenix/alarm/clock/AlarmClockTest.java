/*
 * Robolectric tests of AlarmClockManager and of what happens when its alarm fires: storing alarms,
 * scheduling the next one with AlarmManager, and the notification and alert that follow. Each test
 * builds an enabled alarm at a chosen hour and minute 15 with newAlarm, works only through the
 * manager's static methods with the application context, and checks the outcome through the shadow
 * AlarmManager, NotificationManager and started activities.
 */
package com.dradenix.alarm.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dradenix.mjnativepush.holiday.FestivalPushService;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The voice alarm clock as the settings screen and the system drive it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the hour varies; minute 15, enabled and the alert activity class are fixed, so
     * read-back values compare against constants.
     */
    private AlarmClockData newAlarm(int hour) {
        AlarmClockData alarm = new AlarmClockData();
        alarm.hour = hour;
        alarm.minutes = 15;
        alarm.enabled = true;
        alarm.AlarmAlertActivity = "com.dradenix.mjweather.voice.AlarmAlertActivity";
        return alarm;
    }

    /**
     * Runs before each test so peekNextScheduledAlarm sees only the alarms a test sets;
     * AlarmManager.cancel matches a PendingIntent by its intent and request code, so this one is
     * built the same way as the festival one.
     */
    @Before
    public void setUp() {
        // the festival reminder that the app's start schedules is not this test's alarm
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getService(app, 0, new Intent(app, FestivalPushService.class), 0));
    }

    @Test
    public void alarmAddedListedChangedAndDeleted() {
        AlarmClockData alarm = newAlarm(7);
        // alarm.id is read after this call to find, fire and delete the alarm, so addAlarm has to
        // set it on the object passed in.
        AlarmClockManager.addAlarm(app, alarm);
        List<AlarmClockData> all = AlarmClockManager.getAllAlarms(app);
        assertEquals(1, all.size());
        AlarmClockData stored = all.get(0);
        assertEquals(alarm.id, stored.id);
        assertEquals(7, stored.hour);
        assertEquals(15, stored.minutes);
        assertTrue(stored.enabled);
        assertEquals(alarm.daysOfWeek.getBits(), stored.daysOfWeek.getBits());
        assertEquals("com.dradenix.mjweather.voice.AlarmAlertActivity", stored.AlarmAlertActivity);

        stored.hour = 9;
        stored.vibrate = true;
        AlarmClockManager.updateAlarm(app, stored);
        // The enabled flag is changed apart from updateAlarm; the read-back shows both changes
        // kept.
        AlarmClockManager.setAlarmEnabled(app, stored.id, false);
        AlarmClockData changed = AlarmClockManager.getAllAlarms(app).get(0);
        assertEquals(9, changed.hour);
        assertTrue(changed.vibrate);
        assertFalse(changed.enabled);

        AlarmClockManager.deleteAlarm(app, stored.id);
        assertTrue(AlarmClockManager.getAllAlarms(app).isEmpty());
    }

    @Test
    public void nextAlarmIsSetWithAlarmManagerAndCancelledWhenNoneIsLeft() {
        // Two hours ahead, wrapping past midnight, e.g. at 23h the alarm is set for 1:15, so it
        // always lies in the future.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        AlarmClockData alarm = newAlarm(hour);
        // addAlarm returns the trigger time, in ms, that it scheduled.
        long trigger = AlarmClockManager.addAlarm(app, alarm);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertNotNull(next);
        // The next scheduled alarm is this one and fires at exactly that time.
        assertEquals(trigger, next.getTriggerAtMs());
        Intent fired = shadowOf(next.operation).getSavedIntent();
        assertEquals("com.dradenix.mjweather.ALARM_CLOCK_ALERT", fired.getAction());
        // The alarm data travels in the intent as bytes under this key.
        assertNotNull(fired.getByteArrayExtra("intent.extra.alarm_raw"));

        AlarmClockManager.deleteAlarm(app, alarm.id);
        // Deleting the last alarm leaves nothing scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void receiverShowsTheNotificationStartsTheAlertAndDisablesAOneShotAlarm() {
        AlarmClockData alarm = newAlarm((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24);
        // No repeat days (bits 0) makes this a one-shot alarm.
        alarm.daysOfWeek = new AlarmClockData.DaysOfWeek(0);
        AlarmClockManager.addAlarm(app, alarm);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // fireAlarm sends the PendingIntent; idling the main looper lets the receiver run before
        // the asserts.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Alarm", shadowOf(nm.getActiveNotifications()[0].getNotification()).getContentText());
        // The notification id is 500 plus the alarm id, e.g. alarm 3 gives 503.
        assertEquals(500 + alarm.id, nm.getActiveNotifications()[0].getId());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dradenix.mjweather.voice.AlarmAlertActivity", started.getComponent().getClassName());
        AlarmClockData shown = started.getParcelableExtra(AlarmClockData.ALARM_INTENT_EXTRA);
        assertEquals(alarm.id, shown.id);
        // Once fired, a one-shot alarm is stored as disabled.
        assertFalse(AlarmClockManager.getAllAlarms(app).get(0).enabled);
    }
}
