/*
 * Shows one ranking or recommendation list. onPreInit reads the name, the type (default 0) and
 * bannerRecommendid, and initTitle shows the name. SkinTopRecommendFragment reads the public type
 * and id to build its request.
 */
package com.dradenix.skinshop;

import android.view.View;

/**
 * 皮肤榜单、推荐的详细
 */
public class SkinTopRecommendActivity extends SkinBaseFragmentActivity implements View.OnClickListener {
	private String recommendTitle;
	public int mType;
	public String mBannerRecommendid;
	@Override
	protected void initTitle() {
		initTitleBar();
		titleBar.setTitleText(recommendTitle);
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.skin_toprecommend);

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initOthers() {
	}

	@Override
	protected void onPreInit() {
		recommendTitle = getIntent().getStringExtra("name");
		mType = getIntent().getIntExtra("type", 0);
		mBannerRecommendid = getIntent().getStringExtra("bannerRecommendid");
	}
}
