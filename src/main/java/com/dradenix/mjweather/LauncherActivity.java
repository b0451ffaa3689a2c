package com.dradenix.mjweather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The manifest's launcher (through zteweather.CSplashScreen): hands the intent it was started with on to
 * MainActivity, which shows the splash and the first run, and closes itself.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
