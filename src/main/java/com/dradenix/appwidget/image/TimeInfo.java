/*
 * Splits a clock time into four display digits plus an AM/PM flag for the digit images, following
 * the device's 12/24-hour setting when built with no arguments. It also keeps the same moment one
 * day earlier, which getPreTime turns into another TimeInfo.
 */
package com.dradenix.appwidget.image;

import android.text.format.DateFormat;

import com.dradenix.appwidget.SettingRepeater;
import com.dradenix.tool.AppContext;

import java.io.Serializable;
import java.util.Calendar;

public class TimeInfo implements Serializable {
    public boolean is24HourFormat;
    public int hourTens;
    public int hourUnits;
    public int minuteTens;
    public int minuteUnits;
    public boolean isPM;
    private Calendar mPreTime;

    public TimeInfo() {
        new SettingRepeater();
        is24HourFormat = DateFormat.is24HourFormat(AppContext.getContext());
        Calendar calendar = Calendar.getInstance();
        int ivHour;
        // In 12-hour mode Calendar.HOUR runs 0 to 11, so 0 is shown as 12: 00:30 gives 12:30 AM,
        // and 13:05 gives hour 1, digits 0 1 0 5 and PM.
        if (false == is24HourFormat) {
            ivHour = calendar.get(Calendar.HOUR);
            if (0 == ivHour) {
                ivHour = 12;
            }
            isPM = (1 == calendar.get(Calendar.AM_PM));
        } else {
            ivHour = calendar.get(Calendar.HOUR_OF_DAY);
        }
        int ivMinute = calendar.get(Calendar.MINUTE);
        // In 24-hour mode 09:07 gives hourTens 0, hourUnits 9, minuteTens 0 and minuteUnits 7.
        hourTens = ivHour / 10;
        hourUnits = ivHour % 10;
        minuteTens = ivMinute / 10;
        minuteUnits = ivMinute % 10;
        // 86400000 ms is 24 hours, so mPreTime holds this moment one day earlier.
        calendar.setTimeInMillis(calendar.getTimeInMillis() - 86400000L);
        mPreTime = calendar;
    }

    /**
     * The caller's calendar object itself is moved back one day and kept as mPreTime, so
     * afterwards it no longer holds the time that was passed in.
     */
    public TimeInfo(Calendar calendar, boolean is24HourFormat) {
        this.is24HourFormat = is24HourFormat;
        int ivHour;
        if (false == is24HourFormat) {
            ivHour = calendar.get(Calendar.HOUR);
            if (0 == ivHour) {
                ivHour = 12;
            }
            isPM = (Calendar.PM == calendar.get(Calendar.AM_PM));
        } else {
            ivHour = calendar.get(Calendar.HOUR_OF_DAY);
        }
        int ivMinute = calendar.get(Calendar.MINUTE);
        hourTens = ivHour / 10;
        hourUnits = ivHour % 10;
        minuteTens = ivMinute / 10;
        minuteUnits = ivMinute % 10;
        calendar.setTimeInMillis(calendar.getTimeInMillis() - 86400000L);
        mPreTime = calendar;
    }

    /**
     * Index 0 to 3 picks hour tens, hour units, minute tens and minute units; any other index
     * returns -1.
     */
    public int getTimeNum( int numNum) {
        int idNum;
        switch (numNum) {
            case 0:
                idNum = hourTens;
                break;
            case 1:
                idNum = hourUnits;
                break;
            case 2:
                idNum = minuteTens;
                break;
            case 3:
                idNum = minuteUnits;
                break;
            default:
                idNum = -1;
                break;
        }
        return idNum;
    }

    public String getAMPMStr() {
        // Returns an empty string in 24-hour mode.
        return (is24HourFormat) ? "" : (isPM ? "PM" : "AM");
    }

    /**
     * Digits for the stored time one day earlier, keeping this instance's 12/24-hour mode.
     */
    public TimeInfo getPreTime() {
        return new TimeInfo(mPreTime, is24HourFormat);
    }
}
