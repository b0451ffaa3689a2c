/*
 * Base screen for entering a mobile number and requesting an SMS code. setUpView binds the views,
 * prefills a remembered phone-like login name and calls the subclass's initData. addListener then
 * wires the action button, the clear icon and a FormatTextWatcher. Tapping the action clears the
 * error, hides the keyboard and strips spaces from the input. It then passes the input to
 * submitInput only if SmsCodePresenter.checkPhoneNumber accepts it. Subclasses may override
 * submitInput to do something other than sending a validation code.
 */
package com.dradenix.mjweather.me.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.account.SmsCodePresenter;
import com.dradenix.mjweather.me.account.view.MobileValidateView;
import com.dradenix.mjweather.me.watcher.FormatTextWatcher;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.preferences.AccountPrefer;

public abstract class BaseMobileInputActivity extends BaseAccountInputActivity implements View.OnClickListener,MobileValidateView{
    protected EditText inputEdit;
    protected TextView errorView;
    protected TextView pointView;
    protected TextView actionView;
    protected RelativeLayout containerLayout;
    protected TextView findByEmailView;
    private ImageView clearView;
    protected MJTitleBar titleBar;
    @Override
    protected BasePresenter createPresenter() {
        // Subclasses change the presenter by overriding createMobilePresenter. It must stay an
        // SmsCodePresenter, because onClick and submitInput cast getPresenter() to that type.
        return createMobilePresenter();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_action:
                // The old error is cleared before validation, so any error shown afterwards comes
                // from this attempt.
                errorView.setText("");
                DeviceUtil.hideSoftInput(inputEdit);
                String input = getInputMobile();
                if (((SmsCodePresenter) getPresenter()).checkPhoneNumber(input)) {
                    submitInput(input);
                }
                break;
            case R.id.iv_input_clear:
                // Clearing the field also clears the error, so no stale message stays next to an
                // empty input.
                inputEdit.setText("");
                clearErrorView();
                break;
        }
    }

    public void clearErrorView(){
        errorView.setText("");
    }
    protected void submitInput(String input) {
        ((SmsCodePresenter) getPresenter()).sendValidateCode(input);
    }

    protected String getInputMobile() {
        // Trims, then removes every remaining space. For example, "138 0013 8000" becomes
        // "13800138000".
        String input = inputEdit.getText().toString().trim().replace(" ", "");
        return input;
    }

    @Override
    public void addListener() {
        actionView.setOnClickListener(this);
        clearView.setOnClickListener(this);
        inputEdit.addTextChangedListener(new FormatTextWatcher(inputEdit, actionView,clearView));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_phone_validate_view;
    }

    @Override
    public void setUpView() {
        inputEdit = (EditText) findViewById(R.id.et_login_input);
        errorView = (TextView) findViewById(R.id.tv_error_info);
        pointView = (TextView) findViewById(R.id.tv_point);
        actionView = (TextView) findViewById(R.id.tv_action);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_container);
        findByEmailView = (TextView) findViewById(R.id.tv_find_pass_by_email);
        titleBar = (MJTitleBar) findViewById(R.id.title_bar);
        clearView = (ImageView) findViewById(R.id.iv_input_clear);

        // Starts disabled. The prefill below runs before addListener installs FormatTextWatcher,
        // so the watcher never sees that setText and the button has to be enabled by hand.
        actionView.setEnabled(false);
        String preMobile = AccountPrefer.getInstance().getHistoryLoginName();
        // Prefills only a stored login name of at least 7 characters that is not an email and
        // starts with "1". It is split 3-4-rest, e.g. "13800138000" becomes "138 0013 8000".
        if (preMobile != null && preMobile.length() >= 7 && !preMobile.contains("@") && preMobile.startsWith("1")) {
            preMobile = preMobile.substring(0, 3) + " " + preMobile.substring(3, 7) + " " + preMobile.substring(7, preMobile.length());
            inputEdit.setText(preMobile);
            actionView.setEnabled(true);
        }

        checkFromOtherIntent();
        // Runs after the views are bound and the prefill is done, but before addListener attaches
        // any listener.
        initData();
    }
    protected abstract void initData();
    private void checkFromOtherIntent() {
        Intent intent = getIntent();
        boolean notFromOther = intent == null || !intent.getBooleanExtra("from_other", false);
        if (notFromOther) {
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected SmsCodePresenter createMobilePresenter() {
        return new SmsCodePresenter(this);
    }

    @Override
    public void showMobileHasBeenBindPoint() {
        // A plain confirm dialog with a title, a message and a confirm button; confirming triggers
        // no further action.
        new ConfirmDialogBuilder.BasicBuilder(this).setTitle(R.string.text_point).setContent(R.string.bind_phone_has_been_binded).setPositiveText(R.string.action_confirm).create().show();
    }

    public void showMobileHasBeenRegisteredPoint() {

    }
}
