package com.garvenia.area.event;

/** Posted when a city was picked in the city list: the weather tab shows the page at index. */
public class AreaSelectEvent {
    public final int index;

    public AreaSelectEvent(int index) {
        this.index = index;
    }
}
