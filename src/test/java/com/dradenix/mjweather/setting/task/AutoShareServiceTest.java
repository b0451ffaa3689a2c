/*
 * Checks AutoShareService.nextShareTime for a share time written as "H:MM" against a given moment:
 * a time still ahead today is kept, and an equal or passed time moves to the next day.
 */
package com.dradenix.mjweather.setting.task;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/** The auto-share time: today when it is still ahead, else tomorrow. */
public class AutoShareServiceTest {

    private static long at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the times compare exactly.
        c.clear();
        c.set(2026, Calendar.MARCH, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void theNextShareIsTodayIfTheTimeIsAheadElseTomorrow() {
        assertEquals(at(10, 7, 30), AutoShareService.nextShareTime("07:30", at(10, 6, 0)));
        assertEquals(at(11, 7, 30), AutoShareService.nextShareTime("07:30", at(10, 7, 30)));
        assertEquals(at(11, 7, 30), AutoShareService.nextShareTime("07:30", at(10, 21, 0)));
        // The lenient Calendar turns day 32 of March into 1 April, so the next day rolls over the
        // month end.
        assertEquals(at(32, 0, 5), AutoShareService.nextShareTime("0:05", at(31, 23, 59))); // 1 April
    }
}
