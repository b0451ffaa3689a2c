/*
 * Voice shop settings screen with two entries. The set-alarm entry opens
 * SettingVoiceAlarmActivity, and the shift-assist entry opens AssistShopActivity with ITEM_INDEX
 * 1. On every resume an AvatarInfoLoadTask refreshes the alarm entry's displayed value with the
 * loaded alarm text.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.Intent;
import android.preference.Preference;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.activity.AssistShopActivity;
import com.dradenix.mjweather.assshop.avatar3.AvatarInfoLoadTask;
import com.dradenix.mjweather.setting.activity.SettingVoiceAlarmActivity;
import com.dradenix.settingpreference.BaseSettingFragment;
import com.dradenix.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.tool.thread.ThreadType;

public class VoiceShopSettingFragment extends BaseSettingFragment implements Preference.OnPreferenceClickListener {
    @Override
    protected int getPreferenceXmlRes() {
        return R.xml.setting_personality_voice_shop;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.setting_personality_voice_shop);
    }

    /**
     * The rows are looked up before the task starts and captured as final locals for the callback.
     * A null row or a null alarmText leaves the shown value unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        final MJPreferenceWithValue alarmPref = (MJPreferenceWithValue) findPreference("setting_personality_function_voice_shop_set_alarm");
        final MJPreferenceWithValue shiftAssistPref = (MJPreferenceWithValue) findPreference("setting_personality_function_voice_shop_shift_assist");
        new AvatarInfoLoadTask(new AvatarInfoLoadTask.InfoLoadCallback() {
            @Override
            public void onLoaded(AvatarInfoLoadTask.AvatarDisplayInfo info) {
                if (alarmPref != null && info.alarmText != null)
                    alarmPref.setValue(info.alarmText);
            }
        }).execute(ThreadType.NORMAL_THREAD);
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        // Both keys must exist in setting_personality_voice_shop, or the chained call throws.
        findPreference("setting_personality_function_voice_shop_set_alarm").setOnPreferenceClickListener(this);
        findPreference("setting_personality_function_voice_shop_shift_assist").setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "setting_personality_function_voice_shop_set_alarm":
                // This intent variable is shared with the next case, because switch cases share
                // one scope; it is reassigned there before use.
                Intent intent = new Intent(getActivity(), SettingVoiceAlarmActivity.class);
                startActivity(intent);
                break;
            case "setting_personality_function_voice_shop_shift_assist":
                intent = new Intent(getActivity(), AssistShopActivity.class);
                intent.putExtra("ITEM_INDEX", 1);
                startActivity(intent);
                break;
            default:
                break;
        }

        return false;
    }
}
