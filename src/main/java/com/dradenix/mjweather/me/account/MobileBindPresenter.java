/*
 * Drives the phone-number screens: sending an SMS code, checking a code, logging in by SMS and
 * binding the number to the current account. submitMobileCode records the phone in account before
 * calling loginBySms, and buildAccountInfo then copies that number onto the UserInfo built from
 * the server's data. bindMobile confirms the code with the server, and saveMobileLocally then
 * updates the stored mobile for the current SNS id in a background task. It reports success or
 * failure only after the loading dialog is dismissed. Request errors thrown at submission go to
 * handleError.
 */
package com.dradenix.mjweather.me.account;

import android.text.TextUtils;

import com.dradenix.account.session.UserInfo;
import com.dradenix.account.session.UserInfoManager;
import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.domain.entity.UserInfoEntity;
import com.dradenix.domain.entity.ValidateResultEntity;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.PresenterRequestCallback;
import com.dradenix.mjweather.me.UserHelper;
import com.dradenix.mjweather.me.account.view.BindPhoneView;
import com.dradenix.mvpframe.loading.LoadingDismissListener;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

/**
 * 验证手机号绑定结果，成功/失败
 */
public class MobileBindPresenter  extends LoginPresenter<BindPhoneView> {
    /**
     * Set only by submitMobileCode; while it is empty, buildAccountInfo returns null.
     */
    private String account;

    public MobileBindPresenter(BindPhoneView bindPhoneView) {
        super(bindPhoneView);
    }
    private UserInfoManager userInfoManager = UserInfoManager.getInstance(getContext());
    @Override
    public UserInfo buildAccountInfo(UserInfoEntity entity) {
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(account)) {
            userInfo = UserHelper.buildUserInfo(entity);
            userInfo.account = account;
        }

        return userInfo;
    }
    /**
     * Sends the code through the API's bindMobile request; the view gets the raw result as soon as
     * loading is hidden, without waiting for dismissal.
     */
    public void sendCode(String mobile) {
        view.showLoading(getStringById(R.string.progress_sending));

        try {
            api.bindMobile(mobile, new PresenterRequestCallback<BaseResultEntity>(this) {
                @Override
                protected void sendSuccess(BaseResultEntity data) {
                    view.hideLoading();

                    view.getValidateCodeSuccess(data);
                }
            });
        } catch (MJIOException e) {
            handleError(e);
        }
    }

    public void submitMobileCode(String phone, String code) {
        // Recorded before the request so that buildAccountInfo has the number to attach to the
        // UserInfo it builds.
        account = phone;
        view.showLoading(getStringById(R.string.progress_validateing), 1000L);
        try {
            api.loginBySms(phone, code, createLoginRequest(false,0));
        } catch (MJIOException e) {
            handleError(e);
        }
    }


    public void verifyMobile(final String phone,final String code) {
        view.showLoading(getStringById(R.string.progress_validateing), 1000L);
        try {
            // On success, data.is_available decides between the success and failure views, and it
            // is checked only once the loading dialog is dismissed.
            api.validateSmsCode(phone, code, new PresenterRequestCallback<ValidateResultEntity>(this, false) {
                @Override
                protected void sendSuccess(final ValidateResultEntity data) {
                    view.hideLoading(new LoadingDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (data.is_available) {
                                view.validateMobileSuccess();
                            } else {
                                view.validateMobileFail();
                            }
                        }

                    });

                }
            });
        } catch (MJIOException e) {
            handleError(e);
        }
    }
    public void bindMobile(final String mobile, String code) {
        view.showLoading(getStringById(R.string.progress_validateing), 1000L);
        try {
            // The number is written locally only after the server accepts the code; the loading
            // dialog is hidden by saveMobileLocally, not here.
            api.checkSmsCode(mobile, code, new PresenterRequestCallback<BaseResultEntity>(this) {
                @Override
                protected void sendSuccess(BaseResultEntity data) {
                    saveMobileLocally(mobile);
                }
            });
        } catch (MJIOException e) {
            handleError(e);
        }
    }

    /**
     * Stores the mobile of the account just logged in by SMS with its local user info.
     */
    public void saveUserMobile(final String mobile) {
        // The Boolean from updateMobile is not passed on to the view, and no loading dialog is
        // touched.
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return userInfoManager.updateMobile(new ProcessPrefer().getSnsId(), mobile);
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    /**
     * 保存手机信息到本地
     */
    private void saveMobileLocally(final String mobile){
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override
            protected void onPostExecute(final Boolean result) {
                super.onPostExecute(result);
                // The outcome is reported from the dismiss listener, so the view changes only
                // after the loading dialog has closed.
                view.hideLoading(new LoadingDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (result) {
                            view.bindPhoneSuccess(mobile);
                        } else {
                            view.saveUserMobileInfoToLocalDBFail();
                        }
                    }
                });
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                //更新手机号信息本地
                ProcessPrefer processPrefer = new ProcessPrefer();
                // The stored SNS id selects which local user record gets the new mobile; the
                // Boolean from updateMobile becomes the result passed to onPostExecute.
                String snsId = processPrefer.getSnsId();
                return userInfoManager.updateMobile(snsId,mobile);
            }
        }.execute(ThreadType.NORMAL_THREAD);

    }
}
