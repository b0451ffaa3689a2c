/*
 * Login row at the bottom of a page with three third-party login entries. Only the WX_LOGIN and
 * SINA_LOGIN entries are checked with shareHelper and hidden when unavailable; the QQ entry always
 * stays visible. Each tap starts that login and turns forwarding of activity results back on in
 * BaseLoginView.
 */
package com.dradenix.mjweather.me.header;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradenix.mjweather.R;
import com.dradenix.sharemanager.LoginManager;

public class LoginBottomView extends BaseLoginView {
    private TextView qqLoginView;
    private TextView wechatLoginView;
    private TextView weiboLoginView;
    /**
     * Looked up in onViewCreated but not changed anywhere in this class.
     */
    private TextView thirdLoginTitle;

    public LoginBottomView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_login_bottom;
    }

    @Override
    protected void onViewCreated(View view) {
        qqLoginView = (TextView) view.findViewById(R.id.tv_login_qq);
        wechatLoginView = (TextView) view.findViewById(R.id.tv_login_wechat);
        weiboLoginView = (TextView) view.findViewById(R.id.tv_login_weibo);
        thirdLoginTitle = (TextView) view.findViewById(R.id.tv_third_login_title);

        hideUnavailableLogins();
        bindClickListeners();
    }

    /**
     * 如果三方登录未安装的话，不做显示
     */
    private void hideUnavailableLogins() {
        // A false result from shareHelper.login hides the matching entry with GONE, which removes
        // it from the layout.
        final boolean wxLogin = shareHelper.login(LoginManager.LoginType.WX_LOGIN);
        final boolean sinaLogin = shareHelper.login(LoginManager.LoginType.SINA_LOGIN);
        if (!wxLogin) {
            wechatLoginView.setVisibility(View.GONE);
        }
        if (!sinaLogin) {
            weiboLoginView.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        qqLoginView.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
        weiboLoginView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case starts the chosen login type through loginManager. Unknown ids fall through to
        // default and do nothing.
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
