package com.dradenix.mjad.enumdata;

/**
 * Why an ad request gave no ad: the server had none, there is no network, or no answer came in time.
 */
public enum ERROR_CODE {
    NODATA, NONET, TIMEOUT
}
