/*
 * Settings screen for the assistant avatar. initPreferences wires the click and change listeners.
 * Each onResume starts an AvatarInfoLoadTask, and its onLoaded callback writes the loaded text
 * into the value-showing rows. The avatar switch mirrors the default SharedPreferences key
 * assist_shop_setting_avatar_switch, which defaults to true. Both onResume and onPreferenceChange
 * add or remove shiftAssistPref from avatarCategory, so the shift-assist row is listed only while
 * the switch is on. Turning the switch posts three EventBus events so that subscribers elsewhere
 * can react.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.activity.AssistShopActivity;
import com.dradenix.mjweather.assshop.avatar3.AvatarInfoLoadTask;
import com.dradenix.mjweather.assshop.event.AvatarRefreshEvent;
import com.dradenix.mjweather.assshop.model.AvatarSlot;
import com.dradenix.mjweather.assshop.event.AvatarSwitchEvent;
import com.dradenix.mjweather.assshop.voice.AssistShopSettingSubActivity;
import com.dradenix.mjweather.setting.activity.ChangeVoiceLanguageActivity;
import com.dradenix.settingpreference.BaseSettingFragment;
import com.dradenix.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.thread.ThreadType;

import org.greenrobot.eventbus.EventBus;

public class AssistSettingFragment extends BaseSettingFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, AvatarInfoLoadTask.InfoLoadCallback {

    /**
     * Category that shiftAssistPref is added to or removed from. It is assigned in
     * initPreferences, which must have run before onResume or onPreferenceChange use it.
     */
    private MJPreferenceCategory avatarCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getPreferenceXmlRes() {
        return R.xml.setting_personality_assist;
    }

    /**
     * Each key must exist in setting_personality_assist. findPreference returns null for an
     * unknown key, and the chained listener call would then throw.
     */
    @Override
    protected void initPreferences() {
        super.initPreferences();
        findPreference("assist_shop_entry").setOnPreferenceClickListener(this);
        findPreference("setting_personality_function_clothes_shop_shift_assist").setOnPreferenceClickListener(this);
        findPreference("setting_personality_function_voice_shop_language").setOnPreferenceClickListener(this);


        avatarSwitch = (MJPreferenceWithSwitchButton) findPreference("assist_shop_setting_avatar_switch");
        avatarSwitch.setOnPreferenceChangeListener(this);
        avatarCategory = (MJPreferenceCategory) findPreference("category_shop_setting_avatar");
        shiftAssistPref = (MJPreferenceWithValue) findPreference("setting_personality_function_clothes_shop_shift_assist");
        clothesShopPref = (MJPreferenceWithValue) findPreference("setting_personality_function_clothes_shop_shift_assist");

        voiceLanguagePref = (MJPreferenceWithValue) findPreference("setting_personality_function_voice_shop_language");
    }

    /**
     * Runs on every return to the screen, so both the loaded avatar text and the switch state are
     * refreshed from current storage rather than kept from the last visit. The load task's result
     * is delivered through onLoaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        new AvatarInfoLoadTask(this).execute(ThreadType.NORMAL_THREAD);
        // Reads the persisted switch value directly, defaulting to true when the key was never
        // written, so a first-time user sees the shift-assist row.
        boolean enabled = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("assist_shop_setting_avatar_switch", true);
        // Adding or removing here brings the category back in line with the stored value, even if
        // that value differs from what the list last showed.
        if (!enabled) {
            avatarCategory.removePreference(shiftAssistPref);
        } else {
            avatarCategory.addPreference(shiftAssistPref);
        }
        // Aligns the switch's checked state with the value just read.
        if (avatarSwitch != null) {
            avatarSwitch.setChecked(enabled);
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.setting_personality_assist);
    }

    /**
     * The avatar case opens its screen directly through AssistShopSettingSubActivity.openSetting.
     * The other two cases only fill intent, which is launched after the switch; an unknown key
     * leaves intent null, so nothing starts. Returns false, so the click is not reported as
     * handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = null;
        switch (preference.getKey()) {
            case "setting_personality_function_clothes_shop_shift_assist":
                AssistShopSettingSubActivity.openSetting(AssistShopSettingSubActivity.SettingType.AVATAR, getActivity());
                break;

            case "setting_personality_function_voice_shop_language":
                intent = new Intent(getActivity(), ChangeVoiceLanguageActivity.class);
                break;

            case "assist_shop_entry":
                intent = new Intent(getActivity(), AssistShopActivity.class);
                // Extra read by AssistShopActivity. VoiceShopSettingFragment passes the same index
                // 1 for its shift-assist entry.
                intent.putExtra("ITEM_INDEX", 1);
                break;
            default:
                break;

        }
        if (intent != null) {
            startActivity(intent);
        }
        return false;
    }

    /**
     * Assigned in initPreferences. onResume null-checks it before syncing its checked state.
     */
    private MJPreferenceWithSwitchButton avatarSwitch;

    /**
     * Returning true lets the framework persist newValue under the switch key, which onResume
     * reads back on the next visit.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "assist_shop_setting_avatar_switch":
                // The three events, AvatarSwitchEvent, AvatarRefreshEvent and AvatarSlot(null, 4),
                // are posted before the row is shown or hidden, and for both on and off.
                EventBus.getDefault().post(new AvatarSwitchEvent());
                EventBus.getDefault().post(new AvatarRefreshEvent());
                EventBus.getDefault().post(new AvatarSlot(null, 4));
                // A switch preference delivers a Boolean; any other type would throw
                // ClassCastException here. The analytics value logged below is "1" for on and "0"
                // for off.
                boolean showAvatar = (Boolean) newValue;
                if (showAvatar) {
                    avatarCategory.addPreference(shiftAssistPref);
                    EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_USE_SCALE_CLICK, "1");
                } else {
                    avatarCategory.removePreference(shiftAssistPref);
                    EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_USE_SCALE_CLICK, "0");
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Row that is listed only while the avatar switch is on.
     */
    private MJPreferenceWithValue shiftAssistPref;
    private MJPreferenceWithValue clothesShopPref;

    private MJPreferenceWithValue voiceLanguagePref;
    private MJPreferenceWithValue avatarSourcePref;

    /**
     * Copies each non-null text field of the loaded info into its row and skips null rows. For
     * example, info with a name but a null unitText updates clothesShopPref and leaves
     * voiceLanguagePref showing its previous value.
     */
    @Override
    public void onLoaded(AvatarInfoLoadTask.AvatarDisplayInfo info) {
        if (avatarSourcePref != null && info.alarmText != null)
            avatarSourcePref.setValue(info.alarmText);
        if (clothesShopPref != null && info.name != null)
            clothesShopPref.setValue(info.name);
        if (voiceLanguagePref != null && info.unitText != null)
            voiceLanguagePref.setValue(info.unitText);
    }
}
