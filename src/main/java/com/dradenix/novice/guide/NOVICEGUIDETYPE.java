/*
 * Kinds of guide overlay; the type decides which layout a queued step inflates.
 */
package com.dradenix.novice.guide;

public enum NOVICEGUIDETYPE {
    ADD_CITY,
    NOW_FORECASTING,
    WEATHER_FORECAST,
    SWITCH_WEATHER,
    NOW_FORECASTING_NO_RAIN,
    OWNER_HOME_PAGE_FORUM,
    HOMEPGE_FEED
}
