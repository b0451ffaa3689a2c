/*
 * Shows the common settings screen built from R.xml.setting_common and handles taps on four of its
 * preferences. onAfterViewSetup registers this fragment as the click listener for those keys, and
 * onPreferenceClick dispatches on the key. The language and units items log an analytics event and
 * open their own activities, and the auto-share item opens its activity. The auto-update item goes
 * to NavigationManager.openSetting with the key prefix stripped.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.MePresenter;
import com.dradenix.mjweather.setting.activity.SettingAutoShareActivity;
import com.dradenix.mjweather.setting.presenter.BaseSettingFragment;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

/**
 * Description :设置界面-通用设置
 */
public class SettingCommonFragment extends BaseSettingFragment implements Preference.OnPreferenceClickListener {


    @Override
    protected BasePresenter instancePresenter() {
        // The presenter comes from newPresenter() so a subclass can supply a different
        // MePresenter.
        return newPresenter();
    }

    @Override
    protected int getPreferenceXmlRes() {
        return R.xml.setting_common;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.setting_item_common);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onAfterViewSetup() {
        super.onAfterViewSetup();
        // findPreference returns null for a key missing from setting_common, so a wrong key here
        // fails at this call. Each key must also match a case label in onPreferenceClick, or
        // tapping it does nothing.
        findPreference("pref_key_setting_item_language").setOnPreferenceClickListener(this);
        findPreference("pref_key_setting_item_units").setOnPreferenceClickListener(this);
        findPreference("pref_key_setting_weather_auto_update").setOnPreferenceClickListener(this);
        findPreference("pref_key_auto_share").setOnPreferenceClickListener(this);
    }

    @Override
    protected void onSetupView() {
        super.onSetupView();

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The String switch compares with equals. A null key throws NullPointerException, and keys
        // not listed fall through without any action.
        switch (preference.getKey()) {
            case "pref_key_setting_item_language"://语言选择
                EventManager.getInstance().logEvent(EVENT_TAG.SET_LANGUAGE);
                startActivity(new Intent(getActivity(), SettingCommonLanguageActivity.class));
                break;
            case "pref_key_setting_item_units"://单位设置
                EventManager.getInstance().logEvent(EVENT_TAG.SET_UNIT);
                startActivity(new Intent(getActivity(), SettingCommonUnitsActivity.class));
                break;
            case "pref_key_setting_weather_auto_update"://自动更新
                saveSettingPreference(preference);
                break;
            case "pref_key_auto_share": //自动分享
                startActivity(new Intent(getActivity(), SettingAutoShareActivity.class));
                break;
        }
        // Returning false leaves the click unconsumed, so the Preference's own default click
        // handling still runs after these actions.
        return false;
    }

    //按preference的key(去掉"pref_key_"前缀)打开对应的设置
    private void saveSettingPreference(Preference preference) {
        // For example, pref_key_setting_weather_auto_update becomes setting_weather_auto_update.
        // replace removes every occurrence of the prefix, not only a leading one.
        NavigationManager.openSetting(getActivity(), preference.getKey().replace("pref_key_", ""));
    }

    /**
     * instancePresenter calls this, and the presenter is built with this fragment as its argument.
     */
    protected MePresenter newPresenter() {
        return new MePresenter(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
