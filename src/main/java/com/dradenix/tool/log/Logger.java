/*
 * Forwards log calls to android.util.Log through five level methods, and each short or alternate
 * name here delegates to one of them: v to verbose; d, log, logMessage and json to debug; i to
 * info; w to warn; e and the exception-named methods to error(tag, msg, e). Only error lines read
 * the static deviceId, which setDeviceId sets.
 */
package com.dradenix.tool.log;

import android.util.Log;

import com.dradenix.tool.AppContext;

/**
 * App-wide static logger over android.util.Log. Debug, verbose and info lines are written only
 * while the app runs in debug mode (AppContext.init); warnings and errors are always written.
 */
public class Logger {

    /**
     * Never null, since setDeviceId maps null to empty; while empty, error lines get no prefix.
     */
    private static String deviceId = "";

    /**
     * Reads AppContext's debug flag on each call; nothing is cached here.
     */
    public static boolean isEnabled() {
        return AppContext.getDebug();
    }

    public static boolean isDebug() {
        return isEnabled();
    }

    /** The device id is added to every error line, so a reported log can be traced to a device. */
    public static void setDeviceId(String id) {
        deviceId = id == null ? "" : id;
    }

    public static void verbose(String tag, String msg) {
        // String.valueOf writes a null message as the text "null" instead of passing null to Log.
        if (isEnabled()) Log.v(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (isEnabled()) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        debug(tag, msg);
    }

    public static void json(String tag, String json) {
        debug(tag, json);
    }

    public static void info(String tag, String msg) {
        if (isEnabled()) Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, Throwable e) {
        // Log.w given only a Throwable writes its stack trace with no message text.
        Log.w(tag, e);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, Throwable e) {
        // Passes an empty message, so with a device id set the line is just "[id] " followed by
        // the trace.
        error(tag, "", e);
    }

    public static void error(String tag, String msg, Throwable e) {
        // Example: deviceId "abc" and msg "x" give "[abc] x"; with no id the message goes through
        // String.valueOf alone, and a null e adds no stack trace.
        Log.e(tag, deviceId.isEmpty() ? String.valueOf(msg) : "[" + deviceId + "] " + msg, e);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, Throwable e) {
        error(tag, e);
    }

    public static void e(String tag, String msg, Throwable e) {
        error(tag, msg, e);
    }

    public static void logException(String tag, Throwable e) {
        error(tag, e);
    }

    public static void logException(String tag, String msg, Throwable e) {
        error(tag, msg, e);
    }

    public static void exception(String tag, Throwable e) {
        error(tag, e);
    }

    public static void exception(String tag, String msg, Throwable e) {
        error(tag, msg, e);
    }

    public static void logThrowable(String tag, Throwable e) {
        error(tag, e);
    }

    public static void printException(String tag, Throwable e) {
        error(tag, e);
    }

    public static void printError(String tag, Throwable e) {
        error(tag, e);
    }
}
