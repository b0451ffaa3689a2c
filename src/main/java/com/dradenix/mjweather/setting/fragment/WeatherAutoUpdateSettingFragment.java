/*
 * Runs the settings screen for automatic weather refresh: a master switch, an interval in hours,
 * and a daily start and end time. onAfterViewSetup finds each row, fills its label from
 * SettingPrefer and attaches the listeners. The interval dialog checks the input and passes it to
 * UpdateAlarmScheduler. The time dialogs reject a time equal to the other end of the window and
 * otherwise pass hour and minute to UpdateAlarmScheduler. The switch writes both SettingPrefer and
 * the scheduler. After each accepted change the label is set from the local value, not re-read
 * from storage.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.Context;
import android.preference.Preference;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.CustomDialog.CustomDialogBuilder;
import com.dradenix.dialog.content.InputDialog;
import com.dradenix.dialog.content.InputDialog.InputBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.R;
import com.dradenix.settingpreference.BaseSettingFragment;
import com.dradenix.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.SettingPrefer;
import com.dradenix.weatherprovider.update.UpdateAlarmScheduler;

public class WeatherAutoUpdateSettingFragment extends BaseSettingFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private MJPreferenceWithValue startTimePref;
    private MJPreferenceWithValue endTimePref;
    private MJPreferenceWithValue intervalPref;
    private MJPreferenceWithSwitchButton autoUpdateSwitch;

    @Override
    protected int getPreferenceXmlRes() {
        return R.xml.setting_weather_auto_update;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.setting_weather_auto_update);
    }

    @Override
    protected void onAfterViewSetup() {
        super.onAfterViewSetup();

        autoUpdateSwitch = (MJPreferenceWithSwitchButton) findPreference("pref_key_auto_update");
        autoUpdateSwitch.setOnPreferenceChangeListener(this);

        intervalPref = (MJPreferenceWithValue) findPreference("pref_key_auto_update_interval");
        // The label is the stored interval followed by the hour unit string.
        intervalPref.setValue(SettingPrefer.getInstance().getUpdateInterval() + getString(R.string.hour));
        intervalPref.setOnPreferenceClickListener(this);

        startTimePref = (MJPreferenceWithValue) findPreference("pref_key_auto_update_start_time");
        // The start label is the start_time string, a colon, then the stored time string; the end
        // label below follows the same pattern.
        startTimePref.setValue(getString(R.string.start_time) + ":" + SettingPrefer.getInstance().getStartUpdateTime());
        startTimePref.setOnPreferenceClickListener(this);

        endTimePref = (MJPreferenceWithValue) findPreference("pref_key_auto_update_end_time");
        endTimePref.setValue(getString(R.string.end_time) + ":" + SettingPrefer.getInstance().getEndUpdateTime());
        endTimePref.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Logger.d("janedoe", "onPreferenceClick: " + preference.getKey());
        switch (preference.getKey()) {
            case "pref_key_auto_update_interval":
                showIntervalDialog();
                break;
            case "pref_key_auto_update_start_time":
                showUpdateTimeDialog(true);
                break;
            case "pref_key_auto_update_end_time":
                showUpdateTimeDialog(false);
                break;
        }
        // Returning false leaves the click unconsumed.
        return false;
    }


    /**
     * Opens a numeric input that accepts a decimal point, prefilled with the current stored
     * interval, with a fixed hint and label.
     */
    private void showIntervalDialog() {
        new InputBuilder(getActivity())
                .setPointText("单位为小时")
                .setInput("间隔小时数", String.valueOf(SettingPrefer.getInstance().getUpdateInterval()), null)
                .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .setNegativeText(R.string.cancel)
                .setPositiveText(R.string.save)
                .setTitle(R.string.setting_weather_auto_update_interval)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(final MJDialog dialog, final ETypeAction action) {
                        InputDialog style = (InputDialog) dialog.getDialogStyle();
                        String inputString = style.getInputText();
                        // Empty input and a lone "." are rejected here, before parsing;
                        // Float.parseFloat(".") would throw.
                        if (TextUtils.isEmpty(inputString)) {
                            ToastUtils.showShortToast("输入不能为空");
                        } else if (inputString.length() <= 0 || inputString.equals(".")) {
                            ToastUtils.showShortToast(getString(R.string.update_interval_error));
                        } else {
                            float inputFloat = Float.parseFloat(inputString);
                            // Round to one decimal place
                            inputFloat = (float) Math.round(inputFloat * 10) / 10;
                            // The range 0.5 to 24 is inclusive and checked after rounding, so 0.46
                            // (rounded to 0.5) passes and 0.44 fails. On failure a toast shows and
                            // the dialog reopens with the old stored value.
                            if (inputFloat < 0.5 || inputFloat > 24) {
                                Toast.makeText(getActivity(), getString(R.string.update_interval_error), Toast.LENGTH_SHORT).show();
                                showIntervalDialog();
                            } else {
                                // Only a value that passes the check reaches the scheduler; the
                                // label shows the rounded float, such as "1.3" followed by the
                                // hour string.
                                UpdateAlarmScheduler.setUpdateInterval(inputFloat);
                                intervalPref.setValue(inputFloat + getString(R.string.hour));
                            }
                        }
                    }
                }).create().show();

    }


    /**
     * Expects the stored time as two numeric parts joined by a colon. Any other shape makes
     * parseInt or the index into timeParts throw before the dialog opens.
     */
    private void showUpdateTimeDialog(final boolean isStart) {
        String hourAndMin = isStart ? SettingPrefer.getInstance().getStartUpdateTime() : SettingPrefer.getInstance().getEndUpdateTime();
        String[] timeParts = hourAndMin.split(":");

        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.custom_time_picker_dialog, null);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(Integer.parseInt(timeParts[0]));
        timePicker.setCurrentMinute(Integer.parseInt(timeParts[1]));

        int titleId = isStart ? R.string.update_interval_start : R.string.update_interval_end;

        new CustomDialogBuilder(getActivity())
                .setCustomView(view)
                .setTitle(titleId)
                .setPositiveText(R.string.ok)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        timePicker.clearFocus();
                        int hour = timePicker.getCurrentHour();
                        int minute = timePicker.getCurrentMinute();

                        // Pads to the same "HH:mm" shape used by the stored times, so that equal
                        // times compare equal as strings. Example: picking 08:00 as the start
                        // while the end is "08:00" shows update_time_same and saves nothing.
                        String hourAndMin = (hour < 10 ? ("0" + hour) : hour) + ":" + (minute < 10 ? ("0" + minute) : minute);
                        // Start and end of the update window must differ
                        if (isStart) {
                            if (hourAndMin.equals(SettingPrefer.getInstance().getEndUpdateTime())) {
                                Toast.makeText(getActivity(), getString(R.string.update_time_same), Toast.LENGTH_LONG).show();
                            } else {
                                // The scheduler gets the raw hour and minute, while the label uses
                                // the padded string.
                                UpdateAlarmScheduler.setUpdateWindowStart(hour, minute);
                                startTimePref.setValue(getString(R.string.start_time) + ":" + hourAndMin);
                            }
                        } else {
                            if (hourAndMin.equals(SettingPrefer.getInstance().getStartUpdateTime())) {
                                Toast.makeText(getActivity(), getString(R.string.update_time_same), Toast.LENGTH_LONG).show();
                            } else {
                                UpdateAlarmScheduler.setUpdateWindowEnd(hour, minute);
                                endTimePref.setValue(getString(R.string.end_time) + ":" + hourAndMin);
                            }
                        }
                    }
                })
                .show();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "pref_key_auto_update":
                // The cast holds because autoUpdateSwitch is the only preference given this
                // listener. The flag goes to SettingPrefer and then to the scheduler, and
                // returning true lets the switch store the new value.
                boolean isEnable = (boolean) newValue;
                SettingPrefer.getInstance().setAutoUpdate(isEnable);
                UpdateAlarmScheduler.setAutoUpdateEnabled(isEnable);
                break;
        }
        return true;
    }

}
