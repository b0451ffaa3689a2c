/*
 * Returns a ComponentName that targets SettingVoiceAlarmActivity by its class-name string, with
 * the package drawn from the Context passed in at construction.
 */
package com.dradenix.base.component;

import android.content.ComponentName;
import android.content.Context;

public class SettingVoiceAlarmActivityProvider {
    private Context context;
    public SettingVoiceAlarmActivityProvider(Context context) {
        this.context = context;
    }

    public ComponentName getComponent(){
        return new ComponentName(context, "com.dradenix.mjweather.setting.activity.SettingVoiceAlarmActivity");
    }
}
