/*
 * Carries a single public int, supplied once through the constructor.
 */
package com.dradenix.areamanagement.data;

/**
 * @Title: CityRemoveEvent
 */
public class CityRemoveEvent {
    public int index;//需要删除城市的索引值
    
    public CityRemoveEvent(int index) {
        this.index = index;
    }
}
