/*
 * Shows the phone password-reset layout; the activity only sets its content view and adds no
 * behavior of its own.
 */
package com.dradenix.mjweather.setting.activity;

import android.os.Bundle;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.R;

/**
 * 手机重置密码
 */

public class SettingPhoneFindPassword extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_phone_find_password);

    }
}
