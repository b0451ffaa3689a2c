/*
 * Change-password screen built on BasePassEditActivity. The action button clears old errors and
 * checks the old password and then the new pair through ModifyPasswordPresenter, submitting only
 * when both pass. Success shows a toast and closes the screen. The forgot-password link picks a
 * recovery route from the logged-in user's email and mobile.
 */
package com.dradenix.mjweather.me.activity;

import android.text.TextUtils;
import android.view.View;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.account.session.UserInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.RadioTwoDialog;
import com.dradenix.dialog.type.ETypeRadio;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.account.ModifyPasswordPresenter;
import com.dradenix.mjweather.me.account.view.ResetPasswordView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.tool.ToastUtils;

public class ModifyPassActivity extends BasePassEditActivity implements ResetPasswordView {

	@Override
	protected BasePresenter createPresenter() {
		return createModifyPresenter();
	}

	@Override
	protected void addListener() {
		super.addListener();
		forgetPassText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_action: {
				String oldPass = oldPasswordInput.getText().toString().trim();
				String newPass = newPassInput.getText().toString().trim();
				String newPassAgain = newPassAgainInput.getText().toString().trim();

				((ModifyPasswordPresenter) getPresenter()).clearError();

				// Because of the && below, the new-password pair is checked only when this check
				// passes, and modifyPassword runs only when both pass.
				boolean dealOldPassSuc = ((ModifyPasswordPresenter) getPresenter()).checkOldPassword(oldPass);

				if (dealOldPassSuc && ((ModifyPasswordPresenter) getPresenter()).checkPasswords(newPass, newPassAgain)) {
					((ModifyPasswordPresenter) getPresenter()).modifyPassword(oldPass, newPass);

				}
				break;
			}
			case R.id.tv_password_forget: {
				UserInfo userInfo = AccountProvider.getInstance().getUserInfo();
				// With no email the user goes to phone recovery, and with no mobile to email
				// recovery. With both present, or no user at all, a two-option dialog decides.
				// Example: email "" and mobile set opens the phone screen.
				if(userInfo != null && TextUtils.isEmpty(userInfo.email)){
					NavigationManager.openFindPassUsePhone(ModifyPassActivity.this);
				}else if( userInfo != null && TextUtils.isEmpty(userInfo.mobile) ){
					NavigationManager.openFindPassUseEmail(ModifyPassActivity.this);
				}else {
					(new RadioTwoDialog.RadioTwoBuilder(this)).setTextRes(new int[]{R.string.setting_phone_find_password, R.string.setting_phone_find_password_by_email}).setColorRes(new int[]{R.color.setting_color_first, R.color.setting_color_first}).setBackgroundRes(new int[]{R.drawable.find_pass_phone_selector, R.drawable.find_pass_email_selector}).setFirstListener(new RadioTwoDialog.OnRadioSelectListener() {
						@Override
						public void onSelected(MJDialog dialog, ETypeRadio radio) {
							NavigationManager.openFindPassUsePhone(ModifyPassActivity.this);
						}
					}).setSecondListener(new RadioTwoDialog.OnRadioSelectListener() {
						@Override
						public void onSelected(MJDialog dialog, ETypeRadio radio) {
							NavigationManager.openFindPassUseEmail(ModifyPassActivity.this);
						}
					}).setTitle(R.string.setting_phone_find_password_dialog).show();
				}
				break;
			}
		}

	}

	protected ModifyPasswordPresenter createModifyPresenter() {
		return new ModifyPasswordPresenter(this);
	}

	@Override
	public void showResetPassSuc() {

	}

	@Override
	public void updateUserPasswordSuccess(String passwordMD5) {
		ToastUtils.showShortToast("修改密码成功");
		finish();
	}

	/**
	 * Blanks the three error labels without changing their visibility.
	 */
	@Override
	public void clearErrorView() {
		errorOldPassText.setText("");
		errorNewPassText.setText("");
		errorNewPassAgainText.setText("");
	}

	@Override
	protected String getTitleText() {
		return "修改密码";
	}
}
