package com.dradenix.mjad.enumdata;

/**
 * On which networks an ad's material may be downloaded.
 */
public enum MojiAdNetType {
    ONLY_WIFI, ALL_NETTYPE
}
