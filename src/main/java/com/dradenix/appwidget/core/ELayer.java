package com.dradenix.appwidget.core;

/**
 * The layer of the widgets to redraw: the face (time, city, weather), the background, or the whole
 * widget after a skin or setting change.
 */
public enum ELayer {
    FACE, BACKGROUND, CONFIG
}
