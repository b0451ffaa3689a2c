/*
 * Shared base for password-editing screens, all built from one layout. It binds the old-password
 * row, the new-password and repeat fields, a show-password checkbox, an action button and one
 * error label per field. Subclasses choose the PasswordPresenter subtype and supply the title
 * through getTitleText. setUpView fills the view fields that addListener and getErrorView later
 * read, so the views must be bound before either is used. The checkbox masks or reveals both
 * new-password fields together.
 */
package com.dradenix.mjweather.me.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.account.PasswordPresenter;
import com.dradenix.mjweather.me.account.view.ErrorStateView;
import com.dradenix.titlebar.MJTitleBar;

/**
 * The old-password row, the forgot-password link and the input fields are protected, so subclasses
 * can reach them directly; the title bar and action button stay private.
 */
public abstract class BasePassEditActivity<P extends PasswordPresenter> extends BaseAccountInputActivity<P> implements ErrorStateView {
    private TextView tvPassword;
    /**
     * 头部
     */
    private MJTitleBar titleBar;

    protected TextView forgetPassText;
    protected RelativeLayout oldPasswordLayout;
    protected EditText oldPasswordInput;
    private TextView tvPasswordNew;
    private TextView tvPasswordNewAgain;
    protected EditText newPassInput;
    protected EditText newPassAgainInput;
    protected CheckBox showPassCheckBox;
    private TextView actionText;

    /**
     * These labels are the numbered error slots returned by getErrorView; errorPassText is bound
     * here but is not one of those slots.
     */
    protected TextView errorPassText;
    protected TextView errorOldPassText;
    protected TextView errorNewPassText;
    protected TextView errorNewPassAgainText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pass;
    }

    @Override
    protected void setUpView() {
        titleBar = (MJTitleBar) findViewById(R.id.mj_title_bar);
        tvPassword = (TextView) findViewById(R.id.tv_password);
        forgetPassText = (TextView) findViewById(R.id.tv_password_forget);
        oldPasswordInput = (EditText) findViewById(R.id.et_login_input_old_password);
        oldPasswordLayout = (RelativeLayout) findViewById(R.id.rl_input_old_password);
        errorPassText = (TextView) findViewById(R.id.tv_error_password);
        tvPasswordNew = (TextView) findViewById(R.id.tv_password_new);
        newPassInput = (EditText) findViewById(R.id.et_input_pass);
        tvPasswordNewAgain = (TextView) findViewById(R.id.tv_password_new_again);
        newPassAgainInput = (EditText) findViewById(R.id.et_input_pass_again);
        showPassCheckBox = (CheckBox) findViewById(R.id.cb_show_pass);
        actionText = (TextView) findViewById(R.id.tv_action);

        errorOldPassText = (TextView) findViewById(R.id.tv_error_old_password);
        errorNewPassText = (TextView) findViewById(R.id.tv_error_new_password);
        errorNewPassAgainText = (TextView) findViewById(R.id.tv_error_new_password_again);

        // The title comes from the abstract getTitleText, so each subclass decides it once the
        // title bar is bound.
        titleBar.setTitleText(getTitleText());
        // Resets the checkbox to unchecked, which is the state in which the listener masks both
        // new-password fields.
        showPassCheckBox.setChecked(false);
    }

    @Override
    protected void addListener() {
        // The action button reports clicks to this activity as its listener; this class does not
        // define the onClick that handles them.
        actionText.setOnClickListener(this);
        showPassCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked applies dot masking to both new-password fields, and checked switches
                // to HideReturnsTransformationMethod, which shows the plain text; the old-password
                // field is never toggled here.
                if (!isChecked) {
                    newPassInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPassAgainInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    newPassInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPassAgainInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Changing the transformation method moves the cursor, so each cursor is put back
                // at the end of its field's text.
                newPassInput.setSelection(newPassInput.length());
                newPassAgainInput.setSelection(newPassAgainInput.length());
            }
        });
    }

    @Override
    protected TextView getErrorView(int index) {
        TextView errorView;
        switch (index) {
            case 1:
                errorView = errorOldPassText;
                break;
            case 2:
                errorView = errorNewPassText;
                break;
            case 3:
                errorView = errorNewPassAgainText;
                break;
            default:
                errorView = super.getErrorView(index);
                break;
        }
        return errorView;
    }

    protected abstract String getTitleText();
}
