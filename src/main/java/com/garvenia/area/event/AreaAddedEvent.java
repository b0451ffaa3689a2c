package com.garvenia.area.event;

/**
 * Posted on the bus when a city was added to the user's list (AddCityFragment, MainActivity); the
 * weather tab adds its page. With switchToNew false the tab switches to the new city.
 */
public class AreaAddedEvent {
    public final int areaType;
    public final int cityId;
    public final String cityName;
    public final boolean switchToNew;

    public AreaAddedEvent(int areaType, int cityId, String cityName, boolean switchToNew) {
        this.areaType = areaType;
        this.cityId = cityId;
        this.cityName = cityName;
        this.switchToNew = switchToNew;
    }
}
