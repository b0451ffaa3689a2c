/*
 * Hosts one settings page inside a single container, picking the fragment from the launching
 * intent's data URI string; missing or unknown data falls back to the main settings page. Activity
 * results are not handled here but repackaged into SettingLaunchParams and posted on the event bus
 * under a fixed name. Back presses may relaunch this activity or restart the main activity,
 * depending on boolean extras supplied by the launcher.
 */
package com.dradenix.mjweather.setting.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.dradenix.bus.BusManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.activity.AssistShopSettingFragment;
import com.dradenix.mjweather.me.account.SimplePresenter;
import com.dradenix.mjweather.me.activity.MJMVPActivity;
import com.dradenix.mjweather.setting.fragment.AccountManageFragment;
import com.dradenix.mjweather.setting.fragment.AddPersonInfoFragment;
import com.dradenix.mjweather.setting.fragment.AssistSettingFragment;
import com.dradenix.mjweather.setting.fragment.ChannelManageFragment;
import com.dradenix.mjweather.setting.fragment.HealthySettingFragment;
import com.dradenix.mjweather.setting.fragment.MainSettingFragment;
import com.dradenix.mjweather.setting.fragment.MessageNotificationFragment;
import com.dradenix.mjweather.setting.fragment.PersonInfoFragment;
import com.dradenix.mjweather.setting.fragment.PersonalitySettingFragment;
import com.dradenix.mjweather.setting.fragment.PersonalityWidgetSettingFragment;
import com.dradenix.mjweather.setting.fragment.SettingCommonFragment;
import com.dradenix.mjweather.setting.fragment.SettingDevelopConsoleFragment;
import com.dradenix.mjweather.setting.fragment.SkinShopSettingFragment;
import com.dradenix.mjweather.setting.fragment.VoiceShopSettingFragment;
import com.dradenix.mjweather.setting.fragment.WeatherAlertSettingFragment;
import com.dradenix.mjweather.setting.fragment.WeatherAutoUpdateSettingFragment;
import com.dradenix.mjweather.setting.fragment.WeatherBackgroundFragment;
import com.dradenix.mjweather.setting.language.LanguageHelper;
import com.dradenix.mjweather.setting.launch.SettingLaunchParams;
import com.dradenix.mvpframe.BasePresenter;

/**
 * 总的设置入口
 */

public class SettingActivity extends MJMVPActivity {

    @Override
    protected BasePresenter createPresenter() {
        // The presenter comes from the overridable createSettingPresenter hook, so a subclass can
        // supply a different one.
        return createSettingPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment is chosen from the launching intent on first creation; a recreated activity keeps its restored fragment.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_container);
        if (savedInstanceState == null) {
            switchFragment(getIntent());
        }
    }

    /**
     * Protected so a subclass can return its own SimplePresenter.
     */
    protected SimplePresenter createSettingPresenter() {
        return new SimplePresenter(this);
    }

    private Fragment switchFragment(Intent intent) {
        // A null intent is rejected here, so the null branch in getIntentTag is never reached from
        // this path.
        if (intent == null) throw new IllegalStateException("请设置参数信息");
        Fragment toFragment;
        // For example, a data URI whose string is "setting_item_common" selects
        // SettingCommonFragment, while an intent without data yields "default", which matches no
        // case and falls to MainSettingFragment.
        String tag = getIntentTag(intent);
        switch (tag) {
            case "setting_item_account_manage":
                toFragment = new AccountManageFragment();
                break;

            case "setting_item_message":
                toFragment = new MessageNotificationFragment();
                break;

            case "setting_item_personality_function":
                toFragment = new PersonalitySettingFragment();
                break;

            case "setting_item_common":
                toFragment = new SettingCommonFragment();
                break;
            case "setting_personality_widget":
                toFragment = new PersonalityWidgetSettingFragment();
                break;
            case "setting_personality_information":
                toFragment = new ChannelManageFragment();
                break;
            case "setting_personality_assist":
                toFragment = new AssistSettingFragment();
                break;

            case "setting_personality_skin_shop":
                toFragment = new SkinShopSettingFragment();
                break;
            case "setting_personality_weather_background":
                toFragment = new WeatherBackgroundFragment();
                break;
            case "setting_personality_healthy":
                toFragment = new HealthySettingFragment();
                break;
            case "setting_personality_voice_shop":
                toFragment = new VoiceShopSettingFragment();
                break;

            case "setting_person_info_supplement":
                toFragment = new AddPersonInfoFragment();
                break;

            case "setting_person_info_detail":
                toFragment = new PersonInfoFragment();
                break;

            case "setting_weather_auto_update":
                toFragment = new WeatherAutoUpdateSettingFragment();
                break;

            case "setting_develop_console":
                toFragment = new SettingDevelopConsoleFragment();
                break;
            case "setting_weather_alert":
                toFragment = new WeatherAlertSettingFragment();
                break;

            case "setting_assist_shop":
                toFragment = new AssistShopSettingFragment();
                break;

            default:
                toFragment = new MainSettingFragment();
        }
        // replace removes whatever fragment is already in fl_container; commit schedules the
        // transaction rather than running it immediately.
        getFragmentManager().beginTransaction().replace(R.id.fl_container, toFragment).commit();
        return toFragment;
    }


    private String getIntentTag(Intent intent) {
        // The whole URI string is the tag, so a case matches only when the data URI equals that
        // word exactly.
        return intent != null && intent.getData() != null ? intent.getData().toString() : "default";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is stored as type and the result code as position, so bus subscribers
        // must read them under those field names.
        SettingLaunchParams resultParam = new SettingLaunchParams();
        resultParam.type = requestCode;
        resultParam.position = resultCode;
        resultParam.intent = data;
        BusManager.getInstance().postNamed("eventBindSina", resultParam);
    }

    @Override
    public void onBackPressed() {
        // Two-step flow: a screen launched with "changeLanguage" starts a fresh SettingActivity
        // carrying "change" and finishes itself; pressing back on that new screen then restarts
        // the main activity.
        boolean isLanguageChange = getIntent().getBooleanExtra("changeLanguage", false);
        if (isLanguageChange) {
            Intent intent = new Intent(this, SettingActivity.class);
            intent.putExtra("change", true);
            startActivity(intent);
            finish();
        } else if (getIntent().getBooleanExtra("change", false)) {
            LanguageHelper.restartMainActivity(this);
        }
        // Runs in every branch, so the default back handling also follows a relaunch or a restart.
        super.onBackPressed();
    }
}
