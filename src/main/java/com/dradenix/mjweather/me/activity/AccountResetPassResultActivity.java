/*
 * Shows the result screen after a password reset. Its only action, clickLogin, opens the username
 * login screen and then closes this one. View setup, listeners and onClick are left empty, and an
 * AccountCheckPresenter is plugged into the base account-screen lifecycle.
 */
package com.dradenix.mjweather.me.activity;

import android.view.View;

import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.account.AccountCheckPresenter;
import com.dradenix.mvpframe.BasePresenter;

public class AccountResetPassResultActivity extends BaseAccountInputActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_reset_pass_result;
    }

    @Override
    protected void setUpView() {

    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected AccountCheckPresenter newPresenter() {
       return  new AccountCheckPresenter(this);
    }

    /**
     * Calling finish after starting login removes this result screen, so Back from login does not
     * return here.
     */
    public void clickLogin(View view) {
        NavigationManager.openLoginByUsername(this);
        finish();
    }
}
