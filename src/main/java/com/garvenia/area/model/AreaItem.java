package com.garvenia.area.model;

import com.dradenix.areamanagement.entity.AreaInfo;

/**
 * One row of the city editor: the city, and whether it is one of the widgets' concerned cities.
 */
public class AreaItem {
    public AreaInfo areaInfo;
    public boolean isSelected;
}
