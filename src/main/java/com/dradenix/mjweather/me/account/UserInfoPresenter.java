/*
 * Shows the logged-in user's profile and saves new account profiles. onStart picks the source: a
 * logged-out state is passed to the view, and a user record already stored for the current SNS id
 * is shown directly. Otherwise the profile is fetched from the server, shown, and inserted into
 * the local store. submitAccountInfo hashes the password and registers the profile with a login
 * request built by the parent.
 */
package com.dradenix.mjweather.me.account;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.account.session.UserInfo;
import com.dradenix.domain.api.UserApi;
import com.dradenix.domain.entity.UserInfoEntity;
import com.dradenix.domain.entity.account.UserProfileEntity;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.mjweather.me.PresenterRequestCallback;
import com.dradenix.mjweather.me.UserHelper;
import com.dradenix.mjweather.me.account.view.SaveUserInfoView;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.AccountPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;

/**
 * 保存用户信息
 */
public class UserInfoPresenter extends LoginPresenter<SaveUserInfoView> {
    private static final String TAG = UserInfoPresenter.class.getSimpleName();
    AccountPrefer accountPrefer = AccountPrefer.getInstance();
    ProcessPrefer processPrefer = new ProcessPrefer();

    public UserInfoPresenter(SaveUserInfoView v) {
        super(v);
    }

    @Override protected UserApi newApi() {
        return new UserApi();
    }

    /**
     * Unlike the edit and mobile-bind presenters, this builds a UserInfo from the server data with
     * no extra account copied in and never returns null by itself.
     */
    @Override UserInfo buildAccountInfo(UserInfoEntity info) {
        return UserHelper.buildUserInfo(info);
    }

    public void submitAccountInfo(UserProfileEntity en) {
        view.showLoading();
        try {
            // The entity's own password is overwritten with its hash, so the caller's object no
            // longer holds the plain text.
            en.password = hashAccount(en.password);
            Logger.log(TAG, en.toString());
            api.registerUser(en, createLoginRequest(false, en.loginType));
        } catch (MJIOException e) {
            handleError(e);
        }
    }



    @Override
    public void onStart() {
        if (!AccountProvider.getInstance().isLogin()) {
            view.showLogoutSuccess();
        }else {
            String snsId = processPrefer.getSnsId();
            // Reads the local store first, so the network is used only when no record exists for
            // this SNS id.
            UserInfo userInfo = accountManager.queryUserInfo(snsId);
            if (userInfo != null) {
                view.saveUserInfo(userInfo);
                Logger.log(TAG, "本地已经有用户数据了");
            } else {
                Logger.log(TAG, "本地无用户数据 从网络获取");
                fetchUserInfo(1, "");
            }
        }
    }

    private void fetchUserInfo(int type, String code) {
        view.showLoading();
        try {
            api.getSnsUserInfo(type, code,
                    new PresenterRequestCallback<UserInfoEntity>(this) {
                @Override
                protected void sendSuccess(UserInfoEntity data) {
                    view.hideLoading();
                    // The record is shown before it is inserted, so the view is already updated
                    // when insertUserInfo runs.
                    UserInfo userInfo = UserHelper.buildUserInfo(data);
                    view.saveUserInfo(userInfo);
                    saveAccountInfo(userInfo);
                    Logger.log(TAG,"保存用户信息成功 " + data.toString());
                }
            });
        } catch (MJIOException e) {
            handleError(e);
        }
    }

    private void saveAccountInfo(UserInfo userInfo) {
        accountManager.insertUserInfo(userInfo);
    }
}
