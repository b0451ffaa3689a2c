/*
 * Wraps a ConstellationInfo with a description and a selected flag; info is public and starts
 * null, so it must be set before the adapter binds the item.
 */
package com.dradenix.mjweather.dailydetail.entity;

public class ConstellationItem {

    public ConstellationItem() {
    }

    public ConstellationInfo info;

    private String description;

    private boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
