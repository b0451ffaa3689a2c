/*
 * Static string storage in a private SharedPreferences file named IPCPreferences, opened once when
 * the class loads, through the application context.
 */
package com.dradenix.mjweather.ipc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradenix.tool.AppContext;

public class IpcPreferences {
    private static final SharedPreferences preferences = AppContext.getContext().getSharedPreferences("IPCPreferences", Context.MODE_PRIVATE);

    public static void putString(String key, String value) {
        // A null key or value is ignored silently; commit writes synchronously.
        if (key != null && value != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
