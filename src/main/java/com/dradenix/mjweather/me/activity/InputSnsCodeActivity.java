/*
 * Screen for typing an SMS verification code, shared by several flows that the intent's pending
 * action type selects. On launch it starts a 60-second countdown that must end before a resend is
 * possible. When the code view reports a finished entry, it calls the presenter method for the
 * flow: code login, password-recovery check, phone binding or bound-phone change check. A
 * successful login chains through saving login info, loading and saving user info, and then
 * opening the profile-supplement screen or posting a login event. Errors mark the code view and
 * reopen the keyboard.
 */
package com.dradenix.mjweather.me.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradenix.account.session.UserInfo;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.bus.BusManager;
import com.dradenix.bus.event.BusEvents.CommandEvent;
import com.dradenix.bus.event.BusEvents.MessageEvent;
import com.dradenix.bus.event.BusEvents.RefreshEvent;
import com.dradenix.bus.event.BusEvents.StateEvent;
import com.dradenix.bus.event.BusEvents.UpdateEvent;
import com.dradenix.code.CodeView;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.domain.entity.LoginResultEntity;
import com.dradenix.domain.entity.UserInfoEntity;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.account.MobileBindPresenter;
import com.dradenix.mjweather.me.account.view.BindPhoneView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.push.info.ClientIdUploader;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.preferences.AccountPrefer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputSnsCodeActivity extends BaseAccountInputActivity implements View.OnClickListener, BindPhoneView {
    /**
     * Flow selectors read from the "pending_action_type" extra. Login (1) and manage-account (5)
     * share one submit branch, while find-password (2) and update-bind-phone (4) both call
     * verifyMobile and differ only in validateMobileSuccess.
     */
    public static final int PENDING_TYPE_FOR_SNS_LOGIN = 1;
    public static final int PENDING_TYPE_FOR_FIND_PASS = 2;
    public static final int PENDING_TYPE_FOR_BIND_PHONE = 3;
    public static final int PENDING_TYPE_FOR_UPDATE_BIND_PHONE = 4;
    public static final int PENDING_TYPE_FOR_MANAGER_ACCOUNT = 5;
    private TextView titleText;
    private TextView remindText;
    private CodeCountDownTimer countDownTimer;

    private CodeView codeView;
    private TextView errorInfoText;

    /**
     * Set once in onCreate; a missing extra defaults to 1, so the code is then submitted as a
     * login.
     */
    private int pendingActionType;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingActionType = getIntent().getIntExtra("pending_action_type", 1);
        // 60 000 ms in all with 1 000 ms ticks gives about 60 onTick updates before onFinish;
        // every tick writes to remindText, so that view must be bound before the first tick.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
        startCountDown();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating views after the activity is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    protected MobileBindPresenter newPresenter() {
        return new MobileBindPresenter(this);
    }

    @Override
    protected void addListener() {
        remindText.setOnClickListener(this);
        codeView.setOnInputFinishListener(new CodeView.OnInputFinishListener() {
            @Override
            public boolean onInputFinish(String passwords) {
                // Before submitting, the keyboard is hidden and the old error text cleared; every
                // branch reads the mobile number from the intent and the typed code from the code
                // view.
                DeviceUtil.hideKeyboard(codeView);

                clearErrorText();
                // A type matching no case, such as 0 or 6, submits nothing.
                switch (pendingActionType) {
                    case PENDING_TYPE_FOR_SNS_LOGIN:
                    case PENDING_TYPE_FOR_MANAGER_ACCOUNT:
                        //短信登陆
                        ((MobileBindPresenter) getPresenter()).submitMobileCode(((MobileBindPresenter) getPresenter()).getMobileFromIntent(getIntent()), codeView.getPassWord());
                        break;
                    case PENDING_TYPE_FOR_FIND_PASS:
                        //找回密码
                        ((MobileBindPresenter) getPresenter()).verifyMobile(((MobileBindPresenter) getPresenter()).getMobileFromIntent(getIntent()), codeView.getPassWord());
                        break;
                    case PENDING_TYPE_FOR_BIND_PHONE:
                        //绑定手机
                        ((MobileBindPresenter) getPresenter()).bindMobile(((MobileBindPresenter) getPresenter()).getMobileFromIntent(getIntent()), codeView.getPassWord());
                        break;
                    case PENDING_TYPE_FOR_UPDATE_BIND_PHONE:
                        //更新绑定手机
                        ((MobileBindPresenter) getPresenter()).verifyMobile(((MobileBindPresenter) getPresenter()).getMobileFromIntent(getIntent()), codeView.getPassWord());
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_input_sns_code;
    }

    @Override
    protected void setUpView() {
        titleText = (TextView) findViewById(R.id.tv_point);
        remindText = (TextView) findViewById(R.id.tv_remind);
        codeView = (CodeView) findViewById(R.id.code_view);
        errorInfoText = (TextView) findViewById(R.id.tv_error_info);
        //强制弹出键盘
        DeviceUtil.showKeyboard(codeView);

        // The mobile number fills the placeholder of the sent-code message shown above the code
        // view.
        String phoneNumber = ((MobileBindPresenter) getPresenter()).getMobileFromIntent(getIntent());
        String point = String.format(getString(R.string.login_send_code_suc), phoneNumber);
        titleText.setText(point);
    }

    private void startCountDown() {
        // Cancelling first means a timer that is still running restarts from the full 60 seconds.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Putting the send-again text on the label is what enables a resend, because onClick
            // compares the label against this exact string.
            remindText.setText(R.string.login_send_again);
            remindText.setTextColor(getResources().getColor(R.color.setting_primary_color));
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded down: 59 999 ms shows as 59.
            String point = String.format(getString(R.string.login_point_left_time), millisUntilFinished / 1000L);
            remindText.setText(point);
            remindText.setTextColor(getResources().getColor(R.color.color_ff666666));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_remind:
                // A resend happens only when the label shows the send-again text, that is after
                // the countdown has finished; taps during the countdown do nothing.
                if (remindText.getText().toString().equals(getString(R.string.login_send_again))) {
                    // 重发验证码
                    codeView.clearInput();
                    ((MobileBindPresenter) getPresenter()).sendCode(((MobileBindPresenter) getPresenter()).getMobileFromIntent(getIntent()));
                }
                break;
        }
    }

    /**
     * Starts the login chain: saveLoginInfo leads to saveLoginInfoSuccess, which loads user info,
     * then getUserInfoSuccess saves it and saveUserInfoSuccess finishes the flow. The number from
     * the intent is also stored as the last login name.
     */
    @Override
    public void onLoginSuccess(LoginResultEntity loginResultEntity, int pendingActionType) {
        ((MobileBindPresenter) getPresenter()).saveLoginInfo(loginResultEntity, pendingActionType);
        String mobileNumber = ((MobileBindPresenter) getPresenter()).getMobileFromIntent(getIntent());
        AccountPrefer.getInstance().setHistoryLoginName(mobileNumber);
    }

    @Override
    public void getValidateCodeSuccess(BaseResultEntity entity) {
        // Each time a code request succeeds, the countdown restarts, so resending is blocked for
        // another 60 seconds.
        startCountDown();
    }

    /**
     * The 1 and the empty string are passed as given, and pendingActionType is handed along the
     * chain unchanged.
     */
    @Override
    public void saveLoginInfoSuccess(LoginResultEntity loginResultEntity, int pendingActionType) {
        ((MobileBindPresenter) getPresenter()).loadUserInfo(1, "", pendingActionType);
    }


    public void saveLoginInfoFail() {
        ToastUtils.showShortToast("保存用户信息失败了");
    }

    @Override
    public void dealRequestError(int errorCode, MJException e) {
        super.dealRequestError(errorCode, e);
        // After the base handling, the code view shows its error style and the keyboard reopens so
        // a new code can be typed.
        codeView.showErrorStyle();
        DeviceUtil.showKeyboard(codeView);
    }

    @Override
    public void dealResponseResult(BaseResultEntity.ResultCode resultCode, boolean isLogin) {
        super.dealResponseResult(resultCode, isLogin);
        codeView.showErrorStyle();
        errorInfoText.setVisibility(View.VISIBLE);
        // The error label becomes visible and shows the result code's p text.
        errorInfoText.setText(resultCode.p);
        DeviceUtil.showKeyboard(codeView);
    }

    @Override
    public void getUserInfoSuccess(UserInfoEntity userInfoEntity, int pendingActionType) {
        ((MobileBindPresenter) getPresenter()).saveUserInfo(userInfoEntity, pendingActionType);
    }

    @Override
    public void saveUserInfoSuccess(UserInfo userInfo) {
        ClientIdUploader idUpload = new ClientIdUploader();
        // Once user info is saved, the push client id is uploaded together with the city id
        // resolved from the app context.
        idUpload.upload(AreaManager.resolveCurrentCityId(AppContext.getContext()));

        String mobileNumber = ((MobileBindPresenter) getPresenter()).getMobileFromIntent(getIntent());
        // A null or empty number from the intent skips saving the mobile.
        if (!TextUtils.isEmpty(mobileNumber)) {
            ((MobileBindPresenter) getPresenter()).saveUserMobile(mobileNumber);
        }
        // If the presenter reports a logged-in state, the profile-supplement screen opens and this
        // activity stays open. Otherwise a named login-success event carrying the user is posted
        // and the screen closes.
        if (((MobileBindPresenter) getPresenter()).isLoggedIn()) {
            NavigationManager.openPersonInfoSupplement(InputSnsCodeActivity.this);
        } else {
            BusManager.getInstance().postNamed("eventLoginSuccess", new StateEvent(userInfo));
            finish();
        }
    }

    @Override
    public void validateMobileSuccess() {
        // Only find-password and update-bind-phone react here; for any other type a successful
        // validation does nothing. Find-password passes the number and the typed code on to the
        // reset screen.
        switch (pendingActionType) {
            case PENDING_TYPE_FOR_FIND_PASS:
                //找回密码进行手机验证
                NavigationManager.openResetPass(InputSnsCodeActivity.this, ((MobileBindPresenter) getPresenter()).getMobileFromIntent(getIntent()), codeView.getPassWord());
                break;
            case PENDING_TYPE_FOR_UPDATE_BIND_PHONE:
                // 修改绑定手机进行手机验证
                NavigationManager.openBindMobile(InputSnsCodeActivity.this);
                break;
            default:
                break;
        }

    }

    @Override
    public void validateMobileFail() {
        // 验证手机失败了
        errorInfoText.setVisibility(View.VISIBLE);
        errorInfoText.setText(R.string.error_sns_code_invalid);
    }


    private void clearErrorText() {
        // Only the text is cleared; the label keeps whatever visibility it had.
        errorInfoText.setText("");
    }


    @Override
    public void bindPhoneSuccess(String mobileNum) {
        // The result screen receives the presenter's mobileNum, while the posted update event
        // carries the number from the intent; the activity then finishes.
        NavigationManager.openResultForBindPhone(this, mobileNum);
        MessageEvent event = new MessageEvent(((MobileBindPresenter) getPresenter()).getMobileFromIntent(getIntent()));
        BusManager.getInstance().postNamed("eventUpdateBindPhoneSuccess", new UpdateEvent(event));
        finish();
    }

    @Override
    public void saveUserMobileInfoToLocalDBFail() {
        // 存储失败
    }

    @Override
    public void onBackPressed() {
        // Back does not leave at once. A dialog that cannot be cancelled offers to keep waiting,
        // which only dismisses it, or to go back, which finishes the activity.
        new ConfirmDialogBuilder.BasicBuilder(InputSnsCodeActivity.this).setTitle(R.string.text_point).setContent(R.string.point_sns_code_delay)
                .setPositiveText(R.string.action_wait).setNegativeText(R.string.back)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        dialog.dismiss();
                    }
                }).setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {
            @Override
            public void onClick(MJDialog dialog, ETypeAction action) {
                finish();
            }
        }).setCancelable(false).create().show();
    }

    /**
     * 取消找回密码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCancelFindPass(CommandEvent entity) {
        // Uses the same bus subscribers as the phone recovery screen, so a cancel or reset-success
        // event closes this screen too, on the main thread.
        this.finish();
    }

    /**
     * 重置密码成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventResetPassSuccess(RefreshEvent event) {
        this.finish();
    }

}
