package com.dradenix.mjweather.dailydetail.entity;

import java.io.Serializable;

/**
 * One point of a port's tide curve: an hour of the day (or a high or low tide put between the hours,
 * with its content), its time in seconds, its level in cm and the port's sea-level line in m.
 */
public class TideTrend24Hour implements Serializable {

    private static final long serialVersionUID = 1L;

    public String hour;

    public long time;

    public int level;

    public float mSeaLevel;

    public String content;

    public String date;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSeaLevel(float seaLevel) {
        this.mSeaLevel = seaLevel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
