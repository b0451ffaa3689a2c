/*
 * Changes the signed-in user's password. Both passwords are hashed with hashAccount before they
 * are sent, and once the server accepts the change the new hash is written to the local user store
 * on a background task. checkOldPassword can validate the old password against the locally stored
 * hash without any request. The user id is read once when the presenter is created, so every call
 * acts on the account that was current at that moment.
 */
package com.dradenix.mjweather.me.account;

import android.text.TextUtils;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.account.session.UserInfo;
import com.dradenix.account.session.UserInfoManager;
import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.mjweather.me.PresenterRequestCallback;
import com.dradenix.mjweather.me.account.view.ResetPasswordView;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

public class ModifyPasswordPresenter extends PasswordPresenter<ResetPasswordView> {
    protected UserInfoManager accountManager = UserInfoManager.getInstance(getContext());
    /**
     * Captured at construction, so this presenter does not see a later account switch.
     */
    private String userId = AccountProvider.getInstance().getCurrentSnsId();

    public ModifyPasswordPresenter(ResetPasswordView view) {
        super(view);
    }

    public void modifyPassword(String oldPassword, String newPassword) {
        // The loading indicator is hidden in updatePassword's onPostExecute after the local write,
        // not in sendSuccess.
        view.showLoading("请稍等...");
        try {
            final String hashedOldPassword = hashAccount(oldPassword);
            final String hashedNewPassword = hashAccount(newPassword);
            api.changePassword(userId, hashedOldPassword, hashedNewPassword,
                    new PresenterRequestCallback<BaseResultEntity>(this) {
                        @Override
                        protected void sendSuccess(BaseResultEntity resultEntity) {
                            view.showResetPassSuc();
                            // The local hash is updated only after the server reports success, so
                            // the store never holds a hash the server rejected.
                            updatePassword(hashedNewPassword);
                        }
                    });
        } catch (MJIOException e) {
            handleError(e);
        }
    }

    // Stores the new password hash for the current user locally.
    private void updatePassword(final String password) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {

            @Override
            protected void onPostExecute(Boolean ret) {
                super.onPostExecute(ret);
                view.hideLoading();
                if (ret) {
                    view.updateUserPasswordSuccess(password);
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // The boolean from the local update decides whether the view is told. What gets
                // stored is the hash, not the plain password.
                return accountManager.updatePassword(userId, password);
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    /**
     * Returns true when the stored record has an empty password or the hashes match. It returns
     * false with an error for empty input or a mismatch, and false with no message when userId has
     * no local record.
     */
    public boolean checkOldPassword(String oldPassword) {
        boolean b = false;
        if (TextUtils.isEmpty(oldPassword)) {
            view.onErrorShow("原密码不能为空", 1);
        } else {
            String hashOldPassword = hashAccount(oldPassword);
            UserInfo userInfo = accountManager.queryUserInfo(userId);
            if (userInfo != null) {
                String password = userInfo.password;
                if (TextUtils.isEmpty(userInfo.password)) {
                    b = true;
                } else if (password.equals(hashOldPassword)) {
                    b = true;
                } else {
                    view.onErrorShow("原始密码输入不正确", 1);
                }
            }
        }
        return b;
    }
}
