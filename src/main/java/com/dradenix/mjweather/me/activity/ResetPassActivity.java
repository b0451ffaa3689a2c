/*
 * Reuses the password-edit screen but hides the old-password row and the forgot-password link. A
 * tap on tv_action has the presenter clear old errors and check the two new entries. Only if both
 * pass does it send the mobile and SMS code from the intent with the new password. The presenter
 * answers through clearErrorView and resetPassSuccess. Back asks for confirmation before it gives
 * up.
 */
package com.dradenix.mjweather.me.activity;

import android.content.Intent;
import android.view.View;

import com.dradenix.bus.BusManager;
import com.dradenix.bus.event.BusEvents;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.account.ResetPasswordPresenter;
import com.dradenix.mjweather.me.account.view.ResetPassSuccessView;

/**
 * Sets a new password for a lost one: opened by InputSnsCodeActivity once the SMS code of the
 * mobile ("mobile", "sns_code" extras) checks out. On success the find-password screens close and
 * AccountResetPassResultActivity offers to log in; giving up closes them too.
 */
public class ResetPassActivity extends BasePassEditActivity<ResetPasswordPresenter> implements ResetPassSuccessView {

    @Override
    protected ResetPasswordPresenter createPresenter() {
        return new ResetPasswordPresenter(this);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        oldPasswordLayout.setVisibility(View.GONE);
        forgetPassText.setVisibility(View.GONE);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_set_pass);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_action) {
            String newPass = newPassInput.getText().toString().trim();
            String newPassAgain = newPassAgainInput.getText().toString().trim();
            // Clears errors from an earlier try before the new check, so a stale message doesn't
            // stay beside corrected input.
            getPresenter().clearError();
            if (getPresenter().checkPasswords(newPass, newPassAgain)) {
                // The mobile and SMS code are read back from the launching intent's extras on each
                // tap, not stored in fields.
                getPresenter().resetPassword(getPresenter().getMobileFromIntent(getIntent()),
                        getPresenter().getSnsCodeFromIntent(getIntent()), newPass);
            }
        }
    }

    @Override
    public void clearErrorView() {
        errorNewPassText.setText("");
        errorNewPassAgainText.setText("");
    }

    @Override
    public void resetPassSuccess() {
        // Posts the named success event before opening the result screen, so the other
        // find-password screens that listen for it can close; then this one finishes.
        BusManager.getInstance().postNamed("eventResetPassSuccess", new BusEvents.RefreshEvent(new BusEvents.MessageEvent("")));
        startActivity(new Intent(this, AccountResetPassResultActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Doesn't call super, so back never closes the screen directly: cancel only dismisses the
        // dialog.
        new ConfirmDialogBuilder.BasicBuilder(this).setTitle(R.string.text_point).setContent(R.string.point_give_up_find_pass)
                .setPositiveText(R.string.action_confirm).setNegativeText(R.string.cancel)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        // On confirm, tells the other find-password screens to close through
                        // "eventCancelFindPass", then finishes this one.
                        BusManager.getInstance().postNamed("eventCancelFindPass", new BusEvents.CommandEvent(new BusEvents.MessageEvent("")));
                        finish();
                    }
                }).create().show();
    }
}
