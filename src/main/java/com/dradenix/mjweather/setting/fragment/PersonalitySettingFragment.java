/*
 * Top-level personality settings list. initPreferences registers this fragment as click listener
 * on its entries. onPreferenceClick then routes each key either to a NavigationManager helper or,
 * through openPreferenceDetail, to a detail screen named by the key without its pref_key_ prefix,
 * logging a SET_FUNCTION_DETAIL_CLICK code each time. onSetupView keeps the information entry only
 * when the unit language is CN, and the solve entry is wired only while DefaultSettingSwitch
 * reports disabled.
 */
package com.dradenix.mjweather.setting.fragment;

import android.preference.Preference;

import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.setting.DefaultSettingSwitch;
import com.dradenix.settingpreference.BaseSettingFragment;
import com.dradenix.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.preferences.units.ELanguage;
import com.dradenix.tool.preferences.units.UnitPreferences;

public class PersonalitySettingFragment extends BaseSettingFragment implements Preference.OnPreferenceClickListener {
    @Override
    protected int getPreferenceXmlRes() {
        return R.xml.setting_personality_function;
    }


    @Override
    protected String getTitleText() {
        return getString(R.string.setting_item_personality_function);
    }

    /**
     * Shows the information entry only in a Chinese environment. For CN the entry stays and
     * receives this click listener; for any other language it is removed from personalityCategory
     * and gets no listener.
     */
    @Override
    protected void onSetupView() {
        super.onSetupView();
        personalityCategory = (MJPreferenceCategory) findPreference("pref_key_setting_personality");
        informationPref = (MJPreferenceWithValue) findPreference("pref_key_setting_personality_information");
        // 资讯入口仅在中文环境下显示
        if (!UnitPreferences.getInstance().getLanguage().name().equals("CN")) {
            personalityCategory.removePreference(informationPref);
        }
        if (!UnitPreferences.getInstance().getLanguage().equals(ELanguage.CN)) {
            personalityCategory.removePreference(informationPref);
        } else {
            informationPref.setOnPreferenceClickListener(this);
        }
    }

    /**
     * Held so that onSetupView can remove the information row from its category.
     */
    private MJPreferenceCategory personalityCategory;
    private MJPreferenceWithValue informationPref;

    /**
     * Each key must exist in setting_personality_function; findPreference returning null would
     * make the chained call throw. The information entry is not wired here, because onSetupView
     * attaches its listener only for CN.
     */
    @Override
    protected void initPreferences() {
        super.initPreferences();
        findPreference("setting_personality_function_skin_shop_setting").setOnPreferenceClickListener(this);
        findPreference("pref_key_setting_personality_widget").setOnPreferenceClickListener(this);
        findPreference("pref_key_setting_personality_assist").setOnPreferenceClickListener(this);
        findPreference("pref_key_setting_personality_weather_background").setOnPreferenceClickListener(this);
        findPreference("setting_personality_function_skin_shop_how_add").setOnPreferenceClickListener(this);
        // When DefaultSettingSwitch is enabled, the solve entry gets no listener, so its click
        // never reaches onPreferenceClick.
        if (!new DefaultSettingSwitch().isEnabled()) {
            findPreference("setting_personality_function_skin_shop_solve").setOnPreferenceClickListener(this);
        }
    }


    /**
     * Logged codes are widget 1, information 2, assist 3, skin shop 4, weather background 5,
     * how-to-add 6 and solve 7; the skin shop setting entry also logs 1. Returns false, so the
     * click is not marked as handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "setting_personality_function_skin_shop_setting":
                NavigationManager.openSkinSetting(getActivity(), preference.getTitle().toString());
                EventManager.getInstance().logEvent(EVENT_TAG.SET_FUNCTION_DETAIL_CLICK, "1");
                break;
            case "pref_key_setting_personality_widget":
                openPreferenceDetail(preference);
                EventManager.getInstance().logEvent(EVENT_TAG.SET_FUNCTION_DETAIL_CLICK, "1");
                break;
            case "pref_key_setting_personality_information":
                openPreferenceDetail(preference);
                EventManager.getInstance().logEvent(EVENT_TAG.SET_FUNCTION_DETAIL_CLICK, "2");
                break;
            case "pref_key_setting_personality_assist":
                openPreferenceDetail(preference);
                EventManager.getInstance().logEvent(EVENT_TAG.SET_FUNCTION_DETAIL_CLICK, "3");
                break;
            case "pref_key_setting_personality_skin_shop":
                openPreferenceDetail(preference);
                EventManager.getInstance().logEvent(EVENT_TAG.SET_FUNCTION_DETAIL_CLICK, "4");
                break;
            case "pref_key_setting_personality_weather_background":
                openPreferenceDetail(preference);
                EventManager.getInstance().logEvent(EVENT_TAG.SET_FUNCTION_DETAIL_CLICK, "5");
                break;
            case "setting_personality_function_skin_shop_how_add":
                NavigationManager.openWidgetHelp(getActivity());
                EventManager.getInstance().logEvent(EVENT_TAG.SET_FUNCTION_DETAIL_CLICK, "6");
                break;
            case "setting_personality_function_skin_shop_solve":
                NavigationManager.openSkinTutorial(getActivity());
                EventManager.getInstance().logEvent(EVENT_TAG.SET_FUNCTION_DETAIL_CLICK, "7");
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Strips every occurrence of pref_key_, so pref_key_setting_personality_assist becomes
     * setting_personality_assist, which names the screen to open.
     */
    private void openPreferenceDetail(Preference preference) {
        NavigationManager.openSetting(getActivity(), preference.getKey().replace("pref_key_", ""));
    }
}
