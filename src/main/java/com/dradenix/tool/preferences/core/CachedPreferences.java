package com.dradenix.tool.preferences.core;

import android.content.Context;

/**
 * A store read through the in-memory copy SharedPreferences keeps of its file; the process-wide
 * stores (ProcessPrefer, SettingNotificationPrefer) extend it.
 */
public abstract class CachedPreferences extends BasePreferenceStore {

    public CachedPreferences(Context context) {
        super(context);
    }
}
