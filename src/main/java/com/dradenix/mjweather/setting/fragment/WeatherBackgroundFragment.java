/*
 * Weather background settings screen. A preview entry launches ScenePreviewActivity. An animation
 * switch saves its state through WeatherBGPrefer and logs it, and a default-background switch
 * posts a WeatherBackgroundEvent on EventBus. initPreferences sets the animation switch from the
 * flag stored in WeatherBGPrefer, so that flag is what the switch shows when the screen opens.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.Intent;
import android.preference.Preference;

import com.dradenix.mjad.background.event.WeatherBackgroundEvent;
import com.dradenix.mjweather.R;
import com.dradenix.settingpreference.BaseSettingFragment;
import com.dradenix.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.weatherbg.preview.ScenePreviewActivity;
import com.dradenix.weatherbg.util.others.WeatherBGPrefer;

import org.greenrobot.eventbus.EventBus;

/**
 * 天气背景界面
 */
public class WeatherBackgroundFragment extends BaseSettingFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    @Override
    protected int getPreferenceXmlRes() {
        return R.xml.setting_personality_weather_background;
    }

    /**
     * weatherBgPrefer is created here, and it must exist before onPreferenceChange stores an
     * animation change.
     */
    @Override
    protected void initPreferences() {
        super.initPreferences();
        findPreference("setting_personality_function_weather_background_preview").setOnPreferenceClickListener(this);
        findPreference("setting_personality_function_weather_background_anim").setOnPreferenceChangeListener(this);
        animSwitch = (MJPreferenceWithSwitchButton) findPreference("setting_personality_function_weather_background_anim");
        animSwitch.setOnPreferenceChangeListener(this);
        weatherBgPrefer = new WeatherBGPrefer();
        // Overrides whatever checked state the switch loaded with the flag kept by
        // WeatherBGPrefer.
        boolean isEnable = weatherBgPrefer.isAnimationEnable();
        animSwitch.setChecked(isEnable);
        defaultSwitch = (MJPreferenceWithSwitchButton) findPreference("setting_personality_function_weather_background_default");
        defaultSwitch.setOnPreferenceChangeListener(this);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.setting_personality_weather_background);
    }

    /**
     * Only the preview key gets a target class, built from the application context. The intent is
     * launched after the switch through the fragment's startActivity. Returns false, so the click
     * is not marked as handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent();
        switch (preference.getKey()) {
            case "setting_personality_function_weather_background_preview":
                intent = new Intent(getActivity().getApplicationContext(), ScenePreviewActivity.class);
                break;
            case "setting_personality_function_weather_background_shift_source":
                break;
            case "setting_personality_function_weather_background_setting":
                break;
            default:
                break;
        }
        startActivity(intent);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Returning true also lets the framework persist newValue under the preference key.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case "setting_personality_function_weather_background_default":
                // useDefault mirrors newValue, so subscribers get true when the switch turns on
                // and false when it turns off.
                boolean useDefault = false;
                if ((Boolean) newValue) {
                    useDefault = true;
                }
                EventBus.getDefault().post(new WeatherBackgroundEvent(useDefault));
                break;
            case "setting_personality_function_weather_background_anim":
                // The switch, WeatherBGPrefer and the analytics log ("1" on, "0" off) all receive
                // the same value, which keeps the stored flag in step with what initPreferences
                // shows next time.
                boolean isEnable = (Boolean) newValue;
                animSwitch.setChecked(isEnable);
                weatherBgPrefer.setAnimationEnable(isEnable);
                EventManager.getInstance().logEvent(EVENT_TAG.SETTINGS_ANIMATION_CLICK, isEnable ? "1" : "0");
                //是否支持动画
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Both switches are assigned in initPreferences; animSwitch is then used by
     * onPreferenceChange.
     */
    private MJPreferenceWithSwitchButton animSwitch;
    private MJPreferenceWithSwitchButton defaultSwitch;

    /**
     * Created in initPreferences; it holds the animation flag between visits.
     */
    private WeatherBGPrefer weatherBgPrefer;
}
