/*
 * Shows the dress index as a three-page ViewPager with a matching row of three tabs in the title
 * bar. initViewPager inflates the tab row into the base container, and initData fills a
 * DressPagerAdapter with pages 0 to 2 using the city and index ids read from the intent.
 * initListeners routes the tabs, back and share buttons to onClick. A tab click only moves the
 * pager; the page-change listener then restyles the tabs and logs the choice, so the pager
 * position alone decides what is highlighted.
 */
package com.dradenix.mjweather.weather.index.activity;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.bus.BusManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.index.adapter.DressPagerAdapter;
import com.dradenix.mjweather.weather.index.event.ShareEvent;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.Logger;

/**
 * 
 * @Description 穿衣指数详情页
 */
public class DressIndexActivity extends BaseIndexActivity {

	private DressPagerAdapter adapter;
	private View todayIndicator;
	private View tomorrowIndicator;
	private View taftIndicator;
	private LinearLayout titleSelectView;
	private LinearLayout todayTab;
	private LinearLayout tomorrowTab;
	private LinearLayout taftTab;
	private TextView todayText;
	private TextView tomorrowText;
	private TextView taftText;
	@Override
	protected void initViewPager() {
		super.initViewPager();
		// Inflated with no parent, so it gets the container's default layout params when added
		// below.
		titleSelectView = (LinearLayout) LayoutInflater.from(DressIndexActivity.this).inflate(R.layout.index_dress_title_select,null);
		titleSelectContainer.addView(titleSelectView);
		todayTab = (LinearLayout) titleSelectView.findViewById(R.id.index_dress_today);
		
		tomorrowTab=(LinearLayout)titleSelectView.findViewById(R.id.index_dress_tomorrow);
		taftTab=(LinearLayout)titleSelectView.findViewById(R.id.index_dress_taft);
		
		todayText=(TextView)titleSelectView.findViewById(R.id.today);
		
		tomorrowText=(TextView)titleSelectView.findViewById(R.id.tomorrow);
		taftText=(TextView)titleSelectView.findViewById(R.id.taft);
		
		todayIndicator=titleSelectView.findViewById(R.id.today_below);
		tomorrowIndicator=titleSelectView.findViewById(R.id.tomorrow_below);
		taftIndicator=titleSelectView.findViewById(R.id.taft_below);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		shareButton.setOnClickListener(this);
		// Attached after initData has already called setCurrentItem(0), so that first selection
		// does not pass through this listener.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Each case turns one tab's text white, dims the other two to white_50p and shows
				// only that tab's indicator. The logged value is the position plus one, so page 2
				// logs "3". Positions above 2 change nothing.
				switch (position) {
				case 0:
					EventManager.getInstance().logEvent(EVENT_TAG.INDEX_DRESS_TAB_CLICK, "1");
					todayText.setTextColor(getResources().getColor(R.color.white));
					tomorrowText.setTextColor(getResources().getColor(R.color.white_50p));
					taftText.setTextColor(getResources().getColor(R.color.white_50p));
					todayIndicator.setVisibility(TextView.VISIBLE);
					tomorrowIndicator.setVisibility(TextView.INVISIBLE);
					taftIndicator.setVisibility(TextView.INVISIBLE);
					break;
				case 1:
					EventManager.getInstance().logEvent(EVENT_TAG.INDEX_DRESS_TAB_CLICK, "2");
					todayText.setTextColor(getResources().getColor(R.color.white_50p));
					tomorrowText.setTextColor(getResources().getColor(R.color.white));
					taftText.setTextColor(getResources().getColor(R.color.white_50p));
					todayIndicator.setVisibility(TextView.INVISIBLE);
					tomorrowIndicator.setVisibility(TextView.VISIBLE);
					taftIndicator.setVisibility(TextView.INVISIBLE);
					break;
				case 2:
					EventManager.getInstance().logEvent(EVENT_TAG.INDEX_DRESS_TAB_CLICK, "3");
					todayText.setTextColor(getResources().getColor(R.color.white_50p));
					tomorrowText.setTextColor(getResources().getColor(R.color.white_50p));
					taftText.setTextColor(getResources().getColor(R.color.white));
					todayIndicator.setVisibility(TextView.INVISIBLE);
					tomorrowIndicator.setVisibility(TextView.INVISIBLE);
					taftIndicator.setVisibility(TextView.VISIBLE);
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Replaces the throttled back listener set in initTitleBar, so back clicks now go through
		// onClick.
		backButton.setOnClickListener(this);
		todayTab.setOnClickListener(this);
		tomorrowTab.setOnClickListener(this);
		taftTab.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {
		super.initData();
		adapter = new DressPagerAdapter(getApplicationContext(),
				getSupportFragmentManager(), cityId, indexId);
		mTitleName.setText(getResources().getString(
				R.string.index_title_name_dress));
		// Adds items 0, 1 and 2, so each page index equals the position passed to its fragment.
		for (int i = 0; i < 3; i++)
			adapter.addItem(i);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);

	}

	@Override
	public void onClick(View view) {
		// Runs the base click-interval check, which updates the shared lastClickTime before the
		// switch below.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.iv_share:
			Logger.log("dev", "dress            click");
			// The share event's argument is 0 here and 1 on the makeup page.
			BusManager.getInstance().post(new ShareEvent(0));
			break;
		case R.id.index_dress_today:
			viewPager.setCurrentItem(0);;
			break;
		case R.id.index_dress_tomorrow:
			viewPager.setCurrentItem(1);
			break;
		case R.id.index_dress_taft:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

}
