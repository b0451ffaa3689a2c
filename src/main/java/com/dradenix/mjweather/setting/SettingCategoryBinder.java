/*
 * Holds the main settings fragment and asks it to remove the app-update check and score
 * preferences from the tool category by key. isEnabled always returns true.
 */
package com.dradenix.mjweather.setting;

import com.dradenix.mjweather.setting.fragment.MainSettingFragment;
import com.dradenix.settingpreference.pref.MJPreferenceCategory;

public class SettingCategoryBinder {
    private final MainSettingFragment settingFragment;

    public SettingCategoryBinder(MainSettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    public void applyToolPreferences(final MJPreferenceCategory toolPrefs) {
        addPreference("pref_key_check_app_update", toolPrefs);
        addPreference("pref_key_goto_score", toolPrefs);
    }

    /**
     * Each call passes the key and category straight to the fragment's removePreferenceByKey.
     */
    private void addPreference(String key, final MJPreferenceCategory category) {
        settingFragment.removePreferenceByKey(key, category);
    }

    public boolean isEnabled() {
        return true;
    }

}
