/*
 * Shows the app version on the About layout. A tap on the privacy row opens BrowserActivity, which
 * gets the page title and the address in the "title" and "target_url" extras.
 */
package com.dradenix.mjweather.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.R;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.webview.BrowserActivity;

/**
 * The About page of the settings: the app version, and the privacy policy in the browser.
 */
public class MojiAboutActivity extends MJActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about);
        ((TextView) findViewById(R.id.about_text_version)).setText(DeviceUtil.getVersionName());
        // Only the privacy row gets this listener, so onClick never checks which view was tapped.
        findViewById(R.id.setting_about_privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("title", getString(R.string.setting_about_privacy));
        intent.putExtra("target_url", "http://help.weather-app.example/waphelp/privacy.php");
        startActivity(intent);
    }
}
