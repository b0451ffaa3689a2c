/*
 * Base class for login widgets. Subclasses start a third-party login through loginManager, and the
 * outcome reaches onLoginResult. The outcome can arrive directly or be driven by bus events
 * carrying login text or forwarded activity results. A successful login is copied into a
 * UserProfileEntity and submitted through UserInfoPresenter. The presenter callbacks here then
 * continue the chain: saveLoginInfoSuccess loads user info, getUserInfoSuccess saves it, and
 * saveUserInfoSuccess announces the login on the bus. allowActivityResult controls whether
 * forwarded activity results are passed to loginManager.
 */
package com.dradenix.mjweather.me.header;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dradenix.account.session.UserInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.BusManager;
import com.dradenix.bus.event.BusEvents;
import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.domain.entity.LoginResultEntity;
import com.dradenix.domain.entity.UserInfoEntity;
import com.dradenix.domain.entity.account.UserProfileEntity;
import com.dradenix.helper.RealNameDialogHelper;
import com.dradenix.helper.TipHelper;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.account.UserInfoPresenter;
import com.dradenix.mjweather.me.account.view.SaveUserInfoView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.sharemanager.LoginManager;
import com.dradenix.sharemanager.SocialLoginHelper;
import com.dradenix.sharemanager.callback.LoginResultListener;
import com.dradenix.sharemanager.model.TextHolder;
import com.dradenix.sharemanager.sharedata.LoginUserInfo;
import com.dradenix.tip.MJTipView;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.log.Logger;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseLoginView extends BaseMeView implements View.OnClickListener, SaveUserInfoView, LoginResultListener {
    protected final LoginManager loginManager;
    protected final SocialLoginHelper shareHelper;
    /**
     * True while forwarded activity results may reach loginManager. It is cleared in
     * onLoginResult, and subclasses set it again whenever they start a login.
     */
    protected boolean allowActivityResult = true;

    @Override
    public void bindData(Object data) {
        // The bound data must be a UserInfo; any other type fails the cast.
        this.onLoginAccount((UserInfo) data);
    }

    public BaseLoginView(Context context) {
        super(context);
        // Both helpers are given the context cast to MJActivity, so constructing this view with
        // any other kind of context throws ClassCastException.
        loginManager = new LoginManager((MJActivity) context, this);
        shareHelper = new SocialLoginHelper((MJActivity) context);
    }

    public void onLoginAccount(UserInfo userInfo) {

    }

    @Override
    protected void onViewCreated(View view) {

    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Bus registration happens here and is undone in onRefresh. The @Subscribe handlers below
        // receive events only between those two calls.
        BusManager.getInstance().register(this);
    }

    @Override
    public void showLogoutSuccess() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    protected UserInfoPresenter newPresenter() {
        return new UserInfoPresenter(this);

    }

    @Override
    public void onLoginSuccess(LoginResultEntity entity, int requestType) {
        ((UserInfoPresenter) getPresenter()).saveLoginInfo(entity, requestType);
    }

    @Override
    public void onErrorShow(String message, int code) {
    }

    @Override
    public void onLoginResult(boolean success, String desc, LoginUserInfo loginUserInfo) {
        // Each field of the third-party login result is copied into a profile, which is passed to
        // submitAccountInfo.
        if (success) {
            UserProfileEntity profile = new UserProfileEntity();
            profile.openId = loginUserInfo.openId;
            profile.accessToken = loginUserInfo.accessToken;
            profile.nick = loginUserInfo.nickName;
            profile.face = loginUserInfo.headUrl;
            profile.sex = loginUserInfo.sex;
            profile.unionId = loginUserInfo.unionId;
            profile.expiresIn = loginUserInfo.expiresIn;
            profile.refreshToken = loginUserInfo.refreshToken;
            profile.loginType = loginUserInfo.type;
            ((UserInfoPresenter) getPresenter()).submitAccountInfo(profile);
            Log.d("alex", "onLoginCallback");
        } else {
            TipHelper.showFailTip(getContext(), R.string.login_failed);
        }

        Logger.i("me", "desc is " + desc);
        // Cleared after both success and failure. Later forwarded activity results are ignored
        // until a subclass starts another login.
        allowActivityResult = false;
    }

    /**
     * Loads user info with the fixed arguments 1 and an empty string, forwarding the request type
     * i as the last argument.
     */
    @Override
    public void saveLoginInfoSuccess(LoginResultEntity entity, int i) {
        ((UserInfoPresenter) getPresenter()).loadUserInfo(1, "", i);
    }

    @Override
    public void onErrorShow(String message) {
    }

    /**
     * 接受微信的登录结果通知
     *
     * @param event TextHolder
     */
    @Subscribe
    public void eventWXLoginResult(TextHolder event) {
        // Null events and empty text are ignored; only non-empty text is handed to loginManager as
        // login data.
        if (event == null) {
            return;
        }

        if (!CommonUtils.isEmptyOrNull(event.getText())) {
            this.loginManager.onLoginData(event.getText());
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void getUserInfoSuccess(UserInfoEntity userInfoEntity, int what) {
        // The password field is overwritten with a hash from the presenter before the entity is
        // saved.
        userInfoEntity.password = ((UserInfoPresenter) getPresenter()).hashAccount("moji");
        ((UserInfoPresenter) getPresenter()).saveUserInfo(userInfoEntity, what);
    }

    @Override
    public void saveUserInfoSuccess(final UserInfo userInfo) {
        // When the presenter reports a login, the profile-completion page opens and no event is
        // posted here. Otherwise the real-name dialog decides, enabled only when mobile is empty
        // or the literal string "null". The success event is posted right away only if
        // showIfNeeded returns false; otherwise it is posted from the dialog's cancel listener.
        if (((UserInfoPresenter) getPresenter()).isLoggedIn()) {
            NavigationManager.openPersonInfoSupplement(getContext());
        } else if (!new RealNameDialogHelper.Builder(getContext())
                .setType(RealNameDialogHelper.Type.LOGIN)
                .setBindListener(new RealNameDialogHelper.BindListener() {
                    @Override
                    public void onBind() {
                        NavigationManager.openBindMobile(BaseLoginView.this.getContext());
                    }
                })
                .setCancelListener(new RealNameDialogHelper.CancelListener() {
                    @Override
                    public void onCancel() {
                        BusManager.getInstance().postNamed("eventLoginSuccess", new BusEvents.StateEvent(userInfo));
                    }
                })
                .setEnabled(TextUtils.isEmpty(userInfo.mobile) || "null".equals(userInfo.mobile))
                .showIfNeeded()) {
            // 通知其他页面登录成功
            BusManager.getInstance().postNamed("eventLoginSuccess", new BusEvents.StateEvent(userInfo));
        }

        // Called on every path, so subclasses can react to the saved user whichever branch ran
        // above.
        saveUserInfo(userInfo);
    }

    @Override
    public void saveUserInfo(UserInfo userInfo) {

    }

    @Override
    public void onStop() {
        super.onStop();
        ((UserInfoPresenter) this.getPresenter()).onStart();
    }

    @Override
    public void dealResponseResult(BaseResultEntity.ResultCode code, boolean success) {

    }

    @Override
    public void dealRequestError(int code, MJException exception) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return this.newPresenter();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        BusManager.getInstance().unregister(this);
    }

    @Override
    public void showLoginSuccessTip() {
        new MJTipView.Builder(getContext())
                .setMessage(R.string.login_success)
                .setMode(MJTipView.TipMode.SUCCESS)
                .show();
    }

    /**
     * 接受QQ微博的onActivityForResult结果通知
     */
    @Subscribe
    public void eventWeiboOnActivityForResult(Bundle bundle) {
        // Forwarded results are dropped when the bundle is null or forwarding is disabled.
        // Otherwise the codes and data intent are read under fixed keys and passed to
        // loginManager, and a missing int key reads as 0.
        if (bundle == null || loginManager == null || !allowActivityResult) {
            return;
        } else {
            int requestCode = bundle.getInt("requestCode");
            int resultCode = bundle.getInt("resultCode");
            Intent data = bundle.getParcelable("data");
            loginManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
