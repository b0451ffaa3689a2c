/*
 * Plain holder for one constellation's id, display name, date range strings and icon resource id,
 * read by the adapter to fill a cover-flow item.
 */
package com.dradenix.mjweather.dailydetail.entity;

public class ConstellationInfo {
    public int constellationId;
    public String name;
    public String startDate;
    public String endDate;
    public int iconId;
}
