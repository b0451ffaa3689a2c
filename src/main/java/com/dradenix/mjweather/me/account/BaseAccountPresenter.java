/*
 * Holds the checks and helpers shared by the account presenters: phone and email validation,
 * password hashing, reading string extras from an Intent, and storing or reading the session and
 * SNS ids through ProcessPrefer. Phone checks report through toasts, while email checks report
 * through the view's onErrorShow. Subclasses supply the API and view types through the generic
 * parameters.
 */
package com.dradenix.mjweather.me.account;

import android.content.Intent;
import android.text.TextUtils;

import com.dradenix.domain.entity.LoginResultEntity;
import com.dradenix.httpmodule.HttpRequestBase;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.account.view.BaseAccountView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.Md5Utils;
import com.dradenix.tool.PhoneUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.preferences.ProcessPrefer;

import java.util.regex.Pattern;

public abstract class BaseAccountPresenter<A extends HttpRequestBase, V extends BaseAccountView>
		extends BasePresenter<A, V> {

	/**
	 * Used only by getSessionId; saveLoginResult writes through its own new ProcessPrefer.
	 */
	private ProcessPrefer processPrefer;

	public BaseAccountPresenter(V v) {
		super(v);
		processPrefer = new ProcessPrefer();
	}

	/**
	 *
	 * 保存成功登录的账号
	 */
	protected void saveLoginResult(LoginResultEntity login) {
		ProcessPrefer p = new ProcessPrefer();
		// Ids that CommonUtils.isEmptyOrNull reports as empty are written as empty strings rather
		// than skipped.
		p.setSessionId(CommonUtils.isEmptyOrNull(login.session_id) ? "" : login.session_id);
		p.setSnsId(CommonUtils.isEmptyOrNull(login.sns_id) ? "" : login.sns_id);
	}
	public boolean checkPhoneNumber(String username) {
		boolean isRight;
		// The network is checked first, so when offline the network toast appears even if the
		// number is empty or malformed.
		if (!DeviceUtil.isNetworkConnected()) {
			ToastUtils.showShortToast(resolveString(R.string.network_exception));
			isRight = false;
		} else if (TextUtils.isEmpty(username)) {
			ToastUtils.showShortToast(resolveString(R.string.phone_not_null));
			isRight = false;
		} else if (!PhoneUtil.isValidPhone(username)) {
			ToastUtils.showShortToast(resolveString(R.string.account_not_norm_phone_num));
			isRight = false;
		} else {
			isRight = true;
		}

		return isRight;
	}

	public boolean checkEmail(String email) {
		String RegEx = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(RegEx);

		if (TextUtils.isEmpty(email)) {
			view.onErrorShow(getStringById(R.string.account_null));
			return false;
		} else if (!p.matcher(email).matches()) {
			view.onErrorShow(getStringById(R.string.account_mail_register_account_norm));
			return false;
		}

		return true;
	}

	private String resolveString(int res) {
		return getContext().getString(res);
	}

	public String getMobileFromIntent(Intent it) {
		return getIntentExtra(it, "mobile");
	}

	public String getSnsCodeFromIntent(Intent it) {
		return getIntentExtra(it, "sns_code");
	}

	public String getEmailFromIntent(Intent it) {
		return getIntentExtra(it, "email");
	}

	/**
	 * 密码进行哈希处理
	 */
	public final String hashAccount(String account){
		// MD5 of the input with a fixed suffix appended; it is final so every subclass hashes
		// passwords the same way before sending them.
		return Md5Utils.md5(account + "_SALT_PLACEHOLDER");
	}

	protected final String getStringById(int strId) {
		return getContext().getString(strId);
	}

	private String getIntentExtra(Intent it, String name) {
		String result = null;
		if (it != null && it.hasExtra(name)) {
			result = it.getStringExtra(name);
		}

		return result;
	}

	public String getSessionId() {
		return processPrefer.getSessionId();
	}
}
