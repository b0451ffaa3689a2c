/*
 * Builds and drives a profile header view that switches between a logged-out panel of login
 * buttons and a logged-in panel showing avatar, nickname and signature. bindData, onLoginAccount
 * and saveUserInfo all route a UserInfo into showUserInfo, or into showLogoutSuccess when it is
 * null. applyScrollOffset is called with a scroll distance; it fades the logged-in avatar and
 * signature while sliding the nickname toward screen centre, or lifts and fades the logged-out
 * controls. onClick dispatches taps to login flows, the home page or other screens, logging a
 * statistics event for most of them. setViewController must be called before onStop or
 * saveUserInfo, which both dereference that controller.
 */
package com.dradenix.mjweather.me.header;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.account.session.UserInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.helper.RealNameDialogHelper;
import com.dradenix.mjliewview.activity.FriendDynamicActivity;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.activity.HomePageActivity;
import com.dradenix.mjweather.me.activity.InputSnsCodeActivity;
import com.dradenix.sharemanager.LoginManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.viewcontrol.ViewControl;
import com.squareup.picasso.Picasso;

public class MeTabHeader extends BaseLoginView {

    private RelativeLayout offlineLayout;
    private RelativeLayout onlineLayout;
    private LinearLayout actionLayout;
    private TextView phoneLoginView;
    private TextView wechatLoginView;
    private TextView qqLoginView;
    private TextView weiboLoginView;

    private TextView moreInfoView;

    private ImageView headImage;
    private TextView nickView;
    private TextView signView;

    /**
     * Supplied through setViewController; onStop forwards to it and saveUserInfo pushes the new
     * user into it, so both need it set first.
     */
    private ViewControl viewController;
    @Override
    public void bindData(Object data) {
        onLoginAccount((UserInfo) data);
    }

    public MeTabHeader(Context context) {
        super(context);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewController.onStop();
    }

    public void setViewController(ViewControl viewController) {
        this.viewController = viewController;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.header_tab_me;
    }

    @Override
    protected void onViewCreated(View view) {
        offlineLayout = (RelativeLayout) view.findViewById(R.id.rl_offline);
        onlineLayout = (RelativeLayout) view.findViewById(R.id.rl_online);
        actionLayout = (LinearLayout) view.findViewById(R.id.ll_action);
        phoneLoginView = (TextView) view.findViewById(R.id.tv_login_phone);
        wechatLoginView = (TextView) view.findViewById(R.id.tv_login_wechat);
        qqLoginView = (TextView) view.findViewById(R.id.tv_login_qq);
        weiboLoginView = (TextView) view.findViewById(R.id.tv_login_weibo);
        moreInfoView = (TextView) view.findViewById(R.id.tv_more_info);
        headImage = (ImageView) view.findViewById(R.id.iv_head);
        nickView = (TextView) view.findViewById(R.id.tv_nick);
        signView = (TextView) view.findViewById(R.id.tv_sign);
        if (!DeviceUtil.hasKitKat()) {
            //4.4以下的手机使用较小的头部高度
            FrameLayout.LayoutParams offlineParams = (FrameLayout.LayoutParams) offlineLayout.getLayoutParams();
            FrameLayout.LayoutParams onlineParams = (FrameLayout.LayoutParams) onlineLayout.getLayoutParams();
            // Both panels get the same reduced height, and setLayoutParams is called again so the
            // changed params take effect.
            onlineParams.height = offlineParams.height = ForumUtil.appContext.getResources().getDimensionPixelSize(R.dimen.me_tab_header_height_lower4_4);
            offlineLayout.setLayoutParams(offlineParams);
            onlineLayout.setLayoutParams(onlineParams);
        }
        // Runs after every findViewById above, because both calls dereference the view fields.
        bindClickListeners();
        updateLoginButtons();
    }

    /**
     * Recomputes two screen x-coordinates on every call: the nickname parent's left edge, and the
     * left edge that would centre the nickname on screen. Example: screen 1080 px, nickname
     * measured 200 px gives 540 - 100 = 440; if the parent starts at 40, nickCenterX stays 440. If
     * the centred position would fall left of the parent, it is clamped to the parent's edge.
     */
    private void measureNickPosition() {
        int[] locations = new int[2];
        ((ViewGroup) nickView.getParent()).getLocationOnScreen(locations);
        parentX = locations[0];
        nickCenterX = DeviceUtil.getScreenWidth() / 2 - nickView.getMeasuredWidth() / 2;
        if (nickCenterX < parentX) {
            nickCenterX = parentX;
        }
    }

    /**
     * Screen coordinates written by measureNickPosition and read only by applyScrollOffset.
     */
    private int parentX;
    private int nickCenterX;

    /**
     * Only clears the cached centre; the next applyScrollOffset remeasures it before use.
     */
    private void resetNickPosition() {
        nickCenterX = 0;
    }

    /**
     * ratio falls linearly from 1 to 0 over 40 dp of scroll and is clamped to that range. Example:
     * if 40 dp is 120 px, an offset of 60 gives 1 - 0.5 = 0.5, and an offset of 200 clamps to 0.
     * Negative offsets clamp to 1.
     */
    public void applyScrollOffset(int scrollOffset) {
        float ratio = 1 - scrollOffset / (float) DeviceUtil.dp2px(40.0F);
        if (ratio > 1) {
            ratio = 1;
        }
        if (ratio < 0)
            ratio = 0;

        measureNickPosition();
        // Chooses the animation from the stored login flag in preferences, not from which panel is
        // currently visible.
        if (new ProcessPrefer().isLoggedIn()) {
            headImage.setAlpha(ratio);
            signView.setAlpha(ratio);
            // nickView.setX is relative to the parent, so at ratio 0 the offset nickCenterX -
            // parentX places the nickname at screen centre. Example: centre 440, parent 40, ratio
            // 0.5 gives x = 200.
            float dealy = (1 - ratio) * (nickCenterX - parentX);
            nickView.setX(dealy);
        } else {
            // Logged-out panel moves up by at most 50 px on KitKat and later, 20 px earlier; at
            // ratio 0 actionLayout sits 50 px higher and moreInfoView 20 px higher and fully
            // transparent.
            int transY = DeviceUtil.hasKitKat() ? 50 : 20;
            actionLayout.setTranslationY(transY * (ratio - 1));
            moreInfoView.setTranslationY(20 * (ratio - 1));
            moreInfoView.setAlpha(ratio);
        }
    }

    /**
     * Only the four login buttons and the logged-in panel get this listener; the logged-out panel
     * itself is not clickable.
     */
    private void bindClickListeners() {
        phoneLoginView.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        weiboLoginView.setOnClickListener(this);
        onlineLayout.setOnClickListener(this);
    }

    @Override
    public void showLogoutSuccess() {
        offlineLayout.setVisibility(View.VISIBLE);
        onlineLayout.setVisibility(View.GONE);
        resetNickPosition();
    }

    public void showLoggedIn() {
        offlineLayout.setVisibility(View.GONE);
        onlineLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Restores full alpha and x = 0 so any scroll-driven fade or slide is undone before the new
     * user is shown.
     */
    private void showUserInfo(UserInfo userInfo) {
        nickView.setText(userInfo.nickName);
        signView.setText(userInfo.sign);
        headImage.setAlpha(1f);
        signView.setAlpha(1f);
        nickView.setX(0);
        // A missing or empty face URL falls back to the bundled default avatar drawable.
        if (!CommonUtils.isEmptyOrNull(userInfo.faceImageUrl)) {
            Picasso.with(getMJContext()).load(userInfo.faceImageUrl).into(headImage);
        } else {
            Picasso.with(getMJContext()).load(R.drawable.sns_face_default_login).into(headImage);
        }
        showLoggedIn();
    }

    @Override
    public void onLoginAccount(UserInfo userInfo) {
        if (userInfo == null) {
            showLogoutSuccess();
        } else {
            showUserInfo(userInfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_phone:
                MJActivity activity = (MJActivity) getContext();
                // Phone login opens the code-input screen, then overrides the transition so it
                // slides in from the bottom; overridePendingTransition must follow the start call
                // to apply to it.
                NavigationManager.openLoginBySnsCode(activity, InputSnsCodeActivity.PENDING_TYPE_FOR_SNS_LOGIN);
                activity.overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead);
                EventManager.getInstance().logEvent(EVENT_TAG.ME_LOGIN_CLICK, "1");
                break;
            case R.id.tv_login_wechat:
                loginManager.login(LoginManager.LoginType.WX_LOGIN);
                EventManager.getInstance().logEvent(EVENT_TAG.ME_LOGIN_CLICK, "2");
                // Only the three third-party login paths set this inherited flag; phone login does
                // not.
                allowActivityResult = true;
                break;
            case R.id.tv_login_qq:
                loginManager.login(LoginManager.LoginType.QQ_LOGIN);
                EventManager.getInstance().logEvent(EVENT_TAG.ME_LOGIN_CLICK, "3");
                allowActivityResult = true;
                break;
            case R.id.tv_login_weibo:
                loginManager.login(LoginManager.LoginType.SINA_LOGIN);
                EventManager.getInstance().logEvent(EVENT_TAG.ME_LOGIN_CLICK, "4");
                allowActivityResult = true;
                break;
            case R.id.rl_online:
                openHomePage();
                break;
            case R.id.ll_friend_message:
                MJActivity hostActivity = (MJActivity) getContext();
                Intent intentfriend = new Intent(getContext(), FriendDynamicActivity.class);
                hostActivity.startActivity(intentfriend);
                break;
            case R.id.ll_my_message:
                NavigationManager.openMsgCenter(getMJContext());
                break;
            case R.id.ll_my_score:
                // Targets the activity by class-name string, so this class has no compile-time
                // reference to it.
                ComponentName com = new ComponentName(getContext().getPackageName(), "com.dradenix.credit.MyCreditActivity");
                Intent intent = new Intent();
                intent.setComponent(com);
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * When the stored mobile number is empty or the literal string "null", the real-name dialog is
     * enabled, and its bind action opens the bind-mobile screen. If showIfNeeded reports that a
     * dialog was shown, the home page is not opened and no events are logged.
     */
    private void openHomePage() {
        String mobile = new ProcessPrefer().getMobile();
        boolean showDialog = new RealNameDialogHelper.Builder(getContext())
                .setBindListener(new RealNameDialogHelper.BindListener() {
                    @Override
                    public void onBind() {
                        NavigationManager.openBindMobile(MeTabHeader.this.getContext());
                    }
                }).setEnabled(TextUtils.isEmpty(mobile) || "null".equals(mobile)).showIfNeeded();
        if (showDialog) {
            return;
        }
        MJActivity activity = (MJActivity) getContext();
        Intent intenth = new Intent(getContext(), HomePageActivity.class);
        activity.startActivity(intenth);
        EventManager.getInstance().logEvent(EVENT_TAG.ME_MYLIVEVIEW);
        EventManager.getInstance().logEvent(EVENT_TAG.MYHOMEPAGE_CLICK);
    }

    /**
     * Availability is whatever shareHelper.login returns for that type.
     */
    private boolean isLoginAvailable(LoginManager.LoginType type) {
        return shareHelper.login(type);
    }

    /**
     * Only hides WeChat and Weibo when unavailable; QQ and phone always stay visible, and a hidden
     * button is never shown again by this code.
     */
    private void updateLoginButtons() {
        boolean canWXLogin = isLoginAvailable(LoginManager.LoginType.WX_LOGIN);
        boolean canSinaLogin = isLoginAvailable(LoginManager.LoginType.SINA_LOGIN);
        if (!canWXLogin) {
            wechatLoginView.setVisibility(View.GONE);
        }
        if (!canSinaLogin) {
            weiboLoginView.setVisibility(View.GONE);
        }

    }

    @Override
    public void saveUserInfo(UserInfo userInfo) {
        onLoginAccount(userInfo);
        viewController.setData(userInfo);
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so they are set explicitly to a
     * _20dp square before attaching it on the left.
     */
    public static void setIconDrawable(Context context, TextView myMessageView, int id) {
        Drawable drawable = CommonUtils.getDrawableById(id);
        drawable.setBounds(0, 0, (int) context.getResources().getDimension(R.dimen._20dp),
                (int) context.getResources().getDimension(R.dimen._20dp));
        myMessageView.setCompoundDrawables(drawable, null, null, null);
    }
}
