/*
 * Login content for a dialog with the same three third-party entries. All three are checked, and
 * unavailable ones are disabled rather than hidden. After a successful save it only posts the
 * login-success event and records a statistics event. It skips the base class's logged-in check,
 * real-name dialog and saveUserInfo call.
 */
package com.dradenix.mjweather.me.header;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradenix.account.session.UserInfo;
import com.dradenix.bus.BusManager;
import com.dradenix.bus.event.BusEvents;
import com.dradenix.mjweather.R;
import com.dradenix.sharemanager.LoginManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

public class LoginDialogView extends BaseLoginView {
    private TextView qqView;
    private TextView wechatView;
    private TextView weiboView;

    public LoginDialogView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_login_dialog;
    }

    @Override
    protected void onViewCreated(View view) {
        qqView = (TextView) view.findViewById(R.id.tv_login_qq);
        wechatView = (TextView) view.findViewById(R.id.tv_login_wechat);
        weiboView = (TextView) view.findViewById(R.id.tv_login_weibo);

        disableUnavailableLogins();
        bindClickListeners();
    }

    /**
     * 如果三方登录未安装的话，置为不可用
     */
    private void disableUnavailableLogins() {
        // Each false result disables its entry, so it stays visible but cannot be tapped.
        final boolean qqLogin = shareHelper.login(LoginManager.LoginType.QQ_LOGIN);
        final boolean wxLogin = shareHelper.login(LoginManager.LoginType.WX_LOGIN);
        final boolean sinaLogin = shareHelper.login(LoginManager.LoginType.SINA_LOGIN);
        if (!qqLogin) {
            qqView.setEnabled(false);
        }
        if (!wxLogin) {
            wechatView.setEnabled(false);
        }
        if (!sinaLogin) {
            weiboView.setEnabled(false);
        }
    }

    private void bindClickListeners() {
        qqView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
    }

    @Override
    public void saveUserInfoSuccess(final UserInfo userInfo) {
        // Posted on every successful save, with no presenter check or dialog first.
        BusManager.getInstance().postNamed("eventLoginSuccess", new BusEvents.StateEvent(userInfo));
        EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_DETAIL_LOGIN_SUCCESS);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the matching login type. Ids not listed fall through to default
        // and are ignored.
        switch (v.getId()) {
            case R.id.tv_login_wechat:// 微信登陆
                loginManager.login(LoginManager.LoginType.WX_LOGIN);
                // Turns forwarding back on so the activity result of this login reaches
                // loginManager.
                allowActivityResult = true;
                break;
            case R.id.tv_login_qq:
                loginManager.login(LoginManager.LoginType.QQ_LOGIN);
                allowActivityResult = true;
                break;
            case R.id.tv_login_weibo: // 微博登陆
                loginManager.login(LoginManager.LoginType.SINA_LOGIN);
                allowActivityResult = true;
                break;
            default:
                break;
        }
    }
}
