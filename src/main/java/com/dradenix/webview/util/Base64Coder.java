package com.dradenix.webview.util;

import android.util.Base64;

/**
 * Base64 of the pay data a page hands over (PayHandler).
 */
public class Base64Coder {

    /** The bytes of Base64 text; flags as android.util.Base64's. */
    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }
}
