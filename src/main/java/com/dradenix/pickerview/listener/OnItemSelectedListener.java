package com.dradenix.pickerview.listener;

/**
 * Called when a WheelView settles on an item after the user scrolled, flung or tapped it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
