package com.dradenix.mjweather.dailydetail.entity;

import java.io.Serializable;

/**
 * A high or low tide: its time of day as shown (date), its day (dayDate), its level in cm and its time
 * in seconds.
 */
public class TideRangeData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String date;

    public String dayDate;

    public int level;

    public long time;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDayDate(String dayDate) {
        this.dayDate = dayDate;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
