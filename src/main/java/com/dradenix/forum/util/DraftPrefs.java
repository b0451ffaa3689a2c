/*
 * Wraps a private SharedPreferences file for drafts as one process-wide instance. The instance is
 * created lazily from ForumUtil's app context, and every put commits at once through a single
 * shared editor.
 */
package com.dradenix.forum.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DraftPrefs {
    private volatile static DraftPrefs instance;
    private SharedPreferences preferences;
    protected SharedPreferences.Editor editor;

    private DraftPrefs(final Context context) {
        preferences = context.getSharedPreferences("draft_perfer", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static DraftPrefs getInstance() {
        if (instance == null) {
            synchronized (DraftPrefs.class) {
                // The second null check inside the lock, together with the volatile field, stops
                // two threads from each building an instance.
                if (instance == null) {
                    instance = new DraftPrefs(ForumUtil.appContext);
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String getString(String key){
        // A missing key reads as an empty string.
        return preferences.getString(key, "");
    }

    public String getStringOrDefault(String key, String def){
        return preferences.getString(key, def);
    }

    public void putString(String key, String value){
        editor.putString(key, value);
        editor.commit();

    }


}
