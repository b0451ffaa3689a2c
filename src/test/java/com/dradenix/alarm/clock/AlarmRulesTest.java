/*
 * Checks the alarm clock's rules under Robolectric. It covers the DaysOfWeek bitmask, which gives
 * the days until the next set day and a display name, and AlarmClockManager's next trigger time
 * and remaining-time text. It also checks that AlarmClockReceiver drops an alert that arrives too
 * late. Each test builds its inputs from the current clock, and the tests share nothing but the
 * Application.
 */
package com.dradenix.alarm.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the alarm clock rests on: repeat days, trigger time, remaining time, late alarms. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the weekday changes and the time of day stays, so nextAlarmOffset sees just a weekday
     * shift from today.
     */
    private static Calendar on(int dayOfWeek) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return c;
    }

    @Test
    public void nextAlarmOffsetCountsDaysToTheNextSetDayAndWrapsOverTheWeek() {
        AlarmClockData.DaysOfWeek monday = new AlarmClockData.DaysOfWeek(1);
        // A set day that is today gives 0, not 7.
        assertEquals(0, monday.nextAlarmOffset(on(Calendar.MONDAY)));
        // The count wraps over the week's end: Sunday to the next Monday is 1 day, and Saturday to
        // it is 2.
        assertEquals(1, monday.nextAlarmOffset(on(Calendar.SUNDAY)));
        assertEquals(2, monday.nextAlarmOffset(on(Calendar.SATURDAY)));
        assertEquals(6, new AlarmClockData.DaysOfWeek(1 << 6).nextAlarmOffset(on(Calendar.MONDAY)));
        // An empty mask has no next day and gives -1.
        assertEquals(-1, new AlarmClockData.DaysOfWeek(0).nextAlarmOffset(on(Calendar.MONDAY)));
    }

    @Test
    public void displayTextNamesTheDaySets() {
        assertEquals("Never", new AlarmClockData.DaysOfWeek(0).getDisplayText(app, true));
        // With false, an empty mask gives empty text instead of "Never".
        assertEquals("", new AlarmClockData.DaysOfWeek(0).getDisplayText(app, false));
        // 31 is bits 0 to 4, Monday to Friday. 96 is 32 + 64, Saturday and Sunday.
        assertEquals("Weekdays", new AlarmClockData.DaysOfWeek(31).getDisplayText(app, true));
        assertEquals("Weekends", new AlarmClockData.DaysOfWeek(96).getDisplayText(app, true));
        assertEquals("Every day", new AlarmClockData.DaysOfWeek(127).getDisplayText(app, true));
        assertEquals("Monday", new AlarmClockData.DaysOfWeek(1).getDisplayText(app, true));
        // A set without a name of its own is listed Monday first in short names.
        assertEquals("Mon, Wed, Sun", new AlarmClockData.DaysOfWeek(1 | 4 | 64).getDisplayText(app, true));
    }

    @Test
    public void triggerTimeNotLaterThanNowRollsToTheNextDayAndThenToASetDay() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
        // The current hour and minute at second 0 are not later than now, so with no day set the
        // time rolls to tomorrow. That is why ahead is above 0 and at most a day.
        Calendar next = AlarmClockManager.computeNextCalendar(hour, minute, new AlarmClockData.DaysOfWeek(0));
        long ahead = next.getTimeInMillis() - now.getTimeInMillis();
        assertTrue(ahead > 0 && ahead <= 24 * 3600000L);
        assertEquals(hour, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, next.get(Calendar.MINUTE));
        assertEquals(0, next.get(Calendar.SECOND));

        // only the day after tomorrow's weekday is set: two days ahead
        Calendar dayAfter = (Calendar) next.clone();
        dayAfter.add(Calendar.DAY_OF_YEAR, 1);
        // This maps Calendar's Sunday=1..Saturday=7 onto the mask bits. For example, Monday (2)
        // gives (2+5)%7 = 0 and Sunday (1) gives 6.
        int bit = (dayAfter.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Tomorrow's weekday is not set, so the day after the rolled-over one must be chosen.
        Calendar repeat = AlarmClockManager.computeNextCalendar(hour, minute, new AlarmClockData.DaysOfWeek(1 << bit));
        assertEquals(dayAfter.get(Calendar.DAY_OF_YEAR), repeat.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void remainingTimeShowsDaysOrHoursAndMinutes() {
        long now = System.currentTimeMillis();
        // 90061000 ms is 25 h 1 min 1 s; a span of a day or more shows whole days only.
        assertEquals("1 days until the alarm", AlarmClockManager.getRemainingTimeText(app, now + 90061000L));
        // 19830000 ms is 5 h 30 min 30 s; the leftover seconds are dropped.
        assertEquals("5 h 30 min until the alarm", AlarmClockManager.getRemainingTimeText(app, now + 19830000L));
        assertEquals("Less than 1 minute until the alarm", AlarmClockManager.getRemainingTimeText(app, now + 30000L));
    }

    @Test
    public void anAlarmMoreThanHalfAnHourLateIsNotShown() {
        AlarmClockData alarm = new AlarmClockData();
        alarm.id = 3;
        // 31 minutes back is just past the half-hour limit the test name states.
        alarm.time = System.currentTimeMillis() - 31 * 60000L;
        Parcel out = Parcel.obtain();
        alarm.writeToParcel(out, 0);
        // The alarm travels as the marshalled bytes of its Parcel. marshall returns a byte array,
        // so the Parcel can be recycled at once.
        Intent intent = new Intent("com.dradenix.mjweather.ALARM_CLOCK_ALERT").putExtra("intent.extra.alarm_raw", out.marshall());
        out.recycle();

        // onReceive is called directly, so its effects are visible as soon as it returns.
        new AlarmClockReceiver().onReceive(app, intent);

        assertEquals(0, ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications().length);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
