/*
 * Maps each on-page area for operation events to a region string. Several constants share a
 * string, so only the page and region together identify a slot.
 */
package com.dradenix.mjweather.event.model;

public enum OperationEventRegion {
    R_MAIN_WEATHER_CORRECT_BUTTON("#0"),
    R_SHORT_DETAIL_CORRECT_BUTTON("#0"),
    R_WEATHER_CORRECT_TITLE_BUTTON("#0"),
    R_WEATHER_CORRECT_BLOCKING("#1"),
    R_WEATHER_CORRECT_PUBLISH_BUTTON("#2"),
    R_AQI_BANNER("#0"),
    R_AQI_LIVE_TIP("#1"),
    R_MAIN_BANNER("#1");

    private String mRegion;

    private OperationEventRegion(String region) {
        this.mRegion = region;
    }

    public String getRegionStr() {
        return this.mRegion;
    }
}
