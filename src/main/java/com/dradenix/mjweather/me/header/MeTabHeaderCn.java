/*
 * Builds and drives a profile header view that switches between a logged-out panel of login
 * buttons and a logged-in panel with avatar, nickname and signature, plus a settings entry and a
 * message entry with badges. bindData, onLoginAccount and saveUserInfo route a UserInfo to
 * showUserInfo, or to showLogoutSuccess when it is null. applyScrollOffset animates only the
 * logged-in panel, fading avatar and signature and sliding the nickname toward screen centre.
 * onClick dispatches taps to login flows, the home page, messages or settings and logs statistics
 * events. setViewController must be called before onStop or saveUserInfo.
 */
package com.dradenix.mjweather.me.header;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.account.session.UserInfo;
import com.dradenix.badge.BadgeEvent;
import com.dradenix.badge.BadgeView;
import com.dradenix.base.MJActivity;
import com.dradenix.helper.RealNameDialogHelper;
import com.dradenix.mjliewview.activity.FriendDynamicActivity;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.activity.HomePageActivity;
import com.dradenix.mjweather.me.activity.InputSnsCodeActivity;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.sharemanager.LoginManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.viewcontrol.ViewControl;
import com.squareup.picasso.Picasso;

public class MeTabHeaderCn extends BaseLoginView {

    private View offlineLayout;
    private View onlineLayout;
    private TextView phoneLoginView;
    private TextView wechatLoginView;
    private TextView qqLoginView;
    private TextView weiboLoginView;

    private ImageView headImage;
    private LinearLayout userInfoLayout;
    private TextView nickView;
    private TextView signView;

    private View moMessageView;
    private View settingView;

    /**
     * Supplied through setViewController; onStop and saveUserInfo both dereference it.
     */
    private ViewControl viewController;

    @Override
    public void bindData(Object data) {
        // A null data shows the logged-out state; any non-null object that is not a UserInfo fails
        // the cast.
        onLoginAccount((UserInfo) data);
    }

    public MeTabHeaderCn(Context context) {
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
        return R.layout.header_tab_me_cn;
    }

    @Override
    protected void onViewCreated(View view) {
        // From KitKat on, the header container is padded by the status bar height, so its content
        // begins below the status bar.
        if (DeviceUtil.hasKitKat()) {
            int statusBarHeight = DeviceUtil.getStatusBarHeight();
            View header = view.findViewById(R.id.header_container);
            header.setPadding(0, statusBarHeight, 0, 0);
        }
        offlineLayout = view.findViewById(R.id.rl_offline);
        onlineLayout = view.findViewById(R.id.rl_online);
        phoneLoginView = (TextView) view.findViewById(R.id.tv_login_phone);
        wechatLoginView = (TextView) view.findViewById(R.id.tv_login_wechat);
        qqLoginView = (TextView) view.findViewById(R.id.tv_login_qq);
        weiboLoginView = (TextView) view.findViewById(R.id.tv_login_weibo);
        headImage = (ImageView) view.findViewById(R.id.iv_head);
        userInfoLayout = (LinearLayout) view.findViewById(R.id.ll_user_info);
        nickView = (TextView) view.findViewById(R.id.tv_nick);
        signView = (TextView) view.findViewById(R.id.tv_sign);

        moMessageView = view.findViewById(R.id.tv_me_mo_message);
        moMessageView.setOnClickListener(this);
        // The show event is logged once each time the view is created, not each time it becomes
        // visible.
        EventManager.getInstance().logEvent(EVENT_TAG.ME_BULLETIN_SHOW);

        settingView = view.findViewById(R.id.rl_setting);
        ImageView settingIcon = (ImageView) view.findViewById(R.id.iv_setting);
        // Badge attached to the settings icon and bound to the setting-message badge type; the
        // message icon below gets a second badge bound to its own type.
        BadgeView settingMsg=new BadgeView(getContext());
        settingMsg.setPosition(2)
                .setMarginsPx(0, 0, 0, 0).attachTo(settingIcon)
                .bindType(BadgeEvent.TYPE.MESSAGE_SETTING);
        // The logged-out panel's settings control opens the same screen as the logged-in one; both
        // cases share a branch in onClick.
        view.findViewById(R.id.offline_setting).setOnClickListener(this);


        ImageView moMessageIcon = (ImageView) view.findViewById(R.id.iv_me_mo_message);
        BadgeView xiaoMoMsg=new BadgeView(getContext());
        xiaoMoMsg.setPosition(2)
                .setMarginsPx(0, 0, 0, 0).attachTo(moMessageIcon)
                .bindType(BadgeEvent.TYPE.MESSAGE_XIAOMO_COUNT);
        // Runs after all views are found, since both calls dereference the fields.
        bindClickListeners(view);
        updateLoginButtons();
    }

    /**
     * Recomputes the nickname parent's left edge and the left edge that would centre the nickname
     * on screen. Example: screen 1080 px, nickname 300 px gives 540 - 150 = 390; a parent at 60
     * leaves 390, while a parent at 420 clamps nickCenterX to 420.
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
     * Only clears the cached centre; applyScrollOffset remeasures before each use.
     */
    private void resetNickPosition() {
        nickCenterX = 0;
    }

    /**
     * ratio goes from 1 to 0 across 40 dp of scroll, clamped to that range; example, with 40 dp =
     * 120 px, offset 30 gives 0.75. Unlike the logged-out branch of a fuller header, nothing here
     * moves when the stored login flag is false.
     */
    public void applyScrollOffset(int scrollOffset) {
        float ratio = 1 - scrollOffset / (float) DeviceUtil.dp2px(40.0F);
        if (ratio > 1) {
            ratio = 1;
        }
        if (ratio < 0)
            ratio = 0;

        measureNickPosition();
        if (new ProcessPrefer().isLoggedIn()) {
            headImage.setAlpha(ratio);
            signView.setAlpha(ratio);
            // setX is parent-relative, so at ratio 0 the nickname sits at screen centre. Example:
            // centre 390, parent 60, ratio 0.75 gives x = 0.25 × 330 = 82.5.
            float dealy = (1 - ratio) * (nickCenterX - parentX);
            nickView.setX(dealy);
        }
    }

    /**
     * The avatar and the user-info block both open the home page; the settings row opens settings.
     */
    private void bindClickListeners(View view) {
        phoneLoginView.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        weiboLoginView.setOnClickListener(this);
        headImage.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        settingView.setOnClickListener(this);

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
     * Resets alpha and x so earlier scroll effects are undone before showing the new user.
     */
    private void showUserInfo(UserInfo userInfo) {
        nickView.setText(userInfo.nickName);
        signView.setText(userInfo.sign);
        headImage.setAlpha(1f);
        signView.setAlpha(1f);
        nickView.setX(0);
        // A face URL wins; otherwise sex "2" selects the female default avatar and anything else,
        // including empty, the generic default. fit() resizes the image to the ImageView's size.
        if (!CommonUtils.isEmptyOrNull(userInfo.faceImageUrl)) {
            Picasso.with(getMJContext()).load(userInfo.faceImageUrl).fit().into(headImage);
        } else if (!TextUtils.isEmpty(userInfo.sex) && userInfo.sex.equals("2")) {
            Picasso.with(getMJContext()).load(R.drawable.sns_female_face_default).fit().into(headImage);
        } else {
            Picasso.with(getMJContext()).load(R.drawable.sns_face_default_login).fit().into(headImage);
        }
        showLoggedIn();
    }

    @Override
    public void onLoginAccount(UserInfo userInfo) {
        // null shows the logged-out panel and clears the cached nickname centre.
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
                // The transition override must follow the start call so it applies to the screen
                // just opened.
                NavigationManager.openLoginBySnsCode(activity, InputSnsCodeActivity.PENDING_TYPE_FOR_SNS_LOGIN);
                activity.overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead);
                EventManager.getInstance().logEvent(EVENT_TAG.ME_LOGIN_CLICK, "1");
                break;
            case R.id.tv_login_wechat:
                loginManager.login(LoginManager.LoginType.WX_LOGIN);
                EventManager.getInstance().logEvent(EVENT_TAG.ME_LOGIN_CLICK, "2");
                // Only the three third-party login paths set this inherited flag.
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
            case R.id.iv_head:
            case R.id.ll_user_info:
                openHomePage();
                break;
            case R.id.tv_me_mo_message:
                NavigationManager.openMsgDetail(getContext());
                EventManager.getInstance().logEvent(EVENT_TAG.ME_BULLETIN_CLICK);
                // Opening the message detail also clears the red point with that id.
                RedPointManager.getInstance().clearRedPoint(19);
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
                // Starts the activity by class-name string, so no compile-time reference to it is
                // needed.
                ComponentName com = new ComponentName(getContext().getPackageName(), "com.dradenix.credit.MyCreditActivity");
                Intent intent = new Intent();
                intent.setComponent(com);
                getContext().startActivity(intent);
                break;
            case R.id.rl_setting:
            case R.id.offline_setting:
                // Reached from either settings control, so both views log the same click event.
                NavigationManager.openSetting(getContext());
                EventManager.getInstance().logEvent(EVENT_TAG.ME_SET_CLICK);
                break;
        }
    }
    /**
     * 打开user个人中心页
     */
    private void openHomePage() {
        // An empty stored mobile number, or the literal string "null", enables the real-name
        // dialog, whose bind action opens the bind-mobile screen.
        String mobile = new ProcessPrefer().getMobile();
        boolean showDialog = new RealNameDialogHelper.Builder(getContext())
                .setBindListener(new RealNameDialogHelper.BindListener() {
                    @Override
                    public void onBind() {
                        NavigationManager.openBindMobile(MeTabHeaderCn.this.getContext());
                    }
                }).setEnabled(TextUtils.isEmpty(mobile) || "null".equals(mobile)).showIfNeeded();
        // If a dialog was shown, the home page is not opened and no events are logged.
        if (showDialog) {
            return;
        }
        Intent intenth = new Intent(getContext(), HomePageActivity.class);
        // Starts the home page directly from getContext(), without casting it to MJActivity as the
        // login branch does.
        getContext().startActivity(intenth);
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
     * Only hides WeChat and Weibo when unavailable; phone and QQ stay visible, and nothing here
     * shows a hidden button again.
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

}
