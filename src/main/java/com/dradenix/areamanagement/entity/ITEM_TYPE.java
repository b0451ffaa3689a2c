package com.dradenix.areamanagement.entity;

/**
 * Row types of the city list (CityListAdapter): the ordinal is the list's view type.
 */
public enum ITEM_TYPE {
    SECTION_CITY
}
