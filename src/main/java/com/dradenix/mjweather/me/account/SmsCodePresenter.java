/*
 * Checks whether a phone number is already bound or registered before sending it an SMS code.
 * validateSmsCode asks the server for the code status; a bound or registered number gets the same
 * prompt on the view. Only a free number leads to sendValidateCode, which requests the code and
 * hands the result to the view once the loading dialog is dismissed.
 */
package com.dradenix.mjweather.me.account;

import com.dradenix.domain.api.UserApi;
import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.domain.entity.SMSCodeByUserIdResultEntity;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.PresenterRequestCallback;
import com.dradenix.mjweather.me.UserHelper;
import com.dradenix.mjweather.me.account.view.MobileValidateView;
import com.dradenix.mvpframe.loading.LoadingDismissListener;

/**
 * 验证 短信 验证码
 */
public class SmsCodePresenter extends BaseAccountPresenter<UserApi, MobileValidateView> {

    public SmsCodePresenter(MobileValidateView view) {
        super(view);
    }

    @Override
    protected UserApi createApi() {
        return new UserApi();
    }

    public void sendValidateCode(final String phone) {
        view.showLoading(getStringById(R.string.progress_sending), 1000L);
        try {
            api.bindMobile(phone, new PresenterRequestCallback<BaseResultEntity>(this) {
                @Override
                protected void sendSuccess(final BaseResultEntity result) {
                    // The result reaches the view only after the loading dialog has been
                    // dismissed.
                    view.hideLoading(new LoadingDismissListener() {
                        @Override
                        public void onDismiss() {
                            view.getValidateCodeSuccess(result);

                        }
                    });
                }
            });
        } catch (MJIOException e) {
            handleError(e);
        }
    }

    public void validateSmsCode(final String phone,String code,int action,int channelId) {
        view.showLoading(getStringById(R.string.progress_validateing));

        try {
            api.getSmsCodeStatus(phone, code, action,channelId, new PresenterRequestCallback<SMSCodeByUserIdResultEntity>(this) {
                @Override
                protected void sendSuccess(final SMSCodeByUserIdResultEntity result) {
                    // The status dialog is closed here because sendValidateCode opens its own.
                    view.hideLoading();
                    // The bound and the registered cases show the same prompt, so the view cannot
                    // tell them apart.
                    if (UserHelper.isBinded(result)) {
                        view.showMobileHasBeenBindPoint();
                    } else if (UserHelper.isRegistered(result)) {
                        view.showMobileHasBeenBindPoint();
                    } else {
                        sendValidateCode(phone);
                    }
                }
            });
        } catch (MJException e) {
            handleError(e);
        }
    }


}
