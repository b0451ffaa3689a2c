/*
 * Shows the purchase-success screen, whose only logic is setting the title bar to the name extra.
 */
package com.dradenix.skinshop;

import android.view.View;

/**
 * 购买成功，显示购买皮肤信息
 */
public class SkinYetBuyActivity extends SkinBaseFragmentActivity implements View.OnClickListener {

	/**
	 * Only assigned in onPreInit, so that must run before initTitle sets the title.
	 */
	private String skinName;

	@Override
	protected void initWindow() {
		setContentView(R.layout.skin_yet_buy);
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
	protected void initTitle() {
		initTitleBar();
		titleBar.setTitleText(skinName);
	}

	@Override
	protected void onPreInit() {
		// Null when the name extra is missing, in which case the title is set to null.
		skinName = getIntent().getStringExtra("name");
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
