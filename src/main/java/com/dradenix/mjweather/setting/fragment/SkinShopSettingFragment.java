/*
 * Skin shop settings screen. Four preference keys each map to one NavigationManager call in
 * onPreferenceClick, opening the skin selector, the widget help, the skin tutorial, or the skin
 * setting titled with the clicked entry's title. The solve entry is wired only while
 * DefaultSettingSwitch reports disabled.
 */
package com.dradenix.mjweather.setting.fragment;

import android.preference.Preference;

import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.setting.DefaultSettingSwitch;
import com.dradenix.settingpreference.BaseSettingFragment;

/**
 * 皮肤商店的设置界面
 */
public class SkinShopSettingFragment extends BaseSettingFragment implements Preference.OnPreferenceClickListener {
    @Override
    protected int getPreferenceXmlRes() {
        return R.xml.setting_personality_skin_shop;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.setting_personality_skin_shop);
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        findPreference("setting_personality_function_skin_shop_enter").setOnPreferenceClickListener(this);
        findPreference("setting_personality_function_skin_shop_how_add").setOnPreferenceClickListener(this);
        // When the switch is enabled, the solve entry gets no listener, so its case below is not
        // reached from this fragment.
        if (!new DefaultSettingSwitch().isEnabled()) {
            findPreference("setting_personality_function_skin_shop_solve").setOnPreferenceClickListener(this);
        }
        findPreference("setting_personality_function_skin_shop_setting").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "setting_personality_function_skin_shop_enter":
                NavigationManager.openSkinSelector(getActivity());
                break;
            case "setting_personality_function_skin_shop_how_add":
                NavigationManager.openWidgetHelp(getActivity());
                break;
            case "setting_personality_function_skin_shop_solve":
                NavigationManager.openSkinTutorial(getActivity());
                break;
            case "setting_personality_function_skin_shop_setting":
                // The clicked entry's title becomes the skin setting screen's title; a null title
                // would make toString throw.
                NavigationManager.openSkinSetting(getActivity(), preference.getTitle().toString());
                break;
            default:
                break;
        }
        return false;
    }
}
