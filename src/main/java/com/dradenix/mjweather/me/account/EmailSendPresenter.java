/*
 * Sends a find-password email for an address and maps the server's reply onto the view. A reply of
 * "0" means success; any other reply is parsed as a number and translated by showErrorByCode into
 * a message.
 */
package com.dradenix.mjweather.me.account;

import com.dradenix.domain.api.UserApi;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.httpmodule.request.HttpCallback;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.account.view.SendEmailView;

public class EmailSendPresenter
						extends BaseAccountPresenter<UserApi,SendEmailView> {

	public EmailSendPresenter(SendEmailView view) {
		super(view);
	}

	@Override
	protected UserApi createApi() {
		return new UserApi();
	}

	/**
	 * Codes 30, 20, 2, 3 and 1 each get their own message; every other value, including the -1
	 * used for failures, shows the unknown-error message.
	 */
	public void showErrorByCode(int res) {
		switch (res) {
		case 30:
			view.onErrorShow(getStringById(R.string.account_illegal));
			break;
		case 20:
			view.onErrorShow(getStringById(R.string.error_server_exception));
			break;
		case 2:
			view.onErrorShow(getStringById(R.string.account_not_exist));
			break;
		case 3:
			view.onErrorShow(getStringById(R.string.account_repeat));
			break;
		case 1:
				view.onErrorShow("参数错误");
				break;
		default:
			view.onErrorShow(getStringById(R.string.unknow_exception));
			break;
		}
	}

	public void sendEmailCode(String email) {
		view.showLoading("请稍等...");
		try {
			api.sendFindPassEmail(email, new HttpCallback<String>() {
				@Override
				protected void onSuccess(String data) {
					handleEmailResult(data);
				}

				protected void handleEmailResult(String data) {
					view.hideLoading();
					if ("0".equals(data)) {
						view.sendEmailSuccess();
					} else {
						try {
							// A reply such as "3" shows the account_repeat message; a null or
							// non-numeric reply throws here and falls back to code -1.
							int res = Integer.parseInt(data);
							showErrorByCode(res);
						} catch (Exception e) {
							showErrorByCode(-1);
						}
					}
				}

				@Override
				protected void onFailure(int code, MJException e) {
					view.hideLoading();
					showErrorByCode(-1);
				}

			});
		} catch (MJIOException e) {
			handleError(e);
		}
	}

}
