/*
 * Thin wrapper over android.util.Log that drops messages below the static threshold level. Verbose
 * needs level 0, debug at most 1, info at most 2 and error at most 4. The Format methods call
 * String.format only when arguments are passed, so a format string given without args is logged
 * literally.
 */
package com.dradenix.ptr.util;

import android.util.Log;

public class Logger {

    private static int level = 0;

    public static void verboseFormat(String TAG, String format, Object... args) {
        if (level <= 0) {
            Log.v(TAG, args.length > 0 ? String.format(format, args) : format);
        }
    }

    public static void debug(String TAG, String format) {
        if (level <= 1) {
            Log.d(TAG, format);
        }
    }

    public static void debugFormat(String TAG, String format, Object... args) {
        if (level <= 1) {
            Log.d(TAG, args.length > 0 ? String.format(format, args) : format);
        }
    }

    public static void info(String TAG, String format) {
        if (level <= 2) {
            Log.i(TAG, format);
        }
    }

    public static void infoFormat(String TAG, String format, Object... args) {
        if (level <= 2) {
            Log.i(TAG, args.length > 0 ? String.format(format, args) : format);
        }
    }

    public static void error(String tag, String format) {
        if (level <= 4) {
            Log.e(tag, format);
        }
    }

}
