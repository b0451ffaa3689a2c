package com.dradenix.mjad.enumdata;

/**
 * What closing an ad does: hide it for a day, nothing (no close button), or hide it while the ad runs.
 */
public enum AdCommonCloseType {
    CLOSE_ONE_DAY, NO_CLOSE, CLOSE_WHILE_AD
}
