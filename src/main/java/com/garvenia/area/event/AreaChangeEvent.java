package com.garvenia.area.event;

/** Posted when the cities or the widgets' concerned cities changed; the widgets are redrawn. */
public class AreaChangeEvent {
}
