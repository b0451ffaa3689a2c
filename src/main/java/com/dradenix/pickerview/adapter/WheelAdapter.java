package com.dradenix.pickerview.adapter;

/**
 * Items of a WheelView; each is shown through String.valueOf.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
