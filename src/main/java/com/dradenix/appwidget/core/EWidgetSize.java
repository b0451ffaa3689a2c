package com.dradenix.appwidget.core;

/**
 * The four widget sizes (columns x rows). The names are part of the hot-spot preference keys
 * (AWHotspotConfig.KEYS: size name + position name), so they must not change.
 */
public enum EWidgetSize {
    ST_4x1, ST_4x2, ST_5x1, ST_5x2
}
