package com.dradenix.skinshop.entiy;

/**
 * Names of the skin shop's bus events; a screen posts the name as a String event and the
 * subscribers compare it with name().
 */
public enum BusEvent {
    SKIN_APPLY_SUCCESS,
    SKIN_DELETE_SUCCESS,
    SKIN_DOWNLOAD_SUCCESS,
    SKIN_YET_BUY_EVENT
}
