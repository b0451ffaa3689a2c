package com.dradenix.weatherbg.util.others;

import java.util.Calendar;

/**
 * The day of the lunar month (1-30) at a time: the moon's age in days since the new moon of
 * 2000-01-06 18:14 UTC, over the mean synodic month of 29.530588 days, plus one.
 */
public class CalendarPeriod {
    private static final long NEW_MOON_2000 = 947182440000L;
    private static final double SYNODIC_MONTH_MS = 29.530588 * 24 * 3600 * 1000;

    private final Calendar calendar;

    public CalendarPeriod(Calendar calendar) {
        this.calendar = calendar;
    }

    public int getPeriod() {
        double age = (calendar.getTimeInMillis() - NEW_MOON_2000) % SYNODIC_MONTH_MS;
        if (age < 0) {
            age += SYNODIC_MONTH_MS;
        }
        return (int) (age / (24 * 3600 * 1000)) + 1;
    }
}
