/*
 * Drives a panel on the "me" tab that switches between an offline section and an online section.
 * The online section holds a credit score and rows for friend activity, messages and the credit
 * screen, and a separate message entry has its own click handling and badge. onStop re-reads login
 * state from ProcessPrefer. When the user is logged in, it looks up the UserInfo by sns id and
 * passes it to bindData, which shows the online section, stores userId and loads credit. Credit
 * loading shows the value cached in CreditSharedPref, then requests a fresh one that updates both
 * cache and view. Row clicks go through a shared throttle and, except for the message entry, a
 * phone-binding gate. Between restoreState and onRefresh, CreditEvents reload the credit.
 */
package com.dradenix.mjweather.me.header;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.account.session.UserInfo;
import com.dradenix.account.session.UserInfoManager;
import com.dradenix.badge.BadgeEvent;
import com.dradenix.badge.BadgeView;
import com.dradenix.base.MJActivity;
import com.dradenix.base.callback.RequestCallback;
import com.dradenix.base.callback.RequestCallbackAdapter;
import com.dradenix.credit.CreditEvent;
import com.dradenix.credit.util.CreditSharedPref;
import com.dradenix.helper.RealNameDialogHelper;
import com.dradenix.http.credit.UserCreditRequest;
import com.dradenix.http.cs.entity.UserCreditResp;
import com.dradenix.mjliewview.activity.FriendDynamicActivity;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.viewcontrol.ViewControl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeHeaderView extends ViewControl<UserInfo> implements View.OnClickListener {

    private LinearLayout onlineLayout;
    private TextView scoreView;
    private TextView msgCountView;
    private LinearLayout msgCountContainer;
    /**
     * Sns id of the last bound user, written only by bindData; refreshCredit does nothing while it
     * is empty.
     */
    private String userId;
    private TextView meMessageView;
    /**
     * showOffline and showOnline always give this section the opposite visibility of onlineLayout,
     * so exactly one of the two is visible after either call.
     */
    private LinearLayout offlineLayout;
    private TextView newMsgView;

    ProcessPrefer prefs = new ProcessPrefer();
    /**
     * Field initializers run after super(context) returns, so getContext() can already be used
     * here.
     */
    private UserInfoManager accountManager = UserInfoManager.getInstance(getContext());
    private BadgeView msgBadge;
    private BadgeView friendBadge;
    private TextView friendMomentIcon;
    private TextView friendMomentTitle;
    private LinearLayout friendMomentContainer;
    private TextView meMessageTextView;
    private LinearLayout friendMessageLayout;
    private LinearLayout myScoreLayout;
    private LinearLayout myMessageLayout;
    private BadgeView xiaomoBadge;
    private TextView scoreTitleView;

    public MeHeaderView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.header_tab_me_action;
    }

    @Override
    protected void onViewCreated(View contentView) {
        offlineLayout = (LinearLayout) contentView.findViewById(R.id.ll_offline);
        meMessageView = (TextView) contentView.findViewById(R.id.tv_me_mo_message);
        onlineLayout = (LinearLayout) contentView.findViewById(R.id.ll_online);
        msgCountContainer = (LinearLayout) contentView.findViewById(R.id.fl_msg_count);
        msgCountView = (TextView) contentView.findViewById(R.id.tv_msg_count);
        scoreView = (TextView) contentView.findViewById(R.id.tv_my_score);
        newMsgView = (TextView) contentView.findViewById(R.id.tv_new_msg);
        scoreTitleView = (TextView) contentView.findViewById(R.id.tv_my_score_title);

        friendMomentContainer = (LinearLayout) contentView.findViewById(R.id.fl_friend_moment_icon);
        friendMomentIcon = (TextView) contentView.findViewById(R.id.tv_friend_moment_icon);
        friendMomentTitle = (TextView) contentView.findViewById(R.id.tv_friend_moment_title);

        // Found by the same id as meMessageView, so both fields refer to one view, and the
        // listener it receives twice is the same object.
        meMessageTextView = (TextView) contentView.findViewById(R.id.tv_me_mo_message);
        friendMessageLayout = (LinearLayout) contentView.findViewById(R.id.ll_friend_message);
        myScoreLayout = (LinearLayout) contentView.findViewById(R.id.ll_my_score);
        myMessageLayout = (LinearLayout) contentView.findViewById(R.id.ll_my_message);
        MeTabHeader.setIconDrawable(getContext(), meMessageView, R.drawable.icon_me_mo_message);
        meMessageView.setOnClickListener(this);
        bindClickListeners();
        initBadges();
    }

    private void bindClickListeners() {
        myMessageLayout.setOnClickListener(this);
        friendMessageLayout.setOnClickListener(this);
        myScoreLayout.setOnClickListener(this);
        meMessageTextView.setOnClickListener(this);
    }

    private void initBadges() {
        // The message and friend badges attach to the row containers at position 2; the third
        // badge attaches to the message entry at position 9 with a right margin read from a
        // dimension resource.
        msgBadge = new BadgeView(getContext()).setPosition(2).attachTo(msgCountContainer);
        msgBadge.bindType(BadgeEvent.TYPE.MESSAGE_MINE);

        friendBadge = new BadgeView(getContext()).setPosition(2).attachTo(friendMomentContainer);
        friendBadge.bindType(BadgeEvent.TYPE.MESSAGE_NUM_NEW_FANS);

        xiaomoBadge = new BadgeView(getContext()).setPosition(9).setMarginsDp(0, 0, (int) getContext().getResources().getDimension(R.dimen.setting_red_point_margin), 0).attachTo(meMessageView);
        xiaomoBadge.bindType(BadgeEvent.TYPE.MESSAGE_XIAOMO_COUNT);
    }

    public void showOffline() {
        offlineLayout.setVisibility(View.VISIBLE);
        onlineLayout.setVisibility(View.GONE);
    }

    private void showOnline() {
        offlineLayout.setVisibility(View.GONE);
        onlineLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        // When logged out, the offline section is shown. When logged in but queryUserInfo returns
        // null, bindData does nothing and both sections keep their previous visibility.
        if (!prefs.isLoggedIn()) {
            showOffline();
        } else {
            String localLogInSnsId = prefs.getSnsId();
            UserInfo userInfo = accountManager.queryUserInfo(localLogInSnsId);
            bindData(userInfo);
        }
    }

    @Override
    public void bindData(UserInfo userInfo) {
        // A null user changes nothing: neither the sections, userId nor the score.
        if (userInfo != null) {
            showOnline();
            userId = userInfo.snsId;
            loadUserCredit(getContext(), userId);
        }
    }

    /**
     * 更新用户积分
     */
    public void updateScore(int score) {
        // Negative scores leave the text untouched and values above 99999 are capped: 123456 shows
        // "99999+", 42 shows "42", and -1 keeps the previous text.
        if (scoreView != null) {
            if (score >= 0) {
                if (score > 99999) {
                    scoreView.setText("99999+");
                } else {
                    scoreView.setText(String.valueOf(score));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // When the shared throttle rejects the click, no case runs, so nothing opens and no event
        // is logged.
        if (!CommonUtils.shouldAllowClick()) {
            return;
        }
        switch (view.getId()) {
            // The message entry skips the phone-binding gate: on every allowed click it opens the
            // message detail screen, logs its event and clears red point 19, in that order.
            case R.id.tv_me_mo_message:
                NavigationManager.openMsgDetail(getContext());
                EventManager.getInstance().logEvent(EVENT_TAG.ME_MSG_NOTLAND);
                RedPointManager.getInstance().clearRedPoint(19);
                break;
            case R.id.ll_friend_message:
                // The remaining cases log their event after the open method returns, even when the
                // binding dialog stops navigation.
                openFriendDynamic();
                EventManager.getInstance().logEvent(EVENT_TAG.ME_FRIENDS);
                break;
            case R.id.ll_my_score:
                openMyCredit();
                EventManager.getInstance().logEvent(EVENT_TAG.ME_MYPOINT_CLICK);
                break;
            case R.id.ll_my_message:
                openMessages();
                EventManager.getInstance().logEvent(EVENT_TAG.ME_MSG);
                break;
            default: break;
        }
    }

    private void openFriendDynamic() {
        String mobile = new ProcessPrefer().getMobile();
        // The gate is enabled only when the stored mobile is empty or the literal text "null".
        // Navigation proceeds only when showIfNeeded returns false, and the dialog's bind action
        // opens the bind-mobile screen.
        boolean isNoBindMobile = new RealNameDialogHelper.Builder(getContext())
                .setBindListener(new RealNameDialogHelper.BindListener() {
                    @Override
                    public void onBind() {
                        NavigationManager.openBindMobile(getContext());
                    }
                }).setEnabled(TextUtils.isEmpty(mobile) || "null".equals(mobile))
                .showIfNeeded();
        if (!isNoBindMobile) {
            // The context is cast to MJActivity before starting the screen, so this path requires
            // the view to live in an MJActivity.
            MJActivity activity = (MJActivity) getContext();
            Intent intent = new Intent(getContext(), FriendDynamicActivity.class);
            int followedCount = RedPointManager.getInstance().getNewFollowedCount();
            // Adds the "type" extra only when new followed entries are pending: a count of 2 adds
            // "1", and a count of 0 adds nothing.
            if (followedCount > 0) {
                intent.putExtra("type", "1");
            }
            activity.startActivity(intent);
            // initBadges always sets friendBadge, so after onViewCreated red point 18 is always
            // cleared remotely here, and only after the activity has been started.
            if (friendBadge != null) {
                RedPointManager.getInstance().clearRedPointRemote(18, false);
            }
        }
    }

    private void openMessages() {
        String mobile = new ProcessPrefer().getMobile();
        boolean isNoBindMobile = new RealNameDialogHelper.Builder(getContext())
                .setBindListener(new RealNameDialogHelper.BindListener() {
                    @Override
                    public void onBind() {
                        NavigationManager.openBindMobile(getContext());
                    }
                }).setEnabled(TextUtils.isEmpty(mobile) || "null".equals(mobile))
                .showIfNeeded();
        if (!isNoBindMobile) {
            NavigationManager.openMsgCenter(getContext());
            // Cleared only once the message center has been opened; a blocked click leaves the red
            // point in place.
            RedPointManager.getInstance().clearRedPoint(20);
        }
    }

    private void openMyCredit() {
        String mobile = new ProcessPrefer().getMobile();
        boolean isNoBindMobile = new RealNameDialogHelper.Builder(getContext())
                .setBindListener(new RealNameDialogHelper.BindListener() {
                    @Override
                    public void onBind() {
                        NavigationManager.openBindMobile(getContext());
                    }
                }).setEnabled(TextUtils.isEmpty(mobile) || "null".equals(mobile))
                .showIfNeeded();
        if (!isNoBindMobile) {
            // The activity is addressed by a class-name string in this app's package, so no
            // compile-time reference to it is needed; the custom transition applies only when the
            // context is an MJActivity.
            ComponentName componentName = new ComponentName(getContext().getPackageName(), "com.dradenix.credit.MyCreditActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            getContext().startActivity(intent);
            if (getContext() instanceof MJActivity) {
                ((MJActivity) getContext()).overridePendingTransition(R.anim.activity_open_right_in, R.anim.anim_empty_instead);
            }
        }
    }

    /**
     * 加载积分
     */
    public void loadUserCredit(Context context, String userSnsId) {
        // Shows any cached credit before the network request so a score appears immediately. A
        // null context skips both steps, and an empty userSnsId leaves only the cached value.
        if (context != null) {
            int savedCredit = readCachedCredit(context);
            if (savedCredit >= 0) {
                updateScore(savedCredit);
            }
            requestCredit(context, userSnsId);
        }
    }

    private int readCachedCredit(Context context) {
        if (context != null) {
            CreditSharedPref creditSharedPref = new CreditSharedPref(context);
            // -1 is the "nothing cached" value, which updateScore ignores.
            return creditSharedPref.getInt(CreditSharedPref.KeyConstant.USER_CREDIT, -1);
        }
        return -1;
    }

    private void requestCredit(final Context context, String userSnsId) {
        if (!TextUtils.isEmpty(userSnsId)) {
            UserCreditRequest request = new UserCreditRequest(userSnsId);
            final CreditSharedPref creditSharedPref = new CreditSharedPref(context);
            // The adapter wraps the view's own context cast to RequestCallback, while the cache
            // uses the passed context; bindData and refreshCredit both pass getContext(), so on
            // those paths the two are the same object.
            request.execute(new RequestCallbackAdapter((RequestCallback) getContext()) {

                @Override
                protected void notifySuccess(BaseResponse model) {
                    handleUserCredit((UserCreditResp) model);
                }

                protected void handleUserCredit(UserCreditResp model) {
                    int credit = model.count;
                    // A negative count resets the cache to -1 rather than storing it, so the next
                    // load shows no cached score; the on-screen text keeps its last value.
                    if (credit >= 0) {
                        creditSharedPref.put(CreditSharedPref.KeyConstant.USER_CREDIT, Integer.valueOf(credit));
                        updateScore(credit);
                    } else {
                        creditSharedPref.put(CreditSharedPref.KeyConstant.USER_CREDIT, Integer.valueOf(-1));
                    }

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCredit(CreditEvent event) {
        if (event != null) {
            // Only code 13 triggers a reload, and only after bindData has set a non-empty userId;
            // it runs on the main thread because the reload updates views.
            if (event.getCode() == 13) {
                if (!TextUtils.isEmpty(userId)) {
                    loadUserCredit(getContext(), userId);
                }
            }
        }
    }

    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        // The subscription lasts from here until onRefresh unregisters it, and refreshCredit
        // receives CreditEvents only in that window.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        EventBus.getDefault().unregister(this);
    }
}
