package com.dradenix.statistics;

/**
 * Kind of a real-time event; mValue is sent as stat_type.
 */
public enum RT_EVENT_TYPE {
    SHOW(1),
    ;
    public int mValue;

    RT_EVENT_TYPE(int value) {
        this.mValue = value;
    }
}
