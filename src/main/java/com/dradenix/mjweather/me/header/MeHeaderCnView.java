/*
 * Drives a panel on the "me" tab that shows, for a logged-in user, a credit score and rows leading
 * to friend activity, messages and the credit screen, with badges on two of them. onStop re-reads
 * login state from ProcessPrefer. When the user is logged in, it looks up the UserInfo by sns id
 * and passes it to bindData, which shows the online section, stores userId and loads credit.
 * Credit loading shows the cached value from CreditSharedPref first, then requests a fresh value
 * that is written back to both the cache and the view. Row clicks pass a shared click throttle and
 * a phone-binding gate before navigating and logging an event. Between restoreState and onRefresh,
 * a CreditEvent reloads the credit.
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

public class MeHeaderCnView extends ViewControl<UserInfo> implements View.OnClickListener {

	/**
	 * Holds all logged-in content; in this class showOffline and showOnline toggle only this one
	 * view.
	 */
	private LinearLayout onlineLayout;
    
    private TextView scoreView;

    private TextView msgCountView;
    
    /**
     * Sns id of the last bound user, set only in bindData and read by refreshCredit, so credit
     * events before the first successful bind do nothing.
     */
    private String userId;

	ProcessPrefer prefs = new ProcessPrefer();
	
	/**
	 * Field initializers run after super(context) returns, so getContext() can already be used
	 * here.
	 */
	private UserInfoManager accountManager = UserInfoManager.getInstance(getContext());
	private BadgeView msgBadge;
	private TextView friendMomentIcon;
	private LinearLayout friendMessageLayout;
	private LinearLayout myScoreLayout;
	private LinearLayout myMessageLayout;
	private BadgeView friendBadge;
	
    public MeHeaderCnView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.header_tab_me_action_cn;
    }

    @Override
    protected void onViewCreated(View contentView) {
        onlineLayout = (LinearLayout) contentView.findViewById(R.id.ll_online);
        msgCountView = (TextView) contentView.findViewById(R.id.tv_msg_count);
        scoreView = (TextView) contentView.findViewById(R.id.tv_my_score);
		friendMomentIcon = (TextView) contentView.findViewById(R.id.tv_friend_moment_icon);
		friendMessageLayout = (LinearLayout) contentView.findViewById(R.id.ll_friend_message);
		myScoreLayout = (LinearLayout) contentView.findViewById(R.id.ll_my_score);
		myMessageLayout = (LinearLayout) contentView.findViewById(R.id.ll_my_message);

		bindClickListeners();
		initBadges();
    }

	private void bindClickListeners() {
		myMessageLayout.setOnClickListener(this);
		friendMessageLayout.setOnClickListener(this);
		myScoreLayout.setOnClickListener(this);
	}

	/**
	 * Both badges use position 2 with zero margin; this class never sets their counts itself,
	 * which are tied to data only through bindType.
	 */
	private void initBadges() {
				msgBadge = new BadgeView(getContext()).setPosition(2).setMargin(0).attachTo(msgCountView);
		msgBadge.bindType(BadgeEvent.TYPE.MESSAGE_MINE);

		friendBadge = new BadgeView(getContext()).setPosition(2).setMargin(0).attachTo(friendMomentIcon);
		friendBadge.bindType(BadgeEvent.TYPE.MESSAGE_NUM_NEW_FANS);
	}
	
	public void showOffline() {
		onlineLayout.setVisibility(View.GONE);
	}

	private void showOnline() {
		onlineLayout.setVisibility(View.VISIBLE);
	}
    
	
	@Override
	public void onStop() {
		// When logged out only the online section is hidden; when logged in but queryUserInfo
		// returns null, bindData does nothing and the section keeps whatever visibility it had
		// before.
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
        // A null user is ignored entirely, so visibility, userId and the score all stay unchanged.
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
        // Negative scores leave the text untouched and anything above 99999 is capped: 123456
        // shows "99999+", 99999 shows "99999", and -1 keeps the previous text.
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
        // When the shared throttle rejects the click, nothing runs: no navigation and no event
        // logging.
        if (!CommonUtils.shouldAllowClick()) {
            return;
        }
        // Each case logs its event after the open method returns, so the event is logged even when
        // the phone-binding dialog stops navigation.
        switch (view.getId()) {
			case R.id.ll_friend_message://我的好友
                openFriendDynamic();
                EventManager.getInstance().logEvent(EVENT_TAG.ME_FRIENDS);
                break;
			case R.id.ll_my_score://我的积分
                openMyCredit();
                EventManager.getInstance().logEvent(EVENT_TAG.ME_MYPOINT_CLICK);
                break;
			case R.id.ll_my_message://我的消息
                openMessages();
                EventManager.getInstance().logEvent(EVENT_TAG.ME_MSG);
                break;
            default: break;
        }
    }

	/**
	 * The gate is enabled only when the stored mobile is empty or the literal text "null".
	 * Navigation happens only when showIfNeeded returns false, and the dialog's bind action opens
	 * the bind-mobile screen instead.
	 */
	private void openFriendDynamic() {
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
			Intent intent = new Intent(getContext(), FriendDynamicActivity.class);
			int followedCount = RedPointManager.getInstance().getNewFollowedCount();
			// The "type" extra is added only when new followed entries are pending: a count of 3
			// adds "1", and a count of 0 adds nothing.
			if (followedCount > 0) {
				intent.putExtra("type", "1");
			}
			getContext().startActivity(intent);
			// friendBadge is set in initBadges, so after onViewCreated this check always passes
			// and red point 18 is cleared remotely once the activity has been started.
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
			// The red point is cleared only after the message center is opened, never when the
			// gate blocks navigation.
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
            // The target activity is named by a string in this app's package, so no compile-time
            // reference to its class is needed; the slide-in transition is applied only when the
            // context is an MJActivity.
            ComponentName componentName = new ComponentName(getContext().getPackageName(), "com.dradenix.credit.MyCreditActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            getContext().startActivity(intent);
            if(getContext() instanceof MJActivity){
                ((MJActivity)getContext()).overridePendingTransition(R.anim.activity_open_right_in,R.anim.anim_empty_instead);
            }
        }
	}
	
    /**
     * 加载积分
     */
    public void loadUserCredit(Context context, String userSnsId) {
        // Cached credit is shown first so a score appears before the request returns. When
        // userSnsId is empty no request is made and the cached value is all that shows, and a null
        // context skips both steps.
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
            // -1 marks "nothing cached", and updateScore ignores it.
            return creditSharedPref.getInt(CreditSharedPref.KeyConstant.USER_CREDIT, -1);
        }
        return -1;
    }

    private void requestCredit(final Context context, String userSnsId) {
        if (!TextUtils.isEmpty(userSnsId)) {
            UserCreditRequest request = new UserCreditRequest(userSnsId);
            final CreditSharedPref creditSharedPref = new CreditSharedPref(context);
            // The callback adapter wraps the passed context cast to RequestCallback, and the
            // response is cached through the CreditSharedPref built from that same context.
            request.execute(new RequestCallbackAdapter((RequestCallback) context) {

                @Override
                protected void notifySuccess(BaseResponse model) {
                    handleUserCredit((UserCreditResp) model);
                }

				protected void handleUserCredit(UserCreditResp model) {
                    int credit = model.count;
                    // A negative count resets the cache to -1 instead of storing it, so the next
                    // load shows no cached score, while the text already on screen is left as it
                    // was.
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
            // Only events with code 13 reload credit, and only once bindData has stored a
            // non-empty userId; delivery is on the main thread because the reload updates views.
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
        // Registering here and unregistering in onRefresh bound the window in which refreshCredit
        // receives CreditEvents.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        EventBus.getDefault().unregister(this);
    }
}
