package com.dradenix.pickerview;

/**
 * Which wheels of a TimePickDialog are shown. Hidden wheels keep their values.
 */
public enum ETypePick {
    ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
}
