/*
 * Builds the "Me" tab: a draggable header area above a scrolling menu of entries that open forum,
 * activity centre, skins, avatar shop, mall, settings and a web test page. onActivityCreated
 * creates the header, action, cache-clearing and AirNut components, then initViews inflates
 * nothing new but wires those components into their containers, styles each menu entry and
 * attaches badges. The drag layout's collapse height depends on login state and is reapplied on
 * every resume. refreshAd throttles ad reloads to one per minute. showBlockingAd shows a
 * full-screen ad dialog and records its show and click counts.
 */
package com.dradenix.mjweather;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.badge.BadgeEvent;
import com.dradenix.badge.BadgeView;
import com.dradenix.forum.ui.ForumMainActivity;
import com.dradenix.mjad.common.view.MyAdView;
import com.dradenix.mjad.tab.BlockingDialogFactory;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.tab.db.BlockingDao;
import com.dradenix.mjweather.assshop.activity.AssistShopActivity;
import com.dradenix.mjweather.assshop.view.DragTopLayout;
import com.dradenix.mjweather.me.header.AirNutView;
import com.dradenix.mjweather.me.header.ClearCacheView;
import com.dradenix.mjweather.me.header.MeHeaderView;
import com.dradenix.mjweather.me.header.MeTabHeader;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.scrollview.ScrollViewWithListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.preferences.units.ELanguage;
import com.dradenix.tool.preferences.units.UnitPreferences;
import com.dradenix.webview.BrowserActivity;
import com.dradenix.webview.test.WebTestActivity;

public class MeTabFragment extends VisibilityAwareFragment implements View.OnClickListener {
	private static final String TAG = MeTabFragment.class.getSimpleName();

	private TextView circleText;
	private TextView skinShopText;
	private TextView activityCenterText;

	private TextView assistShopText;
	private TextView lifeServiceText;
	private TextView shoppingText;
	private TextView settingText;
	private TextView webTestText;

	/**
	 * Time in epoch milliseconds of the last ad reload by refreshAd; starts at 0, so the first
	 * reload that is allowed always passes the one-minute check.
	 */
	private long lastAdRefreshTime;
	private MeTabHeader headView;
	private MeHeaderView actionView;
	private ClearCacheView clearView;
	private AirNutView airNutView;
	private MyAdView adView;

	private LinearLayout headContainer;
	private LinearLayout actionContainer;
	private LinearLayout clearContainer;
	private LinearLayout airNutContainer;
	private View rootView;
	private DragTopLayout dragTopLayout;
	private View bottomLineCircle;
	private View bottomLineActivityCenter;

	/**
	 * Makes refreshAd skip exactly one call, the first one after adView exists.
	 */
	private boolean firstResume = true;

	private BadgeView avatarBadge;
	private BadgeView shopBadge;
	private BadgeView activityBadge;
	private String mallUrl = "http://mall.shop.example/";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Only inflated here; the components and views are wired up later in onActivityCreated,
		// which needs getActivity().
		rootView = inflater.inflate(R.layout.fragment_me_tab, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Relies on onActivityCreated having already created headView and clearView, which the
		// fragment lifecycle runs before onResume.
		headView.onStop();
		clearView.onStop();
		// Skips the collapse-height update when initViews has not yet set dragTopLayout.
		if (dragTopLayout != null) {
			updateDragTopLayout();
		}
		EventManager.getInstance().logEvent(EVENT_TAG.ME_SHOW);
		RedPointManager.getInstance().refreshBadges();
	}

	/**
	 * Must run after headView, actionView, clearView and airNutView exist, because the add*View
	 * calls put their views into the containers.
	 */
	private void initViews(View view) {
		dragTopLayout = (DragTopLayout) view.findViewById(R.id.dragtoplayout);
		dragTopLayout.setAutoRefresh(true);
		dragTopLayout.setDragLimited(false);
		updateDragTopLayout();
		final ScrollViewWithListener scrollView = (ScrollViewWithListener) view.findViewById(R.id.scrollview);
		// While the list is scrolled down, the drag layout may not intercept touches, so dragging
		// scrolls the list. Only at the top (scrollY 0) can a drag pull the header. Returning
		// false lets the scroll view still handle the event itself.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (scrollView.getScrollY() > 0) {
					dragTopLayout.setInterceptEnabled(false);
				} else {
					dragTopLayout.setInterceptEnabled(true);
				}
				return false;
			}
		});
		scrollView.setOnScrollListener(new ScrollViewWithListener.OnScrollChangedListener() {
			@Override
			public void onScrolled(int scrollY) {
				// Passes the current scroll position to the header so it can move with the
				// content.
				headView.applyScrollOffset(scrollY);
			}
		});

		adView = (MyAdView) view.findViewById(R.id.mav_me_ad);

		headContainer = (LinearLayout) view.findViewById(R.id.ll_container_head);
		actionContainer = (LinearLayout) view.findViewById(R.id.ll_container_action);
		clearContainer = (LinearLayout) view.findViewById(R.id.clear_container);
		airNutContainer = (LinearLayout) view.findViewById(R.id.airnut_container);
		// On screens that are not large, the gap before the settings group is reduced to a fixed
		// 10 dp.
		if (!DeviceUtil.isLargeScreen()) {
			View vGap = view.findViewById(R.id.view_SettingGroupGap);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vGap.getLayoutParams();
			params.height = DeviceUtil.dp2px(10.0F);
			vGap.setLayoutParams(params);
		}
		circleText = (TextView) view.findViewById(R.id.tv_me_circle);
		activityCenterText = (TextView) view.findViewById(R.id.tv_me_activity_center);
		skinShopText = (TextView) view.findViewById(R.id.tv_me_skin_shop);
		assistShopText = (TextView) view.findViewById(R.id.tv_me_assist_shop);
		lifeServiceText = (TextView) view.findViewById(R.id.tv_me_life_service);
		shoppingText = (TextView) view.findViewById(R.id.tv_me_shopping);
		settingText = (TextView) view.findViewById(R.id.tv_me_setting);
		webTestText = (TextView) view.findViewById(R.id.tv_web_test);
		bottomLineCircle = view.findViewById(R.id.bottom_line_me_circle);
		bottomLineActivityCenter = view.findViewById(R.id.bottom_line_me_activity_center);

		headContainer.setOnClickListener(this);

		addHeadView(headContainer);
		addActionView(actionContainer);
		addClearView(clearContainer);
		addAirNutView(airNutContainer);
		setupMenuItem(circleText, R.drawable.icon_me_circle);
		setupMenuItem(skinShopText, R.drawable.icon_me_skin_shop);
		setupMenuItem(activityCenterText, R.drawable.icon_me_activity_center);
		setupMenuItem(assistShopText, R.drawable.icon_me_assist_shop);
		setupMenuItem(lifeServiceText, R.drawable.icon_me_live_service);
		setupMenuItem(shoppingText, R.drawable.icon_me_shopping);
		setupMenuItem(settingText, R.drawable.icon_me_setting);
		setupMenuItem(webTestText, R.drawable.icon_me_setting);
		// Must run before initBadges, which only adds the activity-centre badge when that entry is
		// visible.
		updateLanguageVisibility();
		initBadges();
	}

	/**
	 * The forum circle and activity-centre entries and their divider lines show only when the
	 * language preference is ELanguage.CN. For every other language all four are GONE.
	 */
	private void updateLanguageVisibility() {
		if (UnitPreferences.getInstance().getLanguage().equals(ELanguage.CN)) {
			circleText.setVisibility(View.VISIBLE);
			activityCenterText.setVisibility(View.VISIBLE);
			bottomLineCircle.setVisibility(View.VISIBLE);
			bottomLineActivityCenter.setVisibility(View.VISIBLE);
		} else {
			circleText.setVisibility(View.GONE);
			activityCenterText.setVisibility(View.GONE);

			bottomLineCircle.setVisibility(View.GONE);
			bottomLineActivityCenter.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headView = new MeTabHeader(getActivity());
		actionView = new MeHeaderView(getActivity());
		clearView = new ClearCacheView(getActivity());
		clearView.setListener(new ClearCacheView.ClearCacheListener() {
			@Override
			public void onCacheCleared() {
				ToastUtils.showShortToastRes(R.string.Setting_clear_success);
			}
		});
		airNutView = new AirNutView(getActivity());
		// Links the header to the action view so the header can drive it. The null checks cannot
		// fail just after the constructors above.
		if (headView != null && actionView != null) {
			headView.setViewController(actionView);
		}

		initViews(rootView);
		// Component state is restored only after initViews has added their views.
		if (headView != null)
			headView.restoreState(savedInstanceState);
		if (actionView != null)
			actionView.restoreState(savedInstanceState);

		initData();
	}

	private void initData() {

	}


	/**
	 * The collapsed header is shorter when logged in (90 dp) than when logged out (125 dp).
	 * collapse(true) then applies the new offset right away, so logging in or out is picked up on
	 * the next resume.
	 */
	private void updateDragTopLayout() {
		if (AccountProvider.getInstance().isLogin()) {
			dragTopLayout.setCollapseOffset(DeviceUtil.dp2px(90.0F));
		} else {
			dragTopLayout.setCollapseOffset(DeviceUtil.dp2px(125.0F));
		}
		dragTopLayout.collapse(true);
	}


	/**
	 * Every badge uses the same position and right margin from setting_red_point_margin. Three are
	 * bound to badge event types: avatar messages on the assist shop, product count on shopping,
	 * and feedback on settings. activityBadge stays null when the activity-centre entry was hidden
	 * by the language check.
	 */
	private void initBadges() {
		if (activityCenterText.getVisibility() == View.VISIBLE) {
			activityBadge = new BadgeView(getContext()).setPosition(9)
					.setMarginsDp(0, 0, (int) getResources().getDimension(R.dimen.setting_red_point_margin), 0)
					.attachTo(activityCenterText);
		}
		new BadgeView(getContext()).setPosition(9)
				.setMarginsDp(0, 0, (int) getResources().getDimension(R.dimen.setting_red_point_margin), 0)
				.attachTo(skinShopText);
		avatarBadge = new BadgeView(getContext()).setPosition(9)
				.setMarginsDp(0, 0, (int) getResources().getDimension(R.dimen.setting_red_point_margin), 0)
				.attachTo(assistShopText);
		avatarBadge.bindType(BadgeEvent.TYPE.MESSAGE_NEW_AVATAR);

		shopBadge = new BadgeView(getContext()).setPosition(9)
				.setMarginsDp(0, 0, (int) getResources().getDimension(R.dimen.setting_red_point_margin), 0)
				.attachTo(shoppingText);
		shopBadge.bindType(BadgeEvent.TYPE.MESSAGE_SHOP_PRODUCT_COUNT);
		BadgeView settingBadge = new BadgeView(getContext()).setPosition(9)
				.setMarginsDp(0, 0, (int) getResources().getDimension(R.dimen.setting_red_point_margin), 0).attachTo(settingText);
		settingBadge.bindType(BadgeEvent.TYPE.MESSAGE_FEED_BACK);
	}

	private void addHeadView(LinearLayout headContainer) {
		headContainer.addView(headView.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private void addActionView(LinearLayout actionContainer) {
		actionContainer.addView(actionView.getView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private void addClearView(LinearLayout clearContainer) {
		clearContainer.addView(clearView.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private void addAirNutView(LinearLayout airNutContainer) {
		airNutContainer.addView(airNutView.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onVisible() {
	}

	@Override
	protected void onInvisible() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		headView.onRefresh();
		actionView.onRefresh();
		clearView.onRefresh();
	}

	/**
	 * Sets the entry's icon through MeTabHeader and routes its clicks to onClick below.
	 */
	private void setupMenuItem(TextView textView, int drawableId) {
		MeTabHeader.setIconDrawable(getActivity(), textView, drawableId);
		textView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The web-test entry reuses the settings icon but opens WebTestActivity.
		switch (view.getId()) {
		case R.id.tv_me_circle:
			EventManager.getInstance().logEvent(EVENT_TAG.CIRCLECITY_CLICK);
			ForumMainActivity.startMe(getContext(), -1);
			break;
		case R.id.tv_me_activity_center:
			NavigationManager.openActivityCenter(getContext());
			if (activityBadge != null) {
				// Logged only when activityBadge exists, meaning the CN layout. The second
				// argument is "1" if the badge was visible at click time and "2" otherwise.
				EventManager.getInstance().logEvent(EVENT_TAG.ME_ACTIVITY_CLICK, activityBadge.isShown() ? "1" : "2");
			}
			break;
		case R.id.tv_me_skin_shop:
			NavigationManager.openSkinSelector(getActivity());
			EventManager.getInstance().logEvent(EVENT_TAG.ME_SKIN);
			break;
		case R.id.tv_me_assist_shop:
			// Opens the assist shop with ITEM_INDEX 1 and clears red point 7 on the server side.
			Intent intent = new Intent(getContext(), AssistShopActivity.class);
			intent.putExtra("ITEM_INDEX", 1);
			startActivity(intent);
			RedPointManager.getInstance().clearRedPointRemote(7, true);
			EventManager.getInstance().logEvent(EVENT_TAG.ME_AVATAR);
			break;
		case R.id.tv_me_shopping:
			intent = new Intent(getContext(), BrowserActivity.class);
			// The mall page loads mallUrl with "?appkey=client" appended, then red point 10 is
			// cleared.
			intent.putExtra("target_url", mallUrl+ "?appkey=client");
			startActivity(intent);
			EventManager.getInstance().logEvent(EVENT_TAG.ME_MALL);
			RedPointManager.getInstance().clearRedPointRemote(10, true);
			break;
		case R.id.tv_me_setting:
			NavigationManager.openSetting(getContext());
			EventManager.getInstance().logEvent(EVENT_TAG.ME_SET_CLICK);
			break;
		case R.id.tv_web_test:
			getActivity().startActivity(new Intent(getActivity(), WebTestActivity.class));
			break;
		}
	}


	/**
	 * 我的ad刷新逻辑利用框架在进入时统一刷新,防止每次重新onResume时进行刷new
	 *
	 */
	public void refreshAd() {
		// Nothing happens, and firstResume stays true, until adView is found. For example, the
		// first call only clears firstResume. A call at time T reloads because lastAdRefreshTime
		// is still 0. A call at T + 30000 ms does nothing. A call at T + 61000 ms reloads and
		// moves the mark to that time.
		if (adView != null) {
			if (!firstResume) {
				if (System.currentTimeMillis() - lastAdRefreshTime > 60 * 1000) {
					lastAdRefreshTime = System.currentTimeMillis();
					adView.initAds();
				}
			} else {
				firstResume = false;
			}
		}
	}


	public void showBlockingAd(final AdBlocking blockingAD) {
	    // Without an attached context no dialog can be built, so the ad is dropped.
	    if(getContext() == null) {return;}
		BlockingDialogFactory.BlockingViews views = BlockingDialogFactory.createBlockingView(getContext(), blockingAD);
		// The window padding is removed and the dialog is stretched to MATCH_PARENT in both
		// directions so the ad fills the screen. Touching outside does not close it; only the
		// close button or the image does.
		final Dialog dialog = new Dialog(getContext(), R.style.Theme_alarm_alert);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.setContentView(views.container);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Shows are recorded on both controls as soon as the dialog appears, whether or not the
		// user taps it.
		blockingAD.mBlockingControl.recordShow();
		blockingAD.mBlockingIconControl.recordShow();
		// Saves this ad's id through BlockingDao.
		new BlockingDao(getContext()).setMe(blockingAD.adId);
		views.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		views.blockingImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the image records a click before closing, while the close button only
				// closes.
				blockingAD.mBlockingControl.setClick();
				dialog.dismiss();
			}
		});
	}
}
