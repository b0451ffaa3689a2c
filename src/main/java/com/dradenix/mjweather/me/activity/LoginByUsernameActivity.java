/*
 * Username/password login screen that submits the two fields through AccountEditPresenter. A
 * successful login then runs a chain of presenter callbacks: save login info, load user info, save
 * user info, and finally choose where to navigate. Field errors come back through
 * dealResponseResult and getErrorView, keyed by numeric codes. A LoginBottomView is added at the
 * bottom and forwarded lifecycle calls. Activity results are rebroadcast on the bus as
 * eventWeiboOnActivityForResult for any subscriber.
 */
package com.dradenix.mjweather.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.account.session.UserInfo;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.bus.BusManager;
import com.dradenix.bus.event.BusEvents;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.RadioTwoDialog;
import com.dradenix.dialog.type.ETypeRadio;
import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.domain.entity.LoginResultEntity;
import com.dradenix.domain.entity.UserInfoEntity;
import com.dradenix.domain.entity.account.UserProfileEntity;
import com.dradenix.helper.RealNameDialogHelper;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.SimpleTextWatcher;
import com.dradenix.mjweather.me.account.AccountEditPresenter;
import com.dradenix.mjweather.me.account.view.AccountErrorStateView;
import com.dradenix.mjweather.me.header.LoginBottomView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.push.info.ClientIdUploader;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;

public class LoginByUsernameActivity extends BaseAccountInputActivity implements View.OnClickListener, AccountErrorStateView {

	private RelativeLayout container;

	private TextView accountLabel;
	private EditText accountInput;
	private TextView accountError;
	private TextView passwordLabel;
	private TextView passwordError;
	private EditText passwordInput;
	private LoginBottomView loginBottomView;
	private TextView loginButton;
	private TextView forgotPasswordView;
	private ImageView clearButton;

	@Override
	protected BasePresenter createPresenter() {
		return createAccountPresenter();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_account_email_phone_login;
	}

	@Override
	protected void setUpView() {
		container = (RelativeLayout) findViewById(R.id.rl_container);

		// Bottom-aligned with a 30dp margin and inserted at child index 1 of the container, the
		// same placement used for the SMS screen's bottom link.
		RelativeLayout.LayoutParams loginParamsBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loginParamsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		loginParamsBottom.bottomMargin = DeviceUtil.dpToPx(30);


		loginBottomView = new LoginBottomView(this);
		LinearLayout snsHolder = (LinearLayout) loginBottomView.getView();
		snsHolder.setGravity(Gravity.CENTER_HORIZONTAL);
		container.addView(snsHolder, 1, loginParamsBottom);

		accountLabel = (TextView) findViewById(R.id.tv_account);
		accountInput = (EditText) findViewById(R.id.et_login_input_account);

		passwordLabel = (TextView) findViewById(R.id.tv_password);
		forgotPasswordView = (TextView) findViewById(R.id.tv_password_forget);
		passwordInput = (EditText) findViewById(R.id.et_login_input_password);

		loginButton = (TextView) findViewById(R.id.tv_action_login);
		clearButton = (ImageView) findViewById(R.id.iv_input_clear);

		accountError = (TextView) findViewById(R.id.tv_error_account);
		passwordError = (TextView) findViewById(R.id.tv_error_password);

		// Starts disabled; the text watchers below enable it once either field has text.
		loginButton.setEnabled(false);

		// Prefills the username stored by saveUserInfoSuccess after an earlier login and puts the
		// cursor at the end.
		String username = ((AccountEditPresenter) getPresenter()).getSavedUsername();
		if (!TextUtils.isEmpty(username)) {
			accountInput.setText(username);
			accountInput.setSelection(username.length());
		}
	}

	@Override
	protected void addListener() {
		forgotPasswordView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		accountInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The button needs only one non-empty field. It is disabled only when this field
				// is empty and the trimmed password is empty as well. Example: account cleared
				// while the password holds "abc" leaves it enabled.
				int length = s.toString().length();
				if (length > 0) {
					clearButton.setVisibility(View.VISIBLE);
					loginButton.setEnabled(true);
				} else {
					clearButton.setVisibility(View.GONE);
					String password = passwordInput.getText().toString().trim();
					if (TextUtils.isEmpty(password)) {
						loginButton.setEnabled(false);
					}
				}

			}
		});

		passwordInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Mirror of the account watcher: the button is disabled only when this field is
				// empty and the trimmed account is empty too.
				int length = s.toString().length();
				if (length > 0) {
					loginButton.setEnabled(true);
				} else {
					String account = accountInput.getText().toString().trim();
					if (TextUtils.isEmpty(account)) {
						loginButton.setEnabled(false);
					}
				}
			}
		});
	}


	/**
	 * Factory behind createPresenter; a subclass can override it to supply its own
	 * AccountEditPresenter.
	 */
	protected AccountEditPresenter createAccountPresenter() {
		return new AccountEditPresenter(this);
	}


	/**
	 * First step of the post-login chain: persists the login result, and success arrives in
	 * saveLoginInfoSuccess with the same fromSrc.
	 */
	@Override
	public void onLoginSuccess(LoginResultEntity data, int fromSrc) {
		((AccountEditPresenter) getPresenter()).saveLoginInfo(data, fromSrc);
	}

	/**
	 * Second step: requests the user's info, which returns through getUserInfoSuccess.
	 */
	@Override
	public void saveLoginInfoSuccess(LoginResultEntity data, int fromSrc) {
		((AccountEditPresenter) getPresenter()).loadUserInfo(1, "", fromSrc);
	}

	public void saveLoginInfoFail() {

	}

	/**
	 * Third step: reads the password field at this moment, hashes the trimmed text through the
	 * presenter, stores it on the user entity and saves the entity.
	 */
	@Override
	public void getUserInfoSuccess(UserInfoEntity user, int fromSrc) {
		final String mPassWord = passwordInput.getText().toString().trim();
		user.password = ((AccountEditPresenter) getPresenter()).hashAccount(mPassWord);

		((AccountEditPresenter) getPresenter()).saveUserInfo(user, fromSrc);

	}

	/**
	 * Final step. It uploads the client id for the current city, hides the keyboard and stores the
	 * username for the next prefill. If the presenter reports isLoggedIn, it opens profile
	 * supplementation. Otherwise the real-name dialog may offer mobile binding, and
	 * eventLoginSuccess is posted on cancel or at once if no dialog appears.
	 */
	@Override
	public void saveUserInfoSuccess(final UserInfo userInfo) {
		new ClientIdUploader().upload(AreaManager.resolveCurrentCityId(AppContext.getContext()));
		DeviceUtil.hideSoftInput(passwordInput);
		String username = accountInput.getText().toString().trim();
		if (!TextUtils.isEmpty(username)) {
			((AccountEditPresenter) getPresenter()).saveUsername(username);
		}

		if (((AccountEditPresenter) getPresenter()).isLoggedIn()) {
			NavigationManager.openPersonInfoSupplement(LoginByUsernameActivity.this);
		} else {
			// A mobile that is empty or the literal text "null" counts as unbound, and only then
			// is the dialog enabled.
			final boolean needBind = TextUtils.isEmpty(userInfo.mobile) || "null".equals(userInfo.mobile);
			final RealNameDialogHelper.Builder builder = new RealNameDialogHelper.Builder(LoginByUsernameActivity.this)
					.setType(RealNameDialogHelper.Type.LOGIN).setBindListener(new RealNameDialogHelper.BindListener() {
						@Override
						public void onBind() {
							NavigationManager.openBindMobile(LoginByUsernameActivity.this);
						}
					}).setCancelListener(new RealNameDialogHelper.CancelListener() {
						@Override
						public void onCancel() {
							BusManager.getInstance().postNamed("eventLoginSuccess", new BusEvents.StateEvent(userInfo));
						}
					}).setEnabled(needBind);
			// A false result means no dialog was shown, so success is posted here. When the dialog
			// is shown, posting waits for cancel, and the bind path posts nothing from this
			// method.
			if (!builder.showIfNeeded()) {
				BusManager.getInstance().postNamed("eventLoginSuccess", new BusEvents.StateEvent(userInfo));
			}
		}
	}

	@Override
	public void clearErrorView() {
		accountError.setText("");
		passwordError.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_input_clear: {
				// Clearing the text also fires the account watcher, which hides this clear button
				// and may disable login.
				accountInput.setText("");
				clearErrorView();
				break;
			}
			case R.id.tv_action_login: {
				// Both values are trimmed and sent with loginType 0 in a fresh UserProfileEntity.
				// The response drives either the callback chain or dealResponseResult.
				String account = accountInput.getText().toString().trim();
				String password = passwordInput.getText().toString().trim();
				DeviceUtil.hideSoftInput(passwordInput);
				UserProfileEntity profileEntity = new UserProfileEntity();
				profileEntity.account = account;
				profileEntity.password = password;
				profileEntity.loginType = 0;
				((AccountEditPresenter) getPresenter()).submitAccountEdit(profileEntity);
				break;
			}
			// Offers a choice of password recovery: the first option opens phone recovery, the
			// second opens email recovery.
			case R.id.tv_password_forget: {
				(new RadioTwoDialog.RadioTwoBuilder(this))
						.setTextRes(new int[]{R.string.setting_phone_find_password, R.string.setting_phone_find_password_by_email})
						.setColorRes(new int[]{R.color.setting_color_first, R.color.setting_color_first})
						.setBackgroundRes(new int[]{R.drawable.find_pass_phone_selector, R.drawable.find_pass_email_selector})
						.setFirstListener(new RadioTwoDialog.OnRadioSelectListener() {
							@Override
							public void onSelected(MJDialog dialog, ETypeRadio radio) {
								NavigationManager.openFindPassUsePhone(LoginByUsernameActivity.this);
							}
						}).setSecondListener(new RadioTwoDialog.OnRadioSelectListener() {
							@Override
							public void onSelected(MJDialog dialog, ETypeRadio radio) {
								NavigationManager.openFindPassUseEmail(LoginByUsernameActivity.this);
							}
						}).setTitle(R.string.setting_phone_find_password_dialog).show();
				break;
			}
		}
	}

	@Override
	protected TextView getErrorView(int errorType) {
		TextView errorView;
		// Error type 1 maps to the account label and 2 to the password label; any other type uses
		// the base class's view.
		switch (errorType) {
			case 1: {
				errorView = accountError;
				break;
			}
			case 2: {
				errorView = passwordError;
				break;
			}
			default:
				errorView = super.getErrorView(errorType);
				break;
		}
		return errorView;
	}

	@Override
	public void dealResponseResult(BaseResultEntity.ResultCode resultCode, boolean intercept) {
		super.dealResponseResult(resultCode, intercept);
		// Runs after the base handling. Code 2 shows a fixed message under the account field, and
		// 3 does the same under the password field; both focus that field and open the keyboard.
		// Code 10 shows the server-supplied text p under the account field without moving focus.
		// Other codes add nothing here.
		switch (resultCode.c) {
			case 2: {
				accountError.setText(R.string.error_username);
				accountError.setVisibility(View.VISIBLE);
				focusInput(accountInput);
				DeviceUtil.showSoftInput(accountInput);
				break;
			}
			case 3: {
				passwordError.setText(R.string.error_password);
				passwordError.setVisibility(View.VISIBLE);
				focusInput(passwordInput);
				DeviceUtil.showSoftInput(passwordInput);
				break;
			}
			case 10: {
				accountError.setText(resultCode.p);
				accountError.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Turns on focusability, including in touch mode, before requesting focus so that the focus
	 * request can take effect.
	 */
	private void focusInput(EditText input) {
		input.setFocusable(true);
		input.setFocusableInTouchMode(true);
		input.requestFocus();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loginBottomView is assigned only in setUpView, so that method must have run during
		// super.onCreate before this line.
		loginBottomView.restoreState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loginBottomView.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loginBottomView.onRefresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Wraps the request code, result code and result intent in a bundle so that bus
		// subscribers can handle results of activities launched from this screen.
		Bundle bundle = new Bundle();
		bundle.putInt("requestCode", requestCode);
		bundle.putInt("resultCode", resultCode);
		bundle.putParcelable("data", data);
		BusManager.getInstance().postNamed("eventWeiboOnActivityForResult", bundle);
	}
}
