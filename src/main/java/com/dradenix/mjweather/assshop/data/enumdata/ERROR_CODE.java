package com.dradenix.mjweather.assshop.data.enumdata;

/**
 * Why an avatar list did not load.
 */
public enum ERROR_CODE {
    NODATA
}
