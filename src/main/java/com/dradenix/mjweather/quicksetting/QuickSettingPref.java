/*
 * A private preference file, named after this class's fully qualified name, that holds the Quick
 * Settings tile's keys: ADDED, which QuickSettingState reads and writes, and LAST_REPORT_TIME.
 */
package com.dradenix.mjweather.quicksetting;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;

class QuickSettingPref extends BasePreferenceStore {
    QuickSettingPref(Context context) {
        super(context);
    }

    enum KEY implements PreferenceKey {
        ADDED, LAST_REPORT_TIME
    }

    @Override
    public String getFileName() {
        return QuickSettingPref.class.getName();
    }

    @Override
    public int getMode() {
        return Context.MODE_PRIVATE;
    }
}
