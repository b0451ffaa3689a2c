/*
 * Maps each page where operation events can appear to the short page string used in stored keys.
 */
package com.dradenix.mjweather.event.model;

public enum OperationEventPage {
    P_WEATHER_MAIN("w"), P_SHORT_DETAIL("w6"), P_WEATHER_CORRECT("w8"), P_AQI("w22");

    private String mPage;

    private OperationEventPage(String page) {
        this.mPage = page;
    }

    public String getPageStr() {
        return this.mPage;
    }
}
