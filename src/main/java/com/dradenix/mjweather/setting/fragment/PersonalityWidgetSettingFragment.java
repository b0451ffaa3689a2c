/*
 * Runs the settings screen for the persistent weather notification: an on/off switch, an
 * extended-layout switch, and text and background colors chosen by list index. onAfterViewSetup
 * finds the preference rows and gives only the two color rows click handlers. onResume copies the
 * stored switch states into NotifyPreference and the switch rows, then registers this fragment as
 * the SharedPreferences listener; onPause removes it. The color dialogs only write an index into
 * SharedPreferences, and onSharedPreferenceChanged then refreshes the labels, copies the colors
 * into NotifyPreference and asks NotifyService to update. Switch changes reach the same listener,
 * which starts or cancels the notification.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.dradenix.dialog.content.ListDialog.ListDialogBuilder;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.setting.DefaultSettingToggle;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.settingpreference.BaseSettingFragment;
import com.dradenix.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

public class PersonalityWidgetSettingFragment extends BaseSettingFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    MJPreferenceWithSwitchButton widgetSwitch;
    MJPreferenceWithSwitchButton extendSwitch;
    MJPreferenceWithValue fontColorPref;
    MJPreferenceWithValue backgroundColorPref;
    /**
     * Null until onAfterViewSetup assigns it, and every use below checks for null first.
     */
    NotifyPreference notifyPreference;

    @Override
    protected int getPreferenceXmlRes() {
        return R.xml.setting_personality_widget;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.setting_personality_widget);
    }

    @Override
    protected void onAfterViewSetup() {
        super.onAfterViewSetup();
        notifyPreference = NotifyPreference.getInstance(getActivity());
        widgetSwitch = (MJPreferenceWithSwitchButton) findPreference("setting_personality_widget_switch");
        extendSwitch = (MJPreferenceWithSwitchButton) findPreference("setting_personality_widget_extend");
        fontColorPref = (MJPreferenceWithValue) findPreference("setting_personality_widget_font_color");
        backgroundColorPref = (MJPreferenceWithValue) findPreference("setting_personality_widget_background_color");
        // The switch rows get no click listener; their changes arrive through the
        // SharedPreferences listener registered in onResume.
        fontColorPref.setOnPreferenceClickListener(this);
        backgroundColorPref.setOnPreferenceClickListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // This only runs while the listener is registered, between onResume and onPause.
        switch (key) {
            case "setting_personality_widget_switch":
                boolean isWidgetSwitchOn = sharedPreferences.getBoolean(key, true);
                if (null != notifyPreference) {
                    notifyPreference.setWeatherSwitchOn(isWidgetSwitchOn);
                }
                // Turning the switch on starts the notification service and turning it off cancels
                // it; either way the new state is logged as "1" or "0".
                if (isWidgetSwitchOn) {
                    NotifyService.startNotify(getActivity());
                } else {
                    NotifyService.cancelNotify(getActivity());
                }
                EventManager.getInstance().logEvent(EVENT_TAG.SET_NOTIFY_CLICK, isWidgetSwitchOn ? "1" : "0");
                break;
            case "setting_personality_widget_extend":
                boolean isExtendSwitchOn = sharedPreferences.getBoolean(key,false);
                if (null != notifyPreference) {
                    notifyPreference.setExtendNotificationEnabled(isExtendSwitchOn);
                }
                // startNotify is called whether the extended flag became true or false, not only
                // when it is enabled.
                NotifyService.startNotify(getActivity());
                break;
            case "setting_personality_widget_font_color":
            case "setting_personality_widget_background_color":
                applyColorSummaries(sharedPreferences);
                // The flag passed is true only when the stored font color index is 0, meaning the
                // first entry or a missing key; an index of 2 passes false.
                NotifyService.requestNotify(getActivity(), sharedPreferences.getInt("setting_personality_widget_font_color", 0) == 0);
                break;
        }

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "setting_personality_widget_font_color":
                showFontColorDialog();
                break;

            case "setting_personality_widget_background_color":
                showBackgroundColorDialog();
                break;
        }
        // Returning false leaves the click unconsumed, so the normal Preference click handling
        // still runs after the dialog opens.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
        // When the key is missing, the switch defaults to the inverse of DefaultSettingToggle's
        // enabled state.
        boolean isWidgetSwitchOn = sharedPreferences.getBoolean("setting_personality_widget_switch",!new DefaultSettingToggle().isEnabled());
        boolean isExtendSwitchOn = sharedPreferences.getBoolean("setting_personality_widget_extend", false);
        if (null != notifyPreference) {
            notifyPreference.setWeatherSwitchOn(isWidgetSwitchOn);
            notifyPreference.setExtendNotificationEnabled(isExtendSwitchOn);
        }
        widgetSwitch.setChecked(isWidgetSwitchOn);
        extendSwitch.setChecked(isExtendSwitchOn);
        applyColorSummaries(sharedPreferences);
        // The listener is registered only after the switches and labels have been set, so any
        // write those calls cause does not come back into onSharedPreferenceChanged.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume. Changes made while the fragment is paused
        // are not handled here, and onResume re-reads the state when the fragment returns.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Reads both stored indexes (0 when absent) and passes the raw values to NotifyPreference,
     * then shows the matching label. Example: a stored font index of 7 with a 5-entry array gives
     * NotifyPreference 7, but the label shows entry 0.
     */
    private void applyColorSummaries(SharedPreferences sharedPreferences) {
        int fontColor = sharedPreferences.getInt("setting_personality_widget_font_color", 0);
        int backgroundColor = sharedPreferences.getInt("setting_personality_widget_background_color", 0);

        if (null != notifyPreference) {
            notifyPreference.setTextColor(fontColor);
            notifyPreference.setBackColor(backgroundColor);
        }
        // These are the same arrays the dialogs list, so a stored position maps back to the label
        // the user picked.
        String[] fontColorCollection = getResources().getStringArray(R.array.notify_color_type);
        String[] backColorCollection = getResources().getStringArray(R.array.notify_back_color_type);
        // Out-of-range stored indexes fall back to the first entry
        final int fontColorIndex = (fontColor < 0 || fontColor >= fontColorCollection.length) ? 0 : fontColor;
        final int backColorIndex = (backgroundColor < 0 || backgroundColor >= backColorCollection.length) ? 0 : backgroundColor;

        fontColorPref.setValue(fontColorCollection[fontColorIndex]);
        backgroundColorPref.setValue(backColorCollection[backColorIndex]);
    }


    /**
     * Lists notify_color_type with the stored index checked. Because the dialog is not cancelable,
     * it closes only on an item pick or the negative button.
     */
    private void showFontColorDialog() {
        new ListDialogBuilder(getActivity())
                .setItems(R.array.notify_color_type, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
                        // apply() notifies registered listeners at once, so this write alone
                        // drives the label and notification update in onSharedPreferenceChanged.
                        sharedPreferences.edit().putInt("setting_personality_widget_font_color", which).apply();
                        dialog.dismiss();
                    }
                })
                .setCheckedItem(getPreferenceScreen().getSharedPreferences().getInt("setting_personality_widget_font_color", 0))
                .setTitle(R.string.notify_text_color)
                .setNegativeText(R.string.cancel)
                .setCancelable(false)
                .create().show();
    }

    /**
     * Works like showFontColorDialog, but uses the background array and key.
     */
    private void showBackgroundColorDialog() {
        new ListDialogBuilder(getActivity())
                .setItems(R.array.notify_back_color_type, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
                        sharedPreferences.edit().putInt("setting_personality_widget_background_color", which).apply();
                        dialog.dismiss();
                    }
                })
                .setCheckedItem(getPreferenceScreen().getSharedPreferences().getInt("setting_personality_widget_background_color", 0))
                .setTitle(R.string.notify_bg_color)
                .setNegativeText(R.string.cancel)
                .setCancelable(false)
                .create().show();
    }

}
