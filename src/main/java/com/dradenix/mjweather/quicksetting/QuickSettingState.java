/*
 * Wraps the ADDED flag in QuickSettingPref: the tile service sets it to true on add and false on
 * remove. reportIconState logs that flag as "1" or "0" only on devices newer than API 23, since
 * tiles need API 24. The flag defaults to false.
 */
package com.dradenix.mjweather.quicksetting;

import android.content.Context;
import android.os.Build;

import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

public class QuickSettingState {
    private QuickSettingPref prefs;

    public QuickSettingState(Context context) {
        prefs = new QuickSettingPref(context);
    }

    public boolean isAdded() {
        return prefs.getBoolean(QuickSettingPref.KEY.ADDED, false);
    }

    public void markAdded() {
        prefs.putBoolean(QuickSettingPref.KEY.ADDED, true);
    }

    public void markRemoved() {
        prefs.putBoolean(QuickSettingPref.KEY.ADDED, false);
    }

    public void reportIconState() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            EventManager.getInstance().logEvent(EVENT_TAG.SET_ICON, isAdded() ? "1" : "0");
        }
    }
}
