/*
 * Builds the message-notification settings screen and sends every switch change three ways: to the
 * push SDK when it is the master switch, to event tracking, and to the server through
 * ClientIdUploader. Turning the master switch off stops the push service and empties and hides
 * every category; turning it on starts the service, uploads the client id and puts the preferences
 * back. The categories are hidden at setup when the stored master setting is off, and the
 * day-remind summary is rebuilt from NativePushPrefer on each resume.
 */
package com.dradenix.mjweather.setting.fragment;

import android.preference.Preference;

import com.igexin.sdk.PushManager;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.mjnativepush.NativePushPrefer;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.push.info.ClientIdUploader;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.settingpreference.BaseSettingFragment;
import com.dradenix.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.SettingNotificationPrefer;

import java.util.Locale;

/**
 * 主设置消息通知页面控制类
 */
public class MessageNotificationFragment extends BaseSettingFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{
    /**
     * Log tag for every switch change.
     */
    private static final String TAG = MessageNotificationFragment.class.getSimpleName();
    /**
     * The preference objects are kept in fields because hideAllCategories removes them from their
     * categories, and showAllCategories needs these same objects to add them back.
     */
    private MJPreferenceWithSwitchButton newMessagePref;
    private MJPreferenceWithValue dayRemindPref;
    private MJPreferenceWithSwitchButton rainRemindPref;
    private MJPreferenceWithSwitchButton disasterRemindPref;
    private MJPreferenceWithSwitchButton commentPref;
    private MJPreferenceWithSwitchButton friendUpdatePref;
    private MJPreferenceWithSwitchButton informationPref;
    private MJPreferenceWithSwitchButton notDisturbPref;
    private MJPreferenceCategory alertCategory;
    private MJPreferenceCategory informationCategory;
    private MJPreferenceCategory notDisturbCategory;

    @Override
    protected int getPreferenceXmlRes() {
        return R.xml.setting_message_notification;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so times changed on the alert-setting screen show on return.
        updateDayRemindSummary();
    }

    @Override
    protected void onSetupView() {
        super.onSetupView();
        newMessagePref = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_new_message");
        dayRemindPref = (MJPreferenceWithValue) findPreference("pref_key_mn_day_remind");
        rainRemindPref = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_rain_remind");
        disasterRemindPref = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_disaster_remind");
        commentPref = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_comment");
        friendUpdatePref = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_friend_update");
        informationPref = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_information");
        notDisturbPref = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_not_disturb");
        notDisturbCategory = (MJPreferenceCategory) findPreference("category_key_mn_not_disturb");
        informationCategory = (MJPreferenceCategory) findPreference("category_key_mn_information");
        alertCategory = (MJPreferenceCategory) findPreference("category_key_mn_alert");

        // With the master switch stored as off, the screen opens with every category already
        // emptied.
        if (!SettingNotificationPrefer.getInstance().isNewMessageNotify()) {
            hideAllCategories();
        }
    }


    @Override
    protected void onAfterViewSetup() {
        super.onAfterViewSetup();
        // Day remind only opens another screen, so it gets a click listener; every other row is a
        // switch and reports through onPreferenceChange.
        dayRemindPref.setOnPreferenceClickListener(this);
        rainRemindPref.setOnPreferenceChangeListener(this);
        disasterRemindPref.setOnPreferenceChangeListener(this);
        commentPref.setOnPreferenceChangeListener(this);
        friendUpdatePref.setOnPreferenceChangeListener(this);
        informationPref.setOnPreferenceChangeListener(this);
        notDisturbPref.setOnPreferenceChangeListener(this);
        newMessagePref.setOnPreferenceChangeListener(this);
        newMessagePref.setOnPreferenceChangeListener(this);
        friendUpdatePref.setOnPreferenceChangeListener(this);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.setting_item_message);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only day remind is handled; returning false leaves the click unconsumed.
        switch (preference.getKey()) {
            case "pref_key_mn_day_remind":
                NavigationManager.openWeatherAlertSetting(getActivity());
                break;
            
        }
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Logger.info(TAG, "key -> " + preference.getKey() + " new value " + ((boolean) newValue));
        switch (preference.getKey()) {
            case "pref_key_mn_new_message":
                PushManager pushManager = PushManager.getInstance();
                // Off stops the push service and hides the categories. On restarts the service,
                // passes 23 and 7 to setSilentTime, uploads the client id for the current city and
                // shows the categories again.
                if (!(boolean) newValue) {
                    pushManager.stopService(AppContext.getContext());
                    hideAllCategories();
                } else {
                    pushManager.initialize(AppContext.getContext());
                    pushManager.setSilentTime(AppContext.getContext(), 23, 7);
                    new ClientIdUploader().upload(AreaManager.resolveCurrentCityId(AppContext.getContext()));
                    showAllCategories();
                }
                break;
            case "pref_key_mn_friend_update":
                // A change to friend updates only refreshes the badges; the shared tracking and
                // upload below still run.
                RedPointManager.getInstance().refreshBadges();
                break;


        }

        trackToggleEvent(preference.getKey(), (boolean) newValue);
        saveNotificationSetting(preference.getKey(), (boolean) newValue);
        return true;
    }

    /**
     * Builds "HH:MM/HH:MM" from the stored morning and night times, padding single digits with a
     * zero. For example, 7:5 and 21:30 become "07:05/21:30".
     */
    private void updateDayRemindSummary() {
        NativePushPrefer pushPrefer = new NativePushPrefer();
        int morningHour = pushPrefer.getMorningHour();
        int morningMinute = pushPrefer.getMorningMinutes();
        int nightHour = pushPrefer.getNightHour();
        int nightMinute = pushPrefer.getNightMinutes();
        String morningText = (morningHour < 10 ? "0" + morningHour : morningHour) + ":" + (morningMinute < 10 ? "0" + morningMinute : morningMinute);
        String nightText = (nightHour < 10 ? "0" + nightHour : nightHour) + ":" + (nightMinute < 10 ? "0" + nightMinute : nightMinute);
        dayRemindPref.setValue(morningText + "/" + nightText);
    }

    /**
     * Empties each category and hides its background, leaving only the master switch visible.
     */
    private void hideAllCategories() {
        alertCategory.removeAll();
        alertCategory.removeAll();
        informationCategory.removeAll();
        notDisturbCategory.removeAll();

        alertCategory.setHideBack(true);
        alertCategory.setHideBack(true);
        informationCategory.setHideBack(true);
        notDisturbCategory.setHideBack(true);
    }

    /**
     * Clears the hidden state and adds back each stored preference in turn, restoring what
     * hideAllCategories removed.
     */
    private void showAllCategories() {
        alertCategory.setHideBack(false);
        alertCategory.setHideBack(false);
        informationCategory.setHideBack(false);
        notDisturbCategory.setHideBack(false);
        notDisturbCategory.addPreference(notDisturbPref);
        informationCategory.addPreference(informationPref);
        alertCategory.addPreference(commentPref);
        alertCategory.addPreference(friendUpdatePref);
        alertCategory.addPreference(dayRemindPref);
        alertCategory.addPreference(disasterRemindPref);
        alertCategory.addPreference(rainRemindPref);
    }

    /**
     * Only five keys are tracked here; rain remind and friend update changes log no event.
     */
    private void trackToggleEvent(String key, boolean isChecked) {
        switch (key) {
            case "pref_key_mn_new_message":
                EventManager.getInstance().logEvent(EVENT_TAG.SET_PUSH_TOTAL_CLICK,booleanToText(isChecked));
                break;
            case "pref_key_mn_disaster_remind":
                EventManager.getInstance().logEvent(EVENT_TAG.SET_MESSAGE_ALERT_CLICK,booleanToText(isChecked));
                break;
            case "pref_key_mn_comment":
                EventManager.getInstance().logEvent(EVENT_TAG.SET_MESSAGE_COMMENT_CLICK,booleanToText(isChecked));
                break;
            case "pref_key_mn_not_disturb":
                EventManager.getInstance().logEvent(EVENT_TAG.SET_MESSAGE_DND_CLICK,booleanToText(isChecked));
                break;
            case "pref_key_mn_information":
                EventManager.getInstance().logEvent(EVENT_TAG.SET_ARTICLE_CLICK,booleanToText(isChecked));
                break;

        }
    }

    private void saveNotificationSetting(String key, boolean isChecked) {
        // The key is upper-cased with Locale.US so that the casing does not depend on the device
        // language, then mapped to a KeyConstant. For example, "pref_key_mn_comment" becomes
        // "PREF_KEY_MN_COMMENT". valueOf throws if no constant has that name.
        new ClientIdUploader().uploadSetting(SettingNotificationPrefer.KeyConstant.valueOf(key.toUpperCase(Locale.US)),
                booleanToText(isChecked),
                AreaManager.resolveCurrentCityId(AppContext.getContext()));
    }

    // 将 true or false 转换成字符 "1" or "0"
    private String booleanToText(boolean isChecked) {
        return isChecked ? "1" : "0";
    }
}
