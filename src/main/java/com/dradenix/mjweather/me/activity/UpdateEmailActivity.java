package com.dradenix.mjweather.me.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.mjweather.R;
import com.dradenix.titlebar.MJTitleBar;

/**
 * Changes the bound email: the bind-email screen, titled for a change and showing the address bound
 * now ("email" extra).
 */
public class UpdateEmailActivity extends BindEmailActivity {

    @Override
    protected void setUpView() {
        super.setUpView();
        ((MJTitleBar) findViewById(R.id.title_bar)).setTitleText(R.string.title_modify_email);
        ((TextView) findViewById(R.id.tv_point)).setText(getString(R.string.point_bind_email_is, getIntent().getStringExtra("email")));
        ((EditText) findViewById(R.id.et_login_input)).setText("");
    }
}
