/*
 * Produces a ComponentName for SettingActivity from a fully qualified class-name string, using the
 * stored Context to supply the package.
 */
package com.dradenix.base.component;

import android.content.ComponentName;
import android.content.Context;

public class SettingActivityProvider {
    private Context context;
    public SettingActivityProvider(Context context) {
        this.context = context;
    }

    public ComponentName getComponent(){
        return new ComponentName(context, "com.dradenix.mjweather.setting.activity.SettingActivity");
    }
}
