/*
 * Hosts two swipeable tabs, one showing SkinHotListFragment and one SkinShopActivity, and keeps a
 * TabHost, a two-button RadioGroup and a ScrollerControl thumb in step with them. TabPagerAdapter
 * binds the TabHost to the ViewPager. A swipe reaches onPageSelected, which sets the tab and radio
 * button and calls onTabSelected on the shown page. A radio click goes the other way by moving the
 * pager. The title comes from the launching intent's "name" extra.
 */
package com.dradenix.skinshop;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.dradenix.TabPagerAdapter;
import com.dradenix.scrollview.ScrollerControl;
import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.tool.DeviceUtil;

public class SkinHotRankActivity extends SkinBaseFragmentActivity implements ViewPager.OnPageChangeListener , View.OnClickListener {
	private RadioGroup radioGroup;
	private RadioButton freeRadioButton;
	private RadioButton payRadioButton;
	private ViewPager viewPager;
	private TabHost tabHost;
	private ScrollerControl scrollerControl;
	private TabPagerAdapter tabHelper; 
	private String pageName;
	
	@Override
	protected void onPreInit() {
		pageName = getIntent().getStringExtra("name");
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		scrollerControl = (ScrollerControl) findViewById(R.id.skin_selector_scrollercontrol);
		// Two pages, matching the FREE and PAY tabs added in setupTabs.
		scrollerControl.setNumPages(2);
		freeRadioButton = (RadioButton) findViewById(R.id.rb_free);
		payRadioButton=(RadioButton) findViewById(R.id.rb_pay);
		radioGroup = (RadioGroup) findViewById(R.id.skin_radio);
		radioGroup.check(R.id.rb_free);
		setupTabs();
	}

	@Override
	protected void initWindow() {
		// initView and setupTabs look up their views in this layout.
		setContentView(R.layout.skin_hot_rank_activity);
	}

	@Override
	protected void initListeners() {
		// Needs viewPager and both radio buttons already found by initView, or these calls throw
		// NullPointerException.
		viewPager.setOnPageChangeListener(this);
		freeRadioButton.setOnClickListener(this);
		payRadioButton.setOnClickListener(this);
	}

	@Override
	protected void initOthers() {

	}
	
	@Override
	protected void initTitle() {
		initTitleBar();
		titleBar.setTitleText(pageName);
	}
	
	private void setupTabs() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		// Tab order sets the pager positions: FREE is 0 and PAY is 1, and onPageSelected and
		// onClick hard-code those numbers.
		tabHelper = new TabPagerAdapter(this, tabHost, viewPager);
		tabHelper.addTab(tabHost.newTabSpec("FREE").setIndicator(DeviceUtil.getString(R.string.skin_selector_free)), SkinHotListFragment.class, null);
		tabHelper.addTab(tabHost.newTabSpec("PAY").setIndicator(DeviceUtil.getString(R.string.skin_selector_pay)), SkinShopActivity.class, null);
	}

	public void onPageScrollStateChanged(int state) {
		
	}

	// Moves the indicator thumb along with the pager, clamped to half the control's width
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Halving maps a full page swipe onto half the control, since each of the two pages owns
		// half its width; e.g. with width 600, position 0 and 400 px scrolled, the offset becomes
		// 200 and the thumb sits at 200, while position 1 with no offset puts it at 300.
		positionOffsetPixels = positionOffsetPixels/2;
		scrollerControl.setThumbPosition(position*scrollerControl.getWidth()/2+(positionOffsetPixels > scrollerControl.getWidth()/2?scrollerControl.getWidth()/2:positionOffsetPixels < 0 ? 0:positionOffsetPixels), scrollerControl.getWidth()/2);
	}

	public void onPageSelected(int position) {
		TabWidget widget = tabHost.getTabWidget();
		// Keep the tab widget from taking focus while the current tab is switched
		int oldFocusability = widget.getDescendantFocusability();
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		tabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);
		switch(position){
		case 0:
			// The null check skips the callback when getItem gives no page.
			SkinHotListFragment fragment = (SkinHotListFragment) tabHelper.getItem(position);
			if(fragment != null){
				fragment.onTabSelected();
			}
			tabHost.setCurrentTabByTag("FREE");
			radioGroup.check(R.id.rb_free);
			break;
		case 1:
			tabHost.setCurrentTabByTag("PAY");
			radioGroup.check(R.id.rb_pay);
			final SkinShopActivity fragment1 = (SkinShopActivity) tabHelper.getItem(position);
			if(fragment1 != null){
				fragment1.onTabSelected();
			}
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		// Clicks that isNotFastClick rejects are dropped, leaving the tab and pager unchanged.
		if(!SkinShopUtils.isNotFastClick()){
			return;
		}
		int id = view.getId();
		switch(id){
		case R.id.rb_free:
			tabHost.setCurrentTabByTag("FREE");
			// Moving the pager also fires onPageSelected, which re-checks the radio button and
			// notifies the page.
			viewPager.setCurrentItem(0);
			break;
		case R.id.rb_pay:
			tabHost.setCurrentTabByTag("PAY");
			viewPager.setCurrentItem(1);
			break;
		}
	}
	
}
