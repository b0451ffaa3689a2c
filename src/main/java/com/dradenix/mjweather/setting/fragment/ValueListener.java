package com.dradenix.mjweather.setting.fragment;

import com.dradenix.settingpreference.pref.MJPreferenceWithValue;

/**
 * Told when the profile page shows a changed value (key of the preference that changed).
 */
public interface ValueListener {
    void onValueChanged(MJPreferenceWithValue preference, String key);
}
