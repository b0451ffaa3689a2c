/*
 * Password recovery by email. The action button trims the typed address, checks it with
 * EmailSendPresenter and, if it passes, asks the presenter to send an email code. A successful
 * send shows a dialog that cannot be dismissed by touching outside or pressing back, and its
 * confirm button closes the screen. Server result codes go through the base handling first, then
 * through the presenter.
 */
package com.dradenix.mjweather.me.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.account.EmailSendPresenter;
import com.dradenix.mjweather.me.account.view.SendEmailView;
import com.dradenix.mvpframe.BasePresenter;

public class FindPassUseEmailActivity extends BaseAccountInputActivity implements SendEmailView {

    private EditText emailInput;
    private TextView errorInfoText;
    private TextView actionText;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void setUpView() {
        emailInput = (EditText) findViewById(R.id.et_login_input);
        errorInfoText = (TextView) findViewById(R.id.tv_error_info);
        actionText = (TextView) findViewById(R.id.tv_action);
    }

    @Override
    protected void addListener() {
        actionText.setOnClickListener(this);
    }

    @Override
    protected TextView getErrorView() {
        return errorInfoText;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_find_pass_use_email;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action:
                // Surrounding spaces are trimmed, and sendEmailCode is skipped whenever checkEmail
                // rejects the address.
                String address = emailInput.getText().toString().trim();
                // 发送邮件
                if (((EmailSendPresenter) getPresenter()).checkEmail(address)) {
                    ((EmailSendPresenter) getPresenter()).sendEmailCode(address);
                }
                break;
        }
    }

    protected EmailSendPresenter newPresenter() {
        return new EmailSendPresenter(this);
    }

    @Override
    public void sendEmailSuccess() {
        // The dialog cannot be cancelled, so its confirm button is the only way out of it, and
        // that button finishes the activity.
        new ConfirmDialogBuilder.BasicBuilder(this).setTitle(R.string.point_info).setContent(R.string.dialog_mag_send_email_success)
                .setCanceledOnTouchOutside(false).setCancelable(false).setPositiveText(R.string.action_confirm)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        FindPassUseEmailActivity.this.finish();
                    }
                }).show();
    }


    @Override
    public void dealResponseResult(BaseResultEntity.ResultCode result, boolean mobileType) {
        // The base handling runs first, then the presenter receives the result's code c to show a
        // matching error; result must not be null, because its field is read directly.
        super.dealResponseResult(result, mobileType);
        ((EmailSendPresenter) getPresenter()).showErrorByCode(result.c);
    }

}
