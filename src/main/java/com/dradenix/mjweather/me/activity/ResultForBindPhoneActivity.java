package com.dradenix.mjweather.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.R;

/**
 * Tells that the mobile ("intent_mobile" extra) is now bound to the account; opened by
 * InputSnsCodeActivity after a bind.
 */
public class ResultForBindPhoneActivity extends MJActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_result_bind_phone);
        ((TextView) findViewById(R.id.tv_point)).setText(getString(R.string.point_me_bind_mobile, getIntent().getStringExtra("intent_mobile")));
        findViewById(R.id.tv_action).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
