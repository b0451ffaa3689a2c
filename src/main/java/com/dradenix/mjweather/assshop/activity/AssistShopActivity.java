/*
 * Shows a shop screen with a looping banner carousel above a draggable top panel and three
 * fragment pages: official avatars, star avatars and voice shop. They sit in a ViewPager kept in
 * step with a TabHost and two radio buttons. onCreate reads the starting page, inflates the
 * layout, looks up views, wires listeners, then builds the tabs and starts the banner request.
 * Page swipes move the indicator and sync tab, radio button and fragment flags, and panel state
 * changes go to the fragment at mPosition. Banner responses arrive asynchronously and become
 * inflated views in bannerList, a list the loop adapter shares.
 */
package com.dradenix.mjweather.assshop.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.dradenix.base.MJActivity;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.xm.BannerListRequest;
import com.dradenix.http.xm.data.AssistBanner;
import com.dradenix.http.xm.data.AssistBannerResp;
import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.pager.FragmentTabAdapter;
import com.dradenix.mjweather.assshop.control.AvatarStateControl;
import com.dradenix.mjweather.assshop.avatar2.OfficialAvatarFragment;
import com.dradenix.mjweather.assshop.avatar2.StarAvatarFragment;
import com.dradenix.mjweather.assshop.data.ValueHolder;
import com.dradenix.mjweather.assshop.suit.AssistDataManager;
import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.mjweather.assshop.view.AssistScrollerControl;
import com.dradenix.viewpager.CycleSlipViewPager;
import com.dradenix.mjweather.assshop.view.DragTopLayout;
import com.dradenix.mjweather.assshop.voice.VoiceShopFragment;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.push.PushType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.webview.BrowserActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AssistShopActivity extends MJActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	
	/**
	 * Intent extra key for the page to open at; onCreate reads it with a default of 0.
	 */
	public static final String ITEM_INDEX = "ITEM_INDEX";

	/**
	 * Index of the last selected page, set in onPageSelected; the panel listener uses it to pick
	 * which fragment gets the new panel state, and it stays 0 until a page is selected.
	 */
	public int mPosition;
	public DragTopLayout mDragLayout;

	private MJTitleBar titleBar;
	private MJMultipleStatusLayout statusLayout;

	private TabHost tabHost;
	private ViewPager viewPager;
	private AssistScrollerControl scrollerControl;
	private RadioButton recommendRadio;
	private RadioButton starFigureRadio;
	private RadioGroup tabRadioGroup;

	private com.dradenix.mjweather.assshop.pager.FragmentTabAdapter tabAdapter;

	private RelativeLayout bannerLayout;
	private CycleSlipViewPager bannerPager;
	private CityIndexControlView bannerIndexControl;
	private com.dradenix.mjweather.assshop.pager.LoopPagerAdapter bannerAdapter;
	/**
	 * The same list instance is handed to the loop adapter, so adding or clearing views here
	 * changes what the adapter shows once it is notified.
	 */
	private final List<com.dradenix.mjweather.assshop.data.ValueHolder> bannerList = new ArrayList<>();
	/**
	 * True while a banner request is in flight, so a second loadBanners call sends nothing until
	 * the first one succeeds or fails.
	 */
	private boolean loadingBanners;
	/**
	 * Set in onDestroy and checked in the request callbacks before they update the banner views.
	 */
	private boolean destroyed9;
	private ColorDrawable defaultDrawable;

	/**
	 * Overwritten in onCreate from the ITEM_INDEX extra before initTabs reads it.
	 */
	private int initialIndex = 1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Read before initTabs runs, because initTabs selects this tab.
    	initialIndex = getIntent().getIntExtra(ITEM_INDEX, 0);
    	initWindow();
    	initViews();
    	bindListeners();
    	initTabs();
    }
	
	private void initWindow(){
    	setContentView(R.layout.activity_assist_shop);
    }

	private void initViews() {
		titleBar = (MJTitleBar) findViewById(R.id.assist_title_bar);
		statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
		mDragLayout = (DragTopLayout) findViewById(R.id.drag_layout);
		mDragLayout.setDragLimited(false);
		tabHost = (TabHost) findViewById(R.id.tabhost_move);
		// setup() must run before tabs are added to a TabHost that is not hosted by a TabActivity;
		// initTabs depends on it.
		tabHost.setup();
		viewPager = (ViewPager) findViewById(R.id.vp_avatar_shop);

		scrollerControl = (AssistScrollerControl) findViewById(R.id.sc_scrollercontrol_move);
		// The indicator is given two pages, and onPageScrolled moves it in steps of half its
		// width.
		scrollerControl.setNumPages(2);

		recommendRadio = (RadioButton) findViewById(R.id.rb_mo_recommend_move);
		starFigureRadio = (RadioButton) findViewById(R.id.rb_star_figure_move);

		tabRadioGroup = (RadioGroup) findViewById(R.id.rg_move);
		tabRadioGroup.check(R.id.rb_mo_recommend_move);

		bannerLayout = (RelativeLayout) findViewById(R.id.rl_banner_header);
		bannerPager = (CycleSlipViewPager) findViewById(R.id.banner_viewpager);
		bannerIndexControl = (CityIndexControlView) findViewById(R.id.as_banner_index_control);
		// The adapter is given the pager and index control along with the shared view list.
		bannerAdapter = new com.dradenix.mjweather.assshop.pager.LoopPagerAdapter(bannerList, bannerPager, bannerIndexControl);
		bannerPager.setAdapter(bannerAdapter);
		
		if(getIntent() != null) {
			String value = getIntent().getStringExtra("where");
			// Logs a push-open event only when the launching intent carries "where" equal to
			// "push".
			if(!TextUtils.isEmpty(value) && "push".equals(value)) {
				EventManager.getInstance().logEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, PushType.AVATAR_SHOP.name());
			}
		}
	}

	private void bindListeners() {
		mDragLayout.setPanelListener(new DragTopLayout.PanelSlideListener() {
			@Override
			public void onPanelStateChanged(DragTopLayout.PanelState panelState) {
				// pass the new panel state to the fragment of the current page
				if (tabAdapter != null && tabAdapter.getCount() > 1) {
					// Each cast matches the order of addTab calls in initTabs (0 official, 1 star,
					// 2 voice); reordering those calls would make these casts fail.
					if (mPosition == 0) {
						if(tabAdapter.getExistingFragment(0) != null) {
							((OfficialAvatarFragment) tabAdapter.getExistingFragment(0)).panelState = panelState;
						}
					} else if (mPosition == 1) {
						if(tabAdapter.getExistingFragment(1) != null) {
							((StarAvatarFragment) tabAdapter.getExistingFragment(1)).panelState = panelState;
						}
					} else if (mPosition == 2) {
						if(tabAdapter.getExistingFragment(2) != null) {
							((VoiceShopFragment) tabAdapter.getExistingFragment(2)).panelState = panelState;
						}
					}
					// Any playing voice stops on every panel state change, provided the adapter
					// holds more than one tab.
					AssistDataManager.getInstance().stopVoice();
				}

			}

			@Override
			public void onPanelSlide(float v) {
			}

			@Override
			public void onPanelAnchored() {
			}
		});
		recommendRadio.setOnClickListener(this);
		starFigureRadio.setOnClickListener(this);

		viewPager.setOnPageChangeListener(this);

		titleBar.addAction(new MJTitleBar.Action() {
			@Override
			public String getText() {
				return AssistShopActivity.this.getString(R.string.avatar_shop_company);
			}

			@Override
			public int getIconRes() {
				return 0;
			}

			@Override
			public void onActionClick(View v) {
				NavigationManager.openAssistShop(AssistShopActivity.this);
				EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_MANAGE_USEING);
			}
		});

		statusLayout.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The old banner views are cleared before reloading so the new response is not
				// appended to them.
				statusLayout.showLoading();
				bannerList.clear();
				loadBanners();
			}
		});
	}

	protected void initTabs() {	
		
		tabAdapter = new com.dradenix.mjweather.assshop.pager.FragmentTabAdapter(this, tabHost, viewPager);

		// The order of these addTab calls fixes the page indices used by the panel listener,
		// onClick and onPageSelected.
		tabAdapter.addTab(tabHost.newTabSpec("mo_recommend").setIndicator(DeviceUtil.getString(R.string.avatar_mo_remmend)),
				OfficialAvatarFragment.class, null);
		tabAdapter.addTab(tabHost.newTabSpec("star_figure").setIndicator(DeviceUtil.getString(R.string.avatar_star_figure)),
				StarAvatarFragment.class, null);
		tabAdapter.addTab(tabHost.newTabSpec("voice_shop").setIndicator(DeviceUtil.getString(R.string.voice_shop_setting)),
				VoiceShopFragment.class, null);

		// Selects the starting tab and puts the indicator on it; for example ITEM_INDEX 1 opens
		// the star figure page.
		tabHost.setCurrentTab(initialIndex);
		scrollerControl.setCurrentPage(initialIndex);

		statusLayout.showLoading();
		loadBanners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AssistDataManager.getInstance().stopVoice();
		destroyed9 = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Only the two radio buttons use this listener; each switches both the tab host, by tag,
		// and the pager item.
		switch (v.getId()) {
		case R.id.rb_mo_recommend_move:
			tabHost.setCurrentTabByTag("mo_recommend");
			viewPager.setCurrentItem(0);
			break;
		case R.id.rb_star_figure_move:
			tabHost.setCurrentTabByTag("star_figure");
			viewPager.setCurrentItem(1);
			break;
		

		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The indicator sits at width*position/2 plus half the scrolled pixels, clamped to
		// 0..width/2; for example width 400, position 1 and 300 pixels gives 200 + 150 = 350,
		// while 900 pixels is clamped to 200 + 200 = 400.
		int a = positionOffsetPixels / 2;
		int offset = scrollerControl.getWidth() * position / 2;
		if (a > scrollerControl.getWidth() / 2) {
			a = scrollerControl.getWidth() / 2;
		} else if (a < 0) {
			a = 0;
		}
		scrollerControl.setPosition(offset + a);
	}

	@Override
	public void onPageSelected(int position) {
		TabWidget widget = tabHost.getTabWidget();
		int oldFocusability = widget.getDescendantFocusability();

		// Descendant focus is blocked while the tab changes so the tab widget does not take focus,
		// then the previous setting is restored.
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		tabHost.setCurrentTab(position);

		widget.setDescendantFocusability(oldFocusability);
		mDragLayout.setInterceptEnabled(true);
		mPosition = position;
		// Only pages 0 and 1 update the radio group and the fragment's pageSelected flag; other
		// positions fall to default.
		switch (position) {
		case 0:
			tabHost.setCurrentTabByTag("mo_recommend");
			tabRadioGroup.check(R.id.rb_mo_recommend_move);
			if(tabAdapter.getExistingFragment(0) != null) {
				((OfficialAvatarFragment) tabAdapter.getExistingFragment(0)).pageSelected = true;
			}
			AssistDataManager.getInstance().stopVoice();
			break;

		case 1:
			tabHost.setCurrentTabByTag("star_figure");
			tabRadioGroup.check(R.id.rb_star_figure_move);
			if(tabAdapter.getExistingFragment(1) != null) {
				((StarAvatarFragment) tabAdapter.getExistingFragment(1)).pageSelected = true;
			}
			AssistDataManager.getInstance().stopVoice();
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}
	
	private void loadBanners() {
		// Without a network the no-network state is shown and no request is sent; loadingBanners
		// is left unchanged.
		if (!DeviceUtil.isNetworkConnected()) {
			statusLayout.showNoNetwork();
			return;
		}
		try {
			if (!loadingBanners) {
				loadingBanners = true;
				new BannerListRequest().enqueueWithCallback(new MJHttpCallback<AssistBannerResp>() {
					@Override
					public void onSuccess(AssistBannerResp response) {
						// The content view is shown before the destroyed9 check.
						statusLayout.showContentView();
						if (!destroyed9) {
							if (response != null && response.xls != null && response.xls.size() > 0){
								bannerLayout.setVisibility(View.VISIBLE);
								addBanners(response.xls);
								// Selects index 0 in the indicator, with the page count taken from
								// bannerList after this response's views are added.
								bannerIndexControl.selectPage(bannerList.size(), 0);
								// with exactly two banners the list is doubled for looping
								if (bannerList.size() == 2){
									bannerAdapter.setIndicatorCount(2);
									addBanners(response.xls);
								}
								Logger.debug("AssistShopActivity", "mBannerList.size() = " + bannerList.size());
								bannerAdapter.notifyDataSetChanged();
								if (bannerList.size() > 1) {
									bannerIndexControl.setVisibility(View.VISIBLE);
									// Starts far from item 0 at a multiple of the list size, for
									// example item 3000 for three banners.
									bannerPager.setCurrentItem(bannerList.size() * 1000, false);
								} else {
									bannerIndexControl.setVisibility(View.GONE);
								}

								if (bannerList.size() > 0){
									bannerLayout.setVisibility(View.VISIBLE);
								} else {
									bannerLayout.setVisibility(View.GONE);
								}
								bannerAdapter.startAutoScroll(8000);
							} else {
								bannerLayout.setVisibility(View.GONE);
							}
							// The flag is reset only inside the destroyed9 check.
							loadingBanners = false;
						}
					}

					@Override
					public void onFailed(Exception e) {
						if (!destroyed9) {
							loadingBanners = false;
							statusLayout.showEmptyWithResId(R.string.error_server_exception);
						}
					}
				});
			}
		} catch (Exception e) {
			Logger.error("AssistShopActivity", e);
			// A failure to send resets the flag so the retry button can send a new request.
			loadingBanners = false;
			statusLayout.showEmptyWithResId(R.string.error_server_exception);
		}
	}

	public Drawable getDefaultDrawable() {
		if(defaultDrawable == null){
			// Created once on first use and then shared as the placeholder for every banner image.
			defaultDrawable = new ColorDrawable(0xFFF2F4F8);
		}
		return defaultDrawable;
	}
	
	/**
	 * The parameter hides the field of the same name; the field is reached as this.bannerList.
	 */
	private void addBanners(List<AssistBanner> bannerList){
		for (int i = 0; i < bannerList.size(); i++){
			final AssistBanner banner = bannerList.get(i);
			// Null entries are skipped, so the loop index can run ahead of the number of views
			// added.
			if (null == banner){
				continue;
			}
			if (null != banner.avatarData){
				// An empty prefix is filled with the avatar id as text, before the status control
				// is built for this avatar.
				if (TextUtils.isEmpty(banner.avatarData.prefix)){
					banner.avatarData.prefix = String.valueOf(banner.avatarData.id);
				}
				new AvatarStateControl(banner.avatarData, this).setAvatarStatus();
			}
			
			RelativeLayout bannerLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.banner_avatar_shop, null);
			ImageView bannerImage = (ImageView)bannerLayout.findViewById(R.id.iv_avs_banner);

			Picasso.with(this).load(banner.bannerUrl).placeholder(getDefaultDrawable()).into(bannerImage);
			
			ValueHolder valueHolder = new ValueHolder(bannerLayout);
			this.bannerList.add(valueHolder);
			bannerImage.setTag(i);
			bannerImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no jumpUrl the banner opens the avatar dialog; otherwise jumpType 0
					// opens the in-app browser, 1 sends a VIEW intent, and any other value does
					// nothing.
					if (TextUtils.isEmpty(banner.jumpUrl)){
						try {
							// No dialog opens when the banner has no avatar data or the avatar is
							// still downloading.
							if (null != banner.avatarData && banner.avatarData.status!= AVATAR_STATUS.AVATAR_STATE_DOWNLOADING){
								Intent intent = new Intent(AssistShopActivity.this, AvatarDialogActivity.class);
								Bundle b = new Bundle();
								b.putSerializable("avatar_dialog_data", banner.avatarData);
								intent.putExtra("avatar_dialog_data", b);
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (banner.jumpType == 0) {
							Intent intent = new Intent(AssistShopActivity.this, BrowserActivity.class);
							intent.putExtra("title", "");
							intent.putExtra("target_url", banner.jumpUrl);
							startActivity(intent);
						} else if (banner.jumpType == 1) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(banner.jumpUrl.trim());
							intent.setData(content_url);
							// resolveActivity avoids starting an intent that no installed app
							// handles, which would throw; a toast is shown instead.
							if(intent.resolveActivity(getPackageManager()) != null){
								startActivity(intent);
							} else {
								ToastUtils.showShortToastRes(R.string.about_activity_no_web_tips);
							}
						}
					}
				}
			});
		}
	}
	
}
