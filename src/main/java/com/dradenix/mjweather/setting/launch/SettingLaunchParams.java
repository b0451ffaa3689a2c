/*
 * Mutable holder for an Intent plus integer type and position values.
 */
package com.dradenix.mjweather.setting.launch;

import android.content.Intent;

public class SettingLaunchParams {
    public Intent intent;
    public int type;
    public int position;
}
