/*
 * Carries a single public int list index, which the constructor sets to mark the changed city.
 */
package com.dradenix.areamanagement.data;

/**
 * @Title: CityChangedEvent
 */
public class CityChangedEvent {
    public int index;
    
    public CityChangedEvent(int index) {
        this.index = index;
    }
}
