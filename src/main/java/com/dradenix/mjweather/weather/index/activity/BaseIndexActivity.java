/*
 * Hosts a title bar and a ViewPager for an index detail page, and fixes the setup order that
 * subclasses fill in. onCreate calls content view, title bar, pager, intent arguments, data and
 * listeners in that order, so an initData override can rely on the views and on cityId and indexId
 * already being set. One lastClickTime is shared by the back button and onClick, so the
 * half-second click throttle covers both.
 */
package com.dradenix.mjweather.weather.index.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.R;

public abstract class BaseIndexActivity extends MJActivity implements View.OnClickListener {
	protected ViewPager viewPager;
	public TextView mTitleName;// 标题
	protected RelativeLayout titleBar;
	protected ImageView backButton;
	protected ImageView shareButton;
	protected RelativeLayout titleSelectContainer;
	/**
	 * Zero until the first accepted click, so the first click passes the interval check.
	 */
	private long lastClickTime;
	protected String cityId;
	protected String indexId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initContentView();
		initTitleBar();
		initViewPager();
		readIntentArgs();
		initData();
		initListeners();
	}

	protected void initContentView() {
		setContentView(R.layout.activity_index_base);
	}

	protected void initTitleBar() {
		backButton = (ImageView) findViewById(R.id.iv_title_back);
		mTitleName = (TextView) findViewById(R.id.tv_title_name);
		titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		shareButton = (ImageView) findViewById(R.id.iv_share);
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkClickInterval(500)) {
						finish();
					};
				}
			});
		}
	}

	/**
	 * Returns true and records the time only when more than interval ms have passed since the last
	 * accepted click. With 500, clicks at 1000 and 1300 give true then false, and a third click at
	 * 1600 gives true. Math.abs also lets a click through if the clock moved back by more than
	 * interval.
	 */
	protected boolean checkClickInterval(long interval) {
		if (Math.abs(System.currentTimeMillis() - lastClickTime) > interval) {
			lastClickTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	protected void initViewPager() {
		titleSelectContainer = (RelativeLayout) findViewById(R.id.title_select);
		viewPager = (ViewPager) findViewById(R.id.index_viewpager);
		viewPager.setOffscreenPageLimit(8);
	}

	protected void readIntentArgs() {
		cityId = getIntent().getStringExtra("city_id");
		indexId = getIntent().getStringExtra("index_id");
		
	}

	protected void initData() {
	}

	protected void initListeners() {
	}

	@Override
	public void onClick(View v) {
		if (!checkClickInterval(500)) {
			return;
		}
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
