package com.dradenix.mjad.enumdata;

/**
 * Why an ad view went away: no ad, the user closed it, or the request failed.
 */
public enum MojiAdGoneType {
    GONE_WITH_NORMAL, GONE_WITH_CLICK_CLOSE, GONE_WITH_NET_ERROR
}
