package com.garvenia.area.event;

/** Posted when the splash in front of the city list was removed. */
public class FragmentRemovedEvent {
}
