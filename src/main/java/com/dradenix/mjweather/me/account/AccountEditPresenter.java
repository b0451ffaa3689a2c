/*
 * Validates an account name and password, then submits them as a new registration through UserApi
 * with a login request built by the parent presenter. The submitted profile is kept in
 * pendingEntity so that buildAccountInfo can copy the typed account onto the UserInfo built from
 * the server's user data. Validation errors go to the view with a field index, and request errors
 * to handleError.
 */
package com.dradenix.mjweather.me.account;

import android.text.TextUtils;

import com.dradenix.account.session.UserInfo;
import com.dradenix.account.session.UserInfoManager;
import com.dradenix.domain.api.UserApi;
import com.dradenix.domain.entity.UserInfoEntity;
import com.dradenix.domain.entity.account.UserProfileEntity;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.UserHelper;
import com.dradenix.mjweather.me.account.view.AccountErrorStateView;
import com.dradenix.tool.PhoneUtil;

/**
 * 帐户编辑
 */
public class AccountEditPresenter extends LoginPresenter<AccountErrorStateView> {
    /**
     * 生成账户信息时使用
     */
    private UserProfileEntity pendingEntity;

    protected UserInfoManager accountManager3 = UserInfoManager.getInstance(getContext());

    public AccountEditPresenter(AccountErrorStateView accountErrorView) {
        super(accountErrorView);
    }

    @Override
    protected UserApi newApi() {
        return new UserApi();
    }

    @Override
    public UserInfo buildAccountInfo(UserInfoEntity sessionIdData) {
        // Returns null until submitAccountEdit has passed validation at least once; after that the
        // typed account replaces whatever account UserHelper set.
        UserInfo userInfo = null;
        if (pendingEntity != null) {
            userInfo = UserHelper.buildUserInfo(sessionIdData);
            userInfo.account = pendingEntity.account;
        }
        return userInfo;
    }

    public void submitAccountEdit(UserProfileEntity en) {
        view.clearErrorView();
        try{
            if (checkAccountInput(en.account,en.password)){
                //请求服务器之前保存账号信息，用于创建本地信息
                pendingEntity = en;
                view.showLoading("请稍候...", 1000L);

                // The password is replaced inside the same object that pendingEntity holds, so
                // both now carry the hash, not the plain text.
                en.password = hashAccount(en.password);
                api.registerUser(en, createLoginRequest(false, en.loginType));
            }
        }catch (MJIOException e){
            handleError(e);
        }
    }

    /**
     * 检查账号输入
     * @param account 账号
     * @param password 密码
     * @return 输入合法返回true
     */
    private boolean checkAccountInput(String account,String password){
        // Checks run in order and stop at the first failure: empty account, then an account that
        // is neither an email nor a phone number (both on field 1), then an empty password (field
        // 2).
        boolean success = false;
        if (TextUtils.isEmpty(account)) {
            view.onErrorShow(loadString(R.string.account_null), 1);
        } else if (!PhoneUtil.isValidEmail(account) && !PhoneUtil.isValidPhone(account)) {
            view.onErrorShow(loadString(R.string.account_not_norm),
                    1);
        }else if (TextUtils.isEmpty(password)) {
            view.onErrorShow(loadString(R.string.password_null),
                    2);
        } else {
            success = true;
        }
        return success;
    }

    private String loadString(int stringRes) {
        return getContext().getString(stringRes);
    }

}
