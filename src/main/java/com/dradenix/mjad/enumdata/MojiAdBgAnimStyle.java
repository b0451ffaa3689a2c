package com.dradenix.mjad.enumdata;

/**
 * How a background ad's frame animation ends: it goes, or its last frame stays.
 */
public enum MojiAdBgAnimStyle {
    STOP_WITH_GONE, STOP_START_KEEP_MATERIAL
}
