/*
 * Login dialog screen that hosts a LoginDialogView and adds a close button and a phone-login
 * button. Phone login goes through AccountProvider's feed-detail login entry. The outcome is
 * reported as an activity result: RESULT_OK when a login-success bus event arrives, or
 * RESULT_CANCELED on close or back. Each outcome finishes with the empty transition. Activity
 * results are rebroadcast on the bus.
 */
package com.dradenix.mjweather.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.BusManager;
import com.dradenix.bus.event.BusEvents;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.header.LoginDialogView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginDialogActivity extends MJActivity implements View.OnClickListener {

	private LoginDialogView presenter;
	private ImageView closeButton;
	private TextView phoneLoginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_dialog);

		presenter = new LoginDialogView(this);
		// State is restored on the view before initView adds it to the layout.
		presenter.restoreState(savedInstanceState);

		initView();
	}

	private void initView() {
		closeButton = (ImageView) findViewById(R.id.iv_dialog_close);
		phoneLoginButton = (TextView) findViewById(R.id.btn_phone_login);
		closeButton.setOnClickListener(this);
		phoneLoginButton.setOnClickListener(this);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.rl_content);
		// Index 0 places the hosted view first in the frame, so it is drawn under the layout's own
		// children.
		frameLayout.addView(presenter.getView(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.onRefresh();
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.iv_dialog_close) {
			cancelAndFinish();
		} else if (id == R.id.btn_phone_login) {
			AccountProvider.getInstance().startLoginFromFeedDetail(this);
		}
	}

	/**
	 * EventBus delivers this on the main thread; the result is set before finishing so the caller
	 * receives RESULT_OK.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventLoginSuccess(BusEvents.StateEvent stateEvent) {
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.empty_instead, R.anim.empty_instead);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Same rebroadcast as on the username login screen, posted under
		// eventWeiboOnActivityForResult.
		Bundle bundle = new Bundle();
		bundle.putInt("requestCode", requestCode);
		bundle.putInt("resultCode", resultCode);
		bundle.putParcelable("data", data);
		BusManager.getInstance().postNamed("eventWeiboOnActivityForResult", bundle);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cancelAndFinish();
	}

	private void cancelAndFinish() {
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.empty_instead, R.anim.empty_instead);
	}
}
