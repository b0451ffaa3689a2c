package com.dradenix.webview.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The values the app hands to a page that asked for them encoded (its JsMojiSecret methods), and the
 * values a page hands over encoded: Base64 (no line breaks) of the UTF-8 text.
 */
public class JsStringUtil {

    public static String encode(String value) {
        return value == null ? "" : Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** A message text, encoded as a value. */
    public static String encodeText(String text) {
        return encode(text);
    }

    public static String decode(String value) {
        return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
