/*
 * Hosts the feed channel fragment, passes it the target channel taken from the launching intent,
 * and logs how long each visit lasts, measured from onResume to onPause.
 */
package com.dradenix.mjweather.feed;

import android.content.Intent;

import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

public class ZakerRootActivity extends FeedBaseFragmentActivity {

	private ZakerRootFragment rootFragment;

	public static final String TARGET_CHANNEL_CATEGORY_NAME = "target_channel_category_name";
	public static final String TARGET_CHANNEL_CATEGORYID = "target_channel_categoryid";
	private long resumeTime;

	@Override
	protected void initWindow() {
		setContentView(R.layout.activity_zaker_root);
	}

	@Override
	protected void initView() {
		rootFragment = (ZakerRootFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);

	}

	@Override
	protected void bindListeners() {
		initTitleBar();
		setTitleText("晴空资讯");
	}

	@Override
	protected void initData() {
		// These defaults remain when there is no intent; getStringExtra can still return null when
		// the extra is absent.
		int targetCategoryId = 0;
		String targetCategoryName = "";
		Intent intent = getIntent();
		if (intent != null) {
			targetCategoryId = intent.getIntExtra(TARGET_CHANNEL_CATEGORYID, 0);
			targetCategoryName = intent.getStringExtra(TARGET_CHANNEL_CATEGORY_NAME);
		}
		// rootFragment is assigned only in initView, so that must have run before this call.
		rootFragment.setTarget(targetCategoryId, targetCategoryName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Milliseconds since the last onResume; for example, a resume at 1000 and a pause at 4500
		// logs 3500.
		long duration = System.currentTimeMillis() - resumeTime;
		EventManager.getInstance().logEvent(EVENT_TAG.FEEDS_CATEGORYL_DURATION, "", duration);
	}

}
