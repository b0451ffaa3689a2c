package com.dradenix.mjad.enumdata;

/**
 * Who serves a position: nobody, the app's own ad server, a third-party SDK, or a third-party API.
 */
public enum MojiAdPositionStat {
    AD_UNAVAILABLE, AD_SELF_PRIORITY, AD_THIRD_SDK_PRIORITY, AD_THIRD_API_PRIORITY
}
