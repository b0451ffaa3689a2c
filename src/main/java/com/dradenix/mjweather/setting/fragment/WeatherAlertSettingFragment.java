/*
 * Runs the settings screen for morning and night weather push alerts: a master switch plus two
 * rows that show HH:mm times. onSetupView loads the stored times from NativePushPrefer, finds the
 * rows and fills their labels, and hides the time rows when alerts are off. onAfterViewSetup
 * attaches listeners to fields assigned in onSetupView, so it needs onSetupView to have run first.
 * A confirmed time is saved to NativePushPrefer and NativePushAlarm is rescheduled. Toggling the
 * switch saves the flag, logs it, and either schedules alarms and shows the rows or cancels alarms
 * and hides them.
 */
package com.dradenix.mjweather.setting.fragment;

import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.CustomDialog.CustomDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjnativepush.NativePushAlarm;
import com.dradenix.mjnativepush.NativePushPrefer;
import com.dradenix.mjweather.R;
import com.dradenix.settingpreference.BaseSettingFragment;
import com.dradenix.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.units.UnitPreferences;

public class WeatherAlertSettingFragment extends BaseSettingFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private static final String TAG = WeatherAlertSettingFragment.class.getSimpleName();
    private MJPreferenceWithValue morningAlertPref;
    private MJPreferenceWithValue nightAlertPref;
    private MJPreferenceWithSwitchButton weatherAlertSwitch;
    private MJPreferenceCategory alertCategory;
    /**
     * Created in onSetupView and then shared by the time dialog and the switch handler.
     */
    private NativePushPrefer nativePushPrefer;

    /**
     * -1 until onSetupView loads them. They are used only to build the initial labels; the dialog
     * reads NativePushPrefer directly.
     */
    private int morningHour = -1;
    private int morningMinute = -1;
    private int nightHour = -1;
    private int nightMinute = -1;


    @Override
    protected int getPreferenceXmlRes() {
        return R.xml.setting_weather_alert;
    }

    @Override
    protected void onAfterViewSetup() {
        super.onAfterViewSetup();
        // These rows are assigned in onSetupView; if they were null here, these calls would throw.
        morningAlertPref.setOnPreferenceClickListener(this);
        nightAlertPref.setOnPreferenceClickListener(this);

        // The switch uses a change listener, so the handler sees the new value before it is
        // stored.
        weatherAlertSwitch.setOnPreferenceChangeListener(this);

        Logger.i(TAG, "addOnClickListener ");
    }

    @Override
    protected void onSetupView() {
        super.onSetupView();
        nativePushPrefer = new NativePushPrefer();
        morningHour = nativePushPrefer.getMorningHour();
        morningMinute = nativePushPrefer.getMorningMinutes();
        nightHour = nativePushPrefer.getNightHour();
        nightMinute = nativePushPrefer.getNightMinutes();

        morningAlertPref = (MJPreferenceWithValue) findPreference("pref_key_mn_morning_alert");
        nightAlertPref = (MJPreferenceWithValue) findPreference("pref_key_mn_night_alert");
        weatherAlertSwitch = (MJPreferenceWithSwitchButton) findPreference("pref_key_mn_weather_alert");
        alertCategory = (MJPreferenceCategory) findPreference("category_key_mn_alert");

        // Pads each part to two digits: hour 7 and minute 5 give "07:05", while 13:30 stays
        // "13:30".
        String morningClock = (morningHour < 10 ? ("0" + morningHour) : morningHour) + ":" + (morningMinute < 10 ? ("0" + morningMinute) : morningMinute);
        String nightClock = (nightHour < 10 ? ("0" + nightHour) : nightHour) + ":" + (nightMinute < 10 ? ("0" + nightMinute) : nightMinute);


        morningAlertPref.setValue(morningClock);
        nightAlertPref.setValue(nightClock);
        // The starting visibility follows UnitPreferences; when alerts are off, both time rows are
        // removed from the category.
        boolean isSwitchOn = UnitPreferences.getInstance().isWeatherAlertEnabled();
        if (!isSwitchOn) {
            hideAlertItems();
        }

    }

    @Override
    protected String getTitleText() {
        return getString(R.string.setting_weather_alert);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "pref_key_mn_morning_alert":
                showTimePickerDialog(morningAlertPref);
                break;
            case "pref_key_mn_night_alert":
                showTimePickerDialog(nightAlertPref);
                break;
        }
        // Returning false leaves the click unconsumed.
        return false;
    }

    /**
     * One dialog serves both rows. The picker opens at the row's stored time.
     */
    private void showTimePickerDialog(final MJPreferenceWithValue preference) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_custom_time_picker_dialog, null);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);

        // An identity check picks which stored time to preload; the confirm handler instead
        // branches on the row's key.
        final boolean isMorning = preference == morningAlertPref;
        timePicker.setCurrentHour(isMorning ? nativePushPrefer.getMorningHour() : nativePushPrefer.getNightHour());
        timePicker.setCurrentMinute(isMorning ? nativePushPrefer.getMorningMinutes() : nativePushPrefer.getNightMinutes());

        new CustomDialogBuilder(getActivity())
                .setCustomView(view)
                .setTitle(R.string.nut_setting_time)
                .setPositiveText(R.string.ok)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        // clearFocus commits any value typed into the picker's fields before the
                        // hour and minute are read.
                        timePicker.clearFocus();
                        int hour = timePicker.getCurrentHour();
                        int minutes = timePicker.getCurrentMinute();
                        if (null != preference) {
                            if ("pref_key_mn_morning_alert".equals(preference.getKey())) {
                                String value = (hour < 10 ? ("0" + hour) : hour) + ":" + (minutes < 10 ? ("0" + minutes) : minutes);
                                preference.setValue(value);
                                // The new time is stored before scheduleAlarms is called. Each
                                // branch builds a fresh NativePushAlarm from the application
                                // context.
                                nativePushPrefer.setMorningHour(hour);
                                nativePushPrefer.setMorningMinutes(minutes);

                                NativePushAlarm nativePushAlarm = new NativePushAlarm(AppContext.getContext());
                                nativePushAlarm.scheduleAlarms();

                            } else if ("pref_key_mn_night_alert".equals(preference.getKey())) {
                                String value = (hour < 10 ? ("0" + hour) : hour) + ":" + (minutes < 10 ? ("0" + minutes) : minutes);
                                preference.setValue(value);
                                nativePushPrefer.setNightHour(hour);
                                nativePushPrefer.setNightMinutes(minutes);
                                NativePushAlarm nativePushAlarm = new NativePushAlarm(AppContext.getContext());
                                nativePushAlarm.scheduleAlarms();
                            }

                        }

                    }
                })
                .show();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast to boolean holds because weatherAlertSwitch is the only preference given this
        // listener.
        Logger.i(TAG, "key " + preference.getKey() + " --> " + (boolean) newValue);
        switch (preference.getKey()) {
            case "pref_key_mn_weather_alert":
                boolean switchOn = (boolean) newValue;

                // The flag is written to NativePushPrefer and the choice is logged as "1" or "0"
                // before the alarms are scheduled or cancelled.
                nativePushPrefer.setWeatherAlert(switchOn);
                String value = switchOn ? "1" : "0";
                EventManager.getInstance().logEvent(EVENT_TAG.SET_SUBSCRIBE_PUSH_CLICK, value);

                if (switchOn) {
                    NativePushAlarm nativePushAlarm = new NativePushAlarm(AppContext.getContext());
                    nativePushAlarm.scheduleAlarms();

                    showAlertItems();
                } else {
                    NativePushAlarm nativePushAlarm = new NativePushAlarm(AppContext.getContext());
                    nativePushAlarm.cancelAlarms();
                    hideAlertItems();
                }
                break;
        }
        // Returning true lets the switch store its new value.
        return true;
    }

    /**
     * Removes both time rows and calls setHideBack(false); showAlertItems undoes this by adding
     * the rows back and calling setHideBack(true).
     */
    private void hideAlertItems() {
        alertCategory.removePreference(morningAlertPref);
        alertCategory.removePreference(nightAlertPref);
        alertCategory.setHideBack(false);
    }

    private void showAlertItems() {
        alertCategory.addPreference(morningAlertPref);
        alertCategory.addPreference(nightAlertPref);
        alertCategory.setHideBack(true);
    }


}
