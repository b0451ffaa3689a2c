/*
 * Shows the mobile number from the launching intent and offers to change the bound phone. The
 * action button opens a confirmation dialog, and confirming asks ValidateCodePresenter to send an
 * SMS code to that number with the presenter's session id. When that request succeeds, the
 * code-entry screen opens in update-bind-phone mode; there a verified code leads on to the
 * bind-mobile screen.
 */
package com.dradenix.mjweather.me.activity;

import android.view.View;
import android.widget.TextView;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.account.ValidateCodePresenter;
import com.dradenix.mjweather.me.account.view.ValidateCodeView;
import com.dradenix.mvpframe.BasePresenter;

public class BindMobileDetailActivity extends BaseAccountInputActivity implements ValidateCodeView {
    private TextView mobileText;
    private TextView actionText;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void setUpView() {
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        actionText = (TextView) findViewById(R.id.tv_action);
        // The number is read from the intent through the presenter, so getPresenter must already
        // return a ValidateCodePresenter when setUpView runs.
        mobileText.setText(((ValidateCodePresenter) getPresenter()).getMobileFromIntent(getIntent()));
    }

    @Override
    protected void addListener() {
        actionText.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action:
                // The dialog text is the send-code message followed directly by the number, with
                // no separator added. Nothing is sent unless the positive button is pressed, and
                // the negative button has no listener set here.
                new ConfirmDialogBuilder.BasicBuilder(this).setTitle(R.string.title_confirm_number)
                        .setContent(getString(R.string.mseeage_send_code_to_mobile) + ((ValidateCodePresenter) getPresenter()).getMobileFromIntent(getIntent())).setPositiveText(R.string.dialog_send)
                        .setNegativeText(R.string.cancel).setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        ((ValidateCodePresenter) getPresenter()).sendSmsCode(((ValidateCodePresenter) getPresenter()).getMobileFromIntent(getIntent()),
                                ((ValidateCodePresenter) getPresenter()).getSessionId());

                    }
                }).create().show();
                break;
        }
    }

    protected ValidateCodePresenter newPresenter() {
        return new ValidateCodePresenter(this);
    }

    @Override
    public void getValidateCodeSuccess(BaseResultEntity entity) {
        // PENDING_TYPE_FOR_UPDATE_BIND_PHONE makes the code screen call verifyMobile and, if that
        // succeeds, open the bind-mobile screen.
        NavigationManager.openInputSnsCode(BindMobileDetailActivity.this, ((ValidateCodePresenter) getPresenter()).getMobileFromIntent(getIntent()), InputSnsCodeActivity.PENDING_TYPE_FOR_UPDATE_BIND_PHONE);
    }

    /**
     * Shows a notice that the phone is already bound; no buttons or listeners are set on this
     * dialog here.
     */
    public void showMobileHasBeenBindPoint() {
        new ConfirmDialogBuilder.BasicBuilder(this).setTitle(R.string.text_point).setContent(R.string.bind_phone_has_been_binded).create().show();
    }
}
