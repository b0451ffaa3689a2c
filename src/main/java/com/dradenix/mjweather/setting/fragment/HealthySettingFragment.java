/*
 * Settings screen that only supplies the setting_personality_healthy preference XML and a title,
 * which reuses the setting_personality_function string.
 */
package com.dradenix.mjweather.setting.fragment;

import com.dradenix.mjweather.R;
import com.dradenix.settingpreference.BaseSettingFragment;

public class HealthySettingFragment extends BaseSettingFragment {
    @Override
    protected int getPreferenceXmlRes() {
        return R.xml.setting_personality_healthy;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.setting_personality_function);
    }
}
