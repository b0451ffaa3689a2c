/*
 * Mutable holder pairing a city id with its CITY_STATE.
 */
package com.dradenix.weatherprovider.event;

/**
 * 城市天气的更新状态，由天气更新器通过 EventBus 发出
 */
public class CityStateEvent {
    public int cityId;
    public CITY_STATE state;

    public CityStateEvent(int cityId, CITY_STATE state) {
        this.cityId = cityId;
        this.state = state;
    }
}
