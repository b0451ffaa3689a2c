/*
 * Checks the lunar date text that LunarCalendar builds from a Gregorian day and that
 * LunarDateFormatter gives for today. The cases cover new year's days, the last day of a lunar
 * year, a leap month placed after its ordinary month, and the format the widgets use.
 */
package com.dradenix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/** The widgets' lunar date: known days, leap months and the turn of the lunar year. */
public class LunarCalendarTest {

    /**
     * Builds the date at midnight: clear zeroes every field before set, so the time of day plays
     * no part. The month is 1-based here and moved to Calendar's 0-based field.
     */
    private static String lunar(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        return new LunarCalendar(date).getLunarDateString();
    }

    @Test
    public void newYearsDays() {
        assertEquals("正月初一", lunar(2024, 2, 10));
        assertEquals("正月初一", lunar(2025, 1, 29));
        // The day before 2025's new year is the 29th of the twelfth month, so that month has 29
        // days.
        assertEquals("腊月廿九", lunar(2025, 1, 28));
        assertEquals("正月初一", lunar(1900, 1, 31));
    }

    @Test
    public void leapMonthFollowsItsOrdinaryMonth() {
        assertEquals("二月三十", lunar(2023, 3, 21));
        // The second month of 2023 has 30 days. The leap second month comes next with 29 days, and
        // then the third month begins.
        assertEquals("闰二月初一", lunar(2023, 3, 22));
        assertEquals("闰二月廿九", lunar(2023, 4, 19));
        assertEquals("三月初一", lunar(2023, 4, 20));
        // 1987's leap month is the sixth, as the official calendar has it.
        assertEquals("闰六月初一", lunar(1987, 7, 26));
    }

    @Test
    public void formatterGivesTodayAsTheWidgetTemplatesShowIt() {
        LunarDateFormatter formatter = new LunarDateFormatter();
        String date = formatter.formatLunarDate();
        // Today's date can't be fixed, so only its shape is checked: an optional 闰, a month name
        // and a day.
        assertTrue(date, date.matches("闰?[正二三四五六七八九十冬腊]月(初.|十.|二十|廿.|三十)"));
        assertEquals(new LunarCalendar().getLunarDateString(), date);
        // formatLunarDateType2 is the same text with 农历 in front.
        assertEquals("农历" + date, formatter.formatLunarDateType2());
    }
}
