/*
 * Resets a password using a phone number and a code. The new password is hashed with hashAccount
 * before it is sent through the api, and on success the view hides its loading indicator and shows
 * the reset result. Exceptions thrown while sending go to handleError.
 */
package com.dradenix.mjweather.me.account;

import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.mjweather.me.PresenterRequestCallback;
import com.dradenix.mjweather.me.account.view.ResetPassSuccessView;

public class ResetPasswordPresenter extends PasswordPresenter<ResetPassSuccessView> {

    public ResetPasswordPresenter(ResetPassSuccessView view) {
        super(view);
    }

    public void resetPassword(String phoneNumber, String code, String password) {
        view.showLoading();
        try {
            String hashedPassword = hashAccount(password);
            // The api takes the hashed password before the code, which is the reverse of this
            // method's parameter order.
            api.resetPassword(phoneNumber, hashedPassword, code,
                    new PresenterRequestCallback<BaseResultEntity>(this) {
                        @Override
                        protected void sendSuccess(BaseResultEntity resultEntity) {
                            view.hideLoading();
                            view.resetPassSuccess();
                        }
                    });
        } catch (MJIOException e) {
            handleError(e);
        }
    }
}
