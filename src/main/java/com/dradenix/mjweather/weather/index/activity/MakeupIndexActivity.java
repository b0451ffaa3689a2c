/*
 * Shows the makeup index as a two-page ViewPager with today and tomorrow tabs in the title bar.
 * The flow matches the dress page. The tab row is inflated into the base container, and initData
 * fills a MakeupPagerAdapter with pages 0 and 1 using the city and index ids from the intent. Tab,
 * back and share clicks go through onClick, and page changes restyle the two tabs and log the
 * chosen one.
 */
package com.dradenix.mjweather.weather.index.activity;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.bus.BusManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.index.adapter.MakeupPagerAdapter;
import com.dradenix.mjweather.weather.index.event.ShareEvent;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

public class MakeupIndexActivity extends BaseIndexActivity {
	private MakeupPagerAdapter adapter;
	private View todayIndicator;
	private View tomorrowIndicator;
	private LinearLayout titleSelectView;
	private LinearLayout todayTab;
	private LinearLayout tomorrowTab;
	private TextView todayText;
	private TextView tomorrowText;

	@Override
	protected void initViewPager() {
		super.initViewPager();
		titleSelectView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.index_makeup_title_select,
				null);
		todayTab = (LinearLayout) titleSelectView.findViewById(R.id.index_makeup_today);
		tomorrowTab = (LinearLayout) titleSelectView.findViewById(R.id.index_makeup_tomorrow);
		todayText = (TextView) titleSelectView.findViewById(R.id.today);
		tomorrowText = (TextView) titleSelectView.findViewById(R.id.tomorrow);
		todayIndicator = (View) titleSelectView.findViewById(R.id.today_below);
		tomorrowIndicator = (View) titleSelectView.findViewById(R.id.tomorrow_below);
		// Added after the lookups. findViewById works on the inflated view before it is attached,
		// so this order does not matter.
		titleSelectContainer.addView(titleSelectView);

	}

	@Override
	protected void initListeners() {
		super.initListeners();
		shareButton.setOnClickListener(this);
		// Replaces the throttled back listener from initTitleBar, so back clicks go to onClick.
		backButton.setOnClickListener(this);
		todayTab.setOnClickListener(this);
		tomorrowTab.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Position 0 or 1 turns that tab white, shows its indicator and dims the other
				// tab. The logged value is the position plus one. Any other position changes
				// nothing.
				switch (position) {
				case 0:
					EventManager.getInstance().logEvent(EVENT_TAG.INDEX_MAKEUP_TAB_CLICK, "1");
					viewPager.setCurrentItem(0);
					todayText.setTextColor(getResources().getColor(R.color.white));
					todayIndicator.setVisibility(TextView.VISIBLE);
					tomorrowText.setTextColor(getResources().getColor(R.color.white_50p));
					tomorrowIndicator.setVisibility(TextView.INVISIBLE);
					break;
				case 1:
					EventManager.getInstance().logEvent(EVENT_TAG.INDEX_MAKEUP_TAB_CLICK, "2");
					viewPager.setCurrentItem(1);
					todayText.setTextColor(getResources().getColor(R.color.white_50p));
					todayIndicator.setVisibility(TextView.INVISIBLE);
					tomorrowText.setTextColor(getResources().getColor(R.color.white));
					tomorrowIndicator.setVisibility(TextView.VISIBLE);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		mTitleName.setText(getResources().getString(R.string.index_makeup_title));
		adapter = new MakeupPagerAdapter(getApplicationContext(), getSupportFragmentManager(), cityId, indexId);
		// Two items, 0 and 1, matching the two tabs handled in onClick and in the page listener.
		for (int i = 0; i < 2; i++) {
			adapter.addItem(i);
		}
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.iv_share:
			// Posts a share event with argument 1; the dress page uses 0.
			BusManager.getInstance().post(new ShareEvent(1));
			break;
		case R.id.index_makeup_today:
			viewPager.setCurrentItem(0);
			break;
		case R.id.index_makeup_tomorrow:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
