/*
 * Adds no behaviour of its own: it passes the SettingView straight to AccountSettingPresenter.
 */
package com.dradenix.mjweather.setting.presenter;

import com.dradenix.mjweather.setting.view.SettingView;

public class AccountPresenter<IAccountInfoListView>
		extends AccountSettingPresenter {
	public AccountPresenter(SettingView view) {
		super(view);
	}
}
