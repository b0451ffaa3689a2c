/*
 * Serializable summary of a day's tides: a list of tide range entries that starts empty, a
 * baseline value and a count that starts at 1.
 */
package com.dradenix.mjweather.dailydetail.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DailyTideBriefInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<TideRangeData> tideRanges = new ArrayList<TideRangeData>();

    public int baseline; // 中线

    public int counts = 1;
}
