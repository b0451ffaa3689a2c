package com.garvenia.searchweather;

/**
 * Posted by the search result when the city searched is already in the user's list: the weather tab
 * switches to the page at index.
 */
public class CityRemoveEvent {
    public final int index;
    public final int cityId;
    public final String cityName;

    public CityRemoveEvent(int index, int cityId, String cityName) {
        this.index = index;
        this.cityId = cityId;
        this.cityName = cityName;
    }
}
