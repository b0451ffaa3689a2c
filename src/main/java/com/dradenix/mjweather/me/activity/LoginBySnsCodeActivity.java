/*
 * Sets up the inherited mobile-number input screen for SMS-code login. It titles the screen, hides
 * the email link, adds a bottom text link to username login and prefills the number from the
 * presenter. When the code request succeeds, it opens the code-entry screen and passes along the
 * pending action type from the launching intent. Both ways of closing play the same bottom-out
 * animation.
 */
package com.dradenix.mjweather.me.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.bus.event.BusEvents;
import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.account.SmsCodePresenter;
import com.dradenix.tool.DeviceUtil;

public class LoginBySnsCodeActivity extends BaseMobileInputActivity {

	@Override
	protected void initData() {
		titleBar.setTitleText(R.string.action_login);
		findByEmailView.setVisibility(View.GONE);

		RelativeLayout.LayoutParams loginParamsBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				DeviceUtil.dpToPx(25));
		loginParamsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		loginParamsBottom.bottomMargin = DeviceUtil.dpToPx(30);
		TextView loginByMobText = new TextView(this);
		loginByMobText.setTextColor(getResources().getColorStateList(R.color.login_text_selector));
		loginByMobText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		loginByMobText.setText(getText(R.string.login_by_email_mobile));
		loginByMobText.setGravity(Gravity.CENTER_HORIZONTAL);

		// Inserted at child index 1 with a fixed 25dp height, bottom alignment and a 30dp bottom
		// margin, so it sits just above the screen's bottom edge.
		containerLayout.addView(loginByMobText, 1, loginParamsBottom);
		loginByMobText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationManager.openLoginByUsername(LoginBySnsCodeActivity.this);
			}
		});
		// The inherited presenter must be a SmsCodePresenter, or this cast throws
		// ClassCastException.
		String mobile = ((SmsCodePresenter) getPresenter()).getMobileFromIntent(getIntent());
		if (!TextUtils.isEmpty(mobile)) {
			inputEdit.setText(mobile);
			inputEdit.setSelection(mobile.length());
		}

		Intent intent = getIntent();
		boolean shouldHide = false;
		if (intent != null) {
			// A launch flagged as coming from feed detail hides the username-login link; INVISIBLE
			// keeps its space in the layout.
			shouldHide = intent.getBooleanExtra("is_from_feed_detail", false);
		}
		if (shouldHide) {
			loginByMobText.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void eventLoginSuccess(BusEvents.StateEvent stateEvent) {
		super.eventLoginSuccess(stateEvent);
		// Set after super so that this bottom-out animation is the transition applied.
		overridePendingTransition(R.anim.anim_empty_instead, R.anim.activity_close_bottom_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_empty_instead, R.anim.activity_close_bottom_out);
	}

	@Override
	public void getValidateCodeSuccess(BaseResultEntity data) {
		// Falls back to the SNS-login pending type when the intent has no pending_action_type
		// extra.
		int fromSrc = getIntent().getIntExtra("pending_action_type", InputSnsCodeActivity.PENDING_TYPE_FOR_SNS_LOGIN);
		NavigationManager.openInputSnsCode(this, getInputMobile(), fromSrc);
	}
}
