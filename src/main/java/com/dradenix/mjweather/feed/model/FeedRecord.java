/*
 * Holds a type code, a timestamp and a label, set by the constructor and publicly mutable.
 */
package com.dradenix.mjweather.feed.model;

public class FeedRecord {
    public int type;
    public long timestamp;
    public String label;

    public FeedRecord(int type, long timestamp, String label) {
        this.type = type;
        this.timestamp = timestamp;
        this.label = label;
    }
}
