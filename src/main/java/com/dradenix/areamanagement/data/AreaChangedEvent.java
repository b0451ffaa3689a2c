/*
 * Holds two public boolean flags, set only by the constructor, that mark whether the location and
 * the concerned state changed.
 */
package com.dradenix.areamanagement.data;

/**
 * @Title: AreaChangedEvent
 */
public class AreaChangedEvent {
    public boolean locationChanged;
    public boolean concernedChanged;
    
    public AreaChangedEvent(boolean locationChanged, boolean concernedChanged){
        this.locationChanged = locationChanged;
        this.concernedChanged = concernedChanged;
    }
}
