/*
 * Screen for binding an email address to the account. The action button trims the typed address,
 * asks EmailBindPresenter to check it and only then asks it to change the email. The presenter
 * reports back through BindEmailView, where success shows a dialog whose confirm button closes the
 * screen.
 */
package com.dradenix.mjweather.me.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.account.EmailBindPresenter;
import com.dradenix.mjweather.me.account.view.BindEmailView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.titlebar.MJTitleBar;

public class BindEmailActivity extends BaseAccountInputActivity implements BindEmailView {

    /**
     * 头部
     */
    private MJTitleBar titleBar;
    private EditText emailInput;
    private TextView errorInfoText;
    private TextView actionText;

    @Override
    protected BasePresenter createPresenter() {
        // The presenter comes from the protected newPresenter, so a subclass can return another
        // EmailBindPresenter; onClick casts getPresenter to that type, so any override must keep
        // it.
        return newPresenter();
    }

    @Override
    protected void setUpView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_bar);
        emailInput = (EditText) findViewById(R.id.et_login_input);
        errorInfoText = (TextView) findViewById(R.id.tv_error_info);
        actionText = (TextView) findViewById(R.id.tv_action);
    }

    @Override
    protected void addListener() {
        actionText.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_bind_email;
    }

    /**
     * Supplies the single label below the email field as this screen's error view.
     */
    @Override
    protected TextView getErrorView() {
        return errorInfoText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action:
                String address = emailInput.getText().toString().trim();
                // changeEmail runs only when checkEmail accepts the address; a rejected address
                // sends nothing from here.
                if (((EmailBindPresenter) getPresenter()).checkEmail(address)) {
                    // 可以去绑定邮箱了
                    ((EmailBindPresenter) getPresenter()).changeEmail(address);
                }
                break;
        }
    }

    @Override
    public void saveUserEmailInfoToLocalDBFail() {
        // 存储失败出错

    }

    protected EmailBindPresenter newPresenter() {
        return new EmailBindPresenter(this);
    }

    /**
     * The dialog body is the email string passed in, and pressing the positive button finishes
     * this activity.
     */
    @Override
    public void showBindEmailSuccessDialog(String email) {
        //弹出来正确提示内容物对话框
        new ConfirmDialogBuilder.BasicBuilder(this).setTitle(R.string.point_info)
                .setContent(email).setPositiveText(R.string.ok)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        finish();
                    }
                }).create().show();
    }
}
