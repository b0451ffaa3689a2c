/*
 * Asks the server for the status of a phone number and SMS code, with action and channel both
 * fixed at 0, and passes the raw status result to the view once loading is hidden. Request errors
 * thrown at submission go to handleError.
 */
package com.dradenix.mjweather.me.account;

import com.dradenix.domain.api.UserApi;
import com.dradenix.domain.entity.SMSCodeByUserIdResultEntity;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.PresenterRequestCallback;
import com.dradenix.mjweather.me.account.view.ValidateCodeView;

/**
 * 验证码判断
 */
public class ValidateCodePresenter extends BaseAccountPresenter<UserApi, ValidateCodeView> {
    public ValidateCodePresenter(ValidateCodeView validateCodeView) {
        super(validateCodeView);
    }

    @Override
    protected UserApi createApi() {
        return new UserApi();
    }

    public void sendSmsCode(final String phoneNum, String code) {
        view.showLoading(getStringById(R.string.progress_sending));
        try {
            int action = 0;
            int channel = 0;
            api.getSmsCodeStatus(phoneNum, code, action, channel,
                    new PresenterRequestCallback<SMSCodeByUserIdResultEntity>(this) {
                @Override
                protected void sendSuccess(SMSCodeByUserIdResultEntity result) {
                    // No checks are made on the result here; deciding what the status means is
                    // left to the view.
                    view.hideLoading();
                    view.getValidateCodeSuccess(result);
                }
            });
        } catch (MJIOException e) {
            handleError(e);
        }
    }

}
