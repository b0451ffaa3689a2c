/*
 * Hosts a three-page app store screen whose pages come from the server. loadTabs fetches tab
 * definitions with TabsRequest for the current city and, only when exactly three arrive, builds a
 * TabPagerAdapter over the TabHost and ViewPager, choosing GameBannerType1, 2 or 3 per tab id and
 * labelling the three radio buttons. Radio clicks, page swipes and page selection keep the
 * TabHost, pager, radio group and ScrollerControl indicator in step. Network state and load
 * failures are shown through statusLayout, whose retry button calls loadTabs again.
 */
package com.dradenix.mjappstore.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.dradenix.TabPagerAdapter;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.appstore.TabsRequest;
import com.dradenix.mjappstore.AppStoreBaseFragment;
import com.dradenix.mjappstore.BaseFragmentActivity;
import com.dradenix.mjappstore.R;
import com.dradenix.mjappstore.banner2.GameBannerType1;
import com.dradenix.mjappstore.banner2.GameBannerType2;
import com.dradenix.mjappstore.banner2.GameBannerType3;
import com.dradenix.mjappstore.data.AppTabInfo;
import com.dradenix.mjappstore.data.AppTabInfoResult;
import com.dradenix.mjappstore.engine.AppUtils;
import com.dradenix.mjappstore.engine.ScrollerControl;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;

import java.util.List;

public class AppStoreSelectorActivity extends BaseFragmentActivity implements
			ViewPager.OnPageChangeListener, View.OnClickListener, TabHost.OnTabChangeListener {
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static AppStoreSelectorActivity instance;
	public static final String TAG = AppStoreSelectorActivity.class
			.getSimpleName();
	public static final String TAB_CHOICE = "choice";
	public static final String TAB_APP = "application";
	public static final String TAB_GAME = "game";
	public TabHost mTabHost;
	public TabPagerAdapter mTabsAdapter;
	public ViewPager mViewPager;
	public RadioButton mChoiceRbtn;
	public RadioButton mApplicationRbtn;
	public RadioButton mGameRbtn;
	public RadioGroup mRadioGroup;
	public ScrollerControl mControl;
	public List<AppTabInfo> mAppTabInfoList;
	private MJMultipleStatusLayout statusLayout;

	public void getMsgHttp() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadTabs();
		// With three pages, a limit of 3 keeps every page's fragment alive instead of releasing
		// pages away from the current one.
		mViewPager.setOffscreenPageLimit(3);
		mControl.setCurrentPage(0);
		instance = this;
		// loadTabs has already been enqueued here, and its own callbacks set the status view again
		// when it finishes.
		if (!DeviceUtil.isNetworkConnected()) {
			statusLayout.showNoNetwork();
		}
	}

	/**
	 * type is the tab id and position the tab's index in the server list; the tab's category id
	 * goes into the chosen fragment class's static bannerType, and needsRefresh is set only for
	 * the tab at position 0. A type other than 1, 2 or 3 adds no tab.
	 */
	private void addTab(int type, int position) {
		int bannerType = mAppTabInfoList.get(position).getCategoryid();
		if (type == 1) {
			mTabsAdapter.addTab(
					mTabHost.newTabSpec(TAB_CHOICE).setIndicator(
							getResources().getString(
									R.string.appstore_selector_choice)),
					GameBannerType1.class, null);
			GameBannerType1.bannerType = bannerType;
			if(position == 0){
				GameBannerType1.needsRefresh = true;
			}
		} else if (type == 2) {
			mTabsAdapter
					.addTab(mTabHost.newTabSpec(TAB_APP).setIndicator(
							getResources().getString(
									R.string.appstore_selector_application)),
							GameBannerType2.class, null);
			GameBannerType2.bannerType = bannerType;
			if(position == 0){
				GameBannerType2.needsRefresh = true;
			}
		} else if (type == 3) {
			mTabsAdapter.addTab(
					mTabHost.newTabSpec(TAB_GAME).setIndicator(
							getResources().getString(
									R.string.appstore_selector_game)),
					GameBannerType3.class, null);
			GameBannerType3.bannerType = bannerType;
			if(position == 0){
				GameBannerType3.needsRefresh = true;
			}
		}
	}

	/**
	 * Returns the tag addTab used for the tab id at this position, or null for an unknown id.
	 */
	private String getTabTag(int position) {
		AppTabInfo tabInfo = mAppTabInfoList.get(position);
		if (tabInfo.getTabid() == 1) {
			return TAB_CHOICE;
		} else if (tabInfo.getTabid() == 2) {
			return TAB_APP;
		} else if (tabInfo.getTabid() == 3) {
			return TAB_GAME;
		}
		return null;
	}

	@Override
	protected void initTitle() {
		initTitleBar();
		mTitleName.setText(R.string.appstore_selector_title);
	}

	@Override
	protected void initEvent() {
		mChoiceRbtn.setOnClickListener(this);
		mApplicationRbtn.setOnClickListener(this);
		mGameRbtn.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
		mTabHost.setOnTabChangedListener(this);
		statusLayout.setOnRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				loadTabs();
			}
		});
	}

	@Override
	protected void setupContent() {
		getMsgHttp();
	}

	@Override
	protected void initView() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();

		mViewPager = (ViewPager) findViewById(R.id.pager);

		mControl = (ScrollerControl) findViewById(R.id.appstore_selector_scrollercontrol);
		// Matches the three pages; onPageScrolled divides the control's width by the same count.
		mControl.setNumPages(3);

		mChoiceRbtn = (RadioButton) findViewById(R.id.choice);
		mApplicationRbtn = (RadioButton) findViewById(R.id.application);
		mGameRbtn = (RadioButton) findViewById(R.id.game);
		mRadioGroup = (RadioGroup) findViewById(R.id.appstore_radio);
		mRadioGroup.check(R.id.choice);

		statusLayout = (MJMultipleStatusLayout) findViewCompat(R.id.status_layout);
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.layout_appstore_selector);
	}

	@Override
	public void onClick(View view) {
		if (!AppUtils.allowClick())
			return;
		if (view.equals(mChoiceRbtn)) {
			// Clicks before a three-tab result has loaded are ignored, since getTabTag needs
			// mAppTabInfoList.
			if (mAppTabInfoList == null || mAppTabInfoList.size() != 3)
				return;
			String tvTab = getTabTag(0);
			mTabHost.setCurrentTabByTag(tvTab);
			mViewPager.setCurrentItem(0);
		} else if (view.equals(mApplicationRbtn)) {
			if (mAppTabInfoList == null || mAppTabInfoList.size() != 3)
				return;
			String NewsTab = getTabTag(1);
			mTabHost.setCurrentTabByTag(NewsTab);
			mViewPager.setCurrentItem(1);
		} else if (view.equals(mGameRbtn)) {
			if (mAppTabInfoList == null || mAppTabInfoList.size() != 3)
				return;
			String gameTab = getTabTag(2);
			mTabHost.setCurrentTabByTag(gameTab);
			mViewPager.setCurrentItem(2);
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared only when this is still the latest instance, so an older activity being
		// destroyed does not clear a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadTabs() {
		TabsRequest tr = new TabsRequest("front",AreaManager.resolveCurrentCityId(AppContext.getContext()));
		tr.enqueueWithCallback(new MJHttpCallback<AppTabInfoResult>() {
			@Override
			public void onSuccess(AppTabInfoResult result) {
				// The content view is shown on any successful response, even one whose tab list is
				// then rejected below.
				statusLayout.showContentView();

				List<AppTabInfo> appTabs = result.data;

				if (appTabs == null || appTabs.isEmpty() || appTabs.size() != 3)
					return;

				/** 给RadioButton赋值 */
				mAppTabInfoList = appTabs;
				// 初始化当前fragment主体
				mTabsAdapter = new TabPagerAdapter(AppStoreSelectorActivity.this,
						mTabHost, mViewPager);
				// The loop index is both the position passed to addTab and the radio button that
				// receives the tab's name.
				for (int i = 0; i < appTabs.size(); i++) {
					int tabType = appTabs.get(i).getTabid();
					addTab(tabType, i);
					if(i == 0){
						mChoiceRbtn.setText(appTabs.get(i).getName());
					}else if(i == 1){
						mApplicationRbtn.setText(appTabs.get(i).getName());
					}else if(i == 2){
						mGameRbtn.setText(appTabs.get(i).getName());
					}
				}
				// Selects the first tab so the TabHost starts on the same page as the pager and
				// the checked radio button.
				String TvTab = getTabTag(0);
				mTabHost.setCurrentTabByTag(TvTab);
			}

			@Override
			public void onFailed(Exception e) {
				Logger.e("dev", "onSuces3s" + e.toString());
				// As the offline branch of onCreate: a view whose retry calls loadTabs again.
				if (DeviceUtil.isNetworkConnected()) {
					statusLayout.showError();
				} else {
					statusLayout.showNoNetwork();
				}
			}
		});
	}

	@Override
	public void onTabChanged(String tabId) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The indicator moves one third of the control's width per page, plus a third of the
		// pager's pixel offset clamped to one third. With a 300 px control, page 1 and an offset
		// of 240 px: margin 80, handlerMargin 100, position 180; an offset of 360 px would be
		// clamped to margin 100, giving 200.
		int margin = positionOffsetPixels / 3;
		int handlerMargin = mControl.getWidth() * position / 3;

		// keep the offset within one tab width
		final int limit = mControl.getWidth() / 3;
		if (margin > limit)
			margin = limit;
		else if (margin < 0)
			margin = 0;

		mControl.setPosition(margin + handlerMargin);
	}

	@Override
	public void onPageSelected(int position) {
		String tabId;
		tabId = getTabTag(position);
		// Each page reloads on a different flag of its fragment: page 0 when scrollEnabled is
		// false, page 1 when bannerLoaded is false, page 2 when listLoaded is false; every case
		// then calls refreshAppStates.
		AppStoreBaseFragment fragment = (AppStoreBaseFragment) mTabsAdapter.getItem(position);
		switch (position) {
		case 0:
			mTabHost.setCurrentTabByTag(tabId);
			mRadioGroup.check(R.id.choice);
			if(!fragment.scrollEnabled){
				fragment.reload();
			}
			fragment.refreshAppStates();
			break;
		case 1:
			mTabHost.setCurrentTabByTag(tabId);
			mRadioGroup.check(R.id.application);
			if(!fragment.bannerLoaded){
				fragment.reload();
			}
			fragment.refreshAppStates();
			break;
		case 2:
			mTabHost.setCurrentTabByTag(tabId);
			mRadioGroup.check(R.id.game);
			if(!fragment.listLoaded){
				fragment.reload();
			}
			fragment.refreshAppStates();
			break;
		}
	}
}
