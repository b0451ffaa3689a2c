/*
 * Shows the skin_hottest layout under a title bar whose text is the launching intent's "name"
 * extra; its view, listener, other-setup and click hooks do nothing.
 */
package com.dradenix.skinshop;

import android.view.View;

public class SkinHottestActivity extends SkinBaseFragmentActivity implements View.OnClickListener {
	private String skinName;

	@Override
	protected void onPreInit() {
		skinName = getIntent().getStringExtra("name");
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.skin_hottest);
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
	public void onClick(View v) {

	}
}
