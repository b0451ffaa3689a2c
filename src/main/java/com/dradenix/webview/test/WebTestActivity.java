package com.dradenix.webview.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.R;
import com.dradenix.webview.BrowserActivity;

/**
 * Developer page (the developer console and the old Me tab open it): opens the address typed in the
 * app's browser, to try a web page with the app's JS APIs.
 */
public class WebTestActivity extends MJActivity implements View.OnClickListener {
    private EditText urlInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_test);
        urlInput = (EditText) findViewById(R.id.et_login_input);
        findViewById(R.id.tv_action).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("target_url", urlInput.getText().toString().trim());
        startActivity(intent);
    }
}
