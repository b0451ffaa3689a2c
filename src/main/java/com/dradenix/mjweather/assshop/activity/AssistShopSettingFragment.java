/*
 * Settings screen for the assistant shop, built from a preference XML with an avatar row, a voice
 * row and an avatar on/off switch. onAfterViewSetup looks up the preferences into fields, and
 * onResume, onPreferenceClick and onPreferenceChange all rely on those fields. Each resume starts
 * an AvatarInfoLoadTask, whose onLoaded callback writes the current avatar name and voice text
 * into the two rows. The switch adds or removes the avatar row, posts three EventBus events and
 * logs a statistics event with "1" or "0".
 */
package com.dradenix.mjweather.assshop.activity;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.event.AvatarSettingChangeEvent;
import com.dradenix.mjweather.assshop.model.AvatarSlot;
import com.dradenix.mjweather.assshop.event.AvatarSwitchEvent;
import com.dradenix.mjweather.assshop.avatar3.AvatarInfoLoadTask;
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

public class AssistShopSettingFragment extends BaseSettingFragment implements
        Preference.OnPreferenceChangeListener,AvatarInfoLoadTask.InfoLoadCallback, Preference.OnPreferenceClickListener {


    private MJPreferenceWithValue avatarPref;
    private MJPreferenceWithValue voicePref;
    private MJPreferenceCategory avatarCategory;

    @Override
    protected int getPreferenceXmlRes() {
        return R.xml.assist_shop_setting;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The load runs on every resume, so the row values are refreshed after the user returns
        // from the avatar or voice sub screen.
        new AvatarInfoLoadTask(this).execute(ThreadType.NORMAL_THREAD);
        // The default of true means that when the switch has never been stored, the avatar row
        // stays visible. Only an explicit false hides the row.
        if(!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("assist_shop_setting_avatar_switch", true)){
            avatarCategory.removePreference(avatarPref);
        }
    }

    @Override
    protected void onAfterViewSetup() {
        super.onAfterViewSetup();
        avatarPref = (MJPreferenceWithValue) findPreference("assist_shop_setting_using_avatar");
        avatarPref.setOnPreferenceClickListener(this);
        voicePref = (MJPreferenceWithValue) findPreference("assist_shop_setting_using_voice");
        voicePref.setOnPreferenceClickListener(this);
        avatarCategory=(MJPreferenceCategory) findPreference("category_shop_setting_avatar");

        ((MJPreferenceWithSwitchButton) findPreference("assist_shop_setting_avatar_switch")).setOnPreferenceChangeListener(this);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.avatar_shop_company);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            // Both keys come from the XML and must match it exactly. A clicked preference with any
            // other key falls through and does nothing.
            case "assist_shop_setting_using_avatar":
                //正在使用什么模型
                AssistShopSettingSubActivity.openSetting(AssistShopSettingSubActivity.SettingType.AVATAR,this.getActivity());
                break;

            case "assist_shop_setting_using_voice":
                //正在使用什么语音
                Intent intent1 = new Intent(getActivity(), ChangeVoiceLanguageActivity.class);
                startActivity(intent1);
                break;
        }
        // Returning false reports the click as not consumed, so the preference's own default click
        // handling can still run after the screen is opened.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "assist_shop_setting_avatar_switch":
                // All three events are posted before the row is updated, on every toggle, whether
                // it turns on or off. The slot event carries no avatar and the code 4.
                EventBus.getDefault().post(new AvatarSwitchEvent());
                EventBus.getDefault().post(new AvatarSettingChangeEvent());
                EventBus.getDefault().post(new AvatarSlot(null, 4));
                // A switch preference delivers its new state as a Boolean, so this cast relies on
                // the key being the switch's key.
                if((boolean)newValue){
                    avatarCategory.addPreference(avatarPref);
                    EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_USE_SCALE_CLICK, "1");
                }else{
                    avatarCategory.removePreference(avatarPref);
                    EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_USE_SCALE_CLICK, "0");
                }
                break;

        }
        // Returning true accepts the change, so the switch keeps and stores the new state.
        // Returning false would revert it.
        return true;
    }


    @Override
    public void onLoaded(AvatarInfoLoadTask.AvatarDisplayInfo avatar) {
        // The task finishes asynchronously, so the result may arrive after the fragment has left
        // the screen. In that case it is dropped.
        if(isVisible()){
            // A null field keeps the row's previous text instead of blanking it.
            if (avatarPref != null && avatar.name != null) {
                avatarPref.setValue(avatar.name);
            }
            if (voicePref != null && avatar.unitText != null) {
                voicePref.setValue(avatar.unitText);
            }
        }
    }
}
