/*
 * Shows the signed-in user's account settings: a bound phone, a bound email, a password entry, a
 * safety-level category and a logout item. On creation it looks up the preferences, asks the
 * AccountTypePresenter to show the account type and registers on the event bus. The presenter
 * answers through showUserInfo and setSelectedIndex, which fill the rows. A row's title then tells
 * onPreferenceClick which screen to open. Logout is confirmed in a dialog, clears local account
 * state and closes the activity. A bus UpdateEvent makes the presenter start again, which reloads
 * the rows.
 */
package com.dradenix.mjweather.setting.fragment;

import android.os.Bundle;
import android.preference.Preference;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.account.session.UserInfo;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.bus.BusManager;
import com.dradenix.bus.event.BusEvents;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.setting.presenter.AccountTypePresenter;
import com.dradenix.mjweather.setting.view.SettingProgressView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.push.info.ClientIdUploader;
import com.dradenix.settingpreference.pref.MJPreferenceCategoryWithSafeLevel;
import com.dradenix.settingpreference.pref.MJPreferenceWithCenterText;
import com.dradenix.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.sharemanager.LoginManager;
import com.dradenix.sharemanager.ShareUtils.AccessTokenStore;
import com.dradenix.sharemanager.callback.LoginResultListener;
import com.dradenix.sharemanager.sharedata.LoginUserInfo;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;

public class AccountManageFragment extends BaseAccountFragment implements SettingProgressView {
    /**
     * These fields stay null until findPreferences runs in onCreate. They are bound to keys in
     * R.xml.setting_account, and each cast must match the preference type declared in that layout.
     */
    MJPreferenceWithValue bindPhonePref;
    MJPreferenceWithValue bindEmailPref;
    MJPreferenceWithValue passwordPref;
    MJPreferenceWithCenterText logoutPref;
    MJPreferenceCategoryWithSafeLevel safeLevelCategory;
    private LoginManager loginManager;
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.setting_item_account_manage);
    }

    @Override
    protected int getLayoutResId() {
        return R.xml.setting_account;
    }

    /**
     * createPresenter delegates here. Whatever this returns must be an AccountTypePresenter,
     * because the code below casts getPresenter() to that type.
     */
    protected AccountTypePresenter newPresenter() {
        return new AccountTypePresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences are looked up before the presenter is asked for the account type, because
        // the view callbacks in this class write straight into these fields.
        findPreferences();
        ((AccountTypePresenter) getPresenter()).showAccountType();
        // The login listener ignores every result.
        loginManager = new LoginManager(getActivity(), new LoginResultListener() {
            @Override
            public void onLoginResult(boolean toLogin, String channel, LoginUserInfo loginUserInfo) {
            }
        });

        // bus register
        BusManager.getInstance().register(this);
    }

    private void findPreferences() {
        bindPhonePref = (MJPreferenceWithValue) findPreference("pref_key_setting_account_bind_phone");
        bindEmailPref = (MJPreferenceWithValue) findPreference("pref_key_setting_account_bind_email");
        passwordPref = (MJPreferenceWithValue) findPreference("pref_key_setting_account_password");
        logoutPref = (MJPreferenceWithCenterText) findPreference("pref_key_setting_account_logout");
        safeLevelCategory = (MJPreferenceCategoryWithSafeLevel) findPreference("pref_key_setting_account_safe_level");
    }

    @Override
    protected void onAfterViewSetup() {
        super.onAfterViewSetup();
        // Relies on findPreferences having run in onCreate. The fragment itself handles every
        // click.
        bindPhonePref.setOnPreferenceClickListener(this);
        bindEmailPref.setOnPreferenceClickListener(this);
        passwordPref.setOnPreferenceClickListener(this);
        logoutPref.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "pref_key_setting_account_bind_phone":
                EventManager.getInstance().logEvent(EVENT_TAG.ME_ACCOUNT_PHONE);

                // The title doubles as the bound state and is set by showUserInfo. When it reads
                // "has bind phone", the row value holds the number, which the detail screen
                // receives; otherwise the bind screen opens.
                if (preference.getTitle().toString().equals(getString(R.string.setting_account_value_has_bind_phone))) {
                    NavigationManager.openBindMobileDetail(getActivity(), bindPhonePref.getValue().toString());

                } else {
                    NavigationManager.openBindMobile(getActivity());
                }
                break;
            case "pref_key_setting_account_bind_email":
                EventManager.getInstance().logEvent(EVENT_TAG.ME_ACCOUNT_EMAIL);
                // Same rule as the phone row: the "has bind email" title means the value holds the
                // address to update.
                if (preference.getTitle().toString().equals(getString(R.string.setting_account_value_has_bind_email))) {
                    NavigationManager.openUpdateEmail(getActivity(), bindEmailPref.getValue().toString());
                } else {
                    NavigationManager.openBindEmail(getActivity());
                }
                break;
            case "pref_key_setting_account_password":
                EventManager.getInstance().logEvent(EVENT_TAG.ME_ACCOUNT_CHANGEPSD);
                // Opened with both extra arguments null.
                NavigationManager.openModifyPass(getActivity(), null, null);
                break;
            case "pref_key_setting_account_logout":
                EventManager.getInstance().logEvent(EVENT_TAG.ME_ACCOUNT_EXIT);
                new ConfirmDialogBuilder.BasicBuilder(getActivity())
                        .setTitle(R.string.hint)
                        .setContent(R.string.dialog_point_exit_login)
                        .setPositiveText(R.string.action_exit_app)
                        .setNegativeText(R.string.cancel)
                        .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                            @Override
                            public void onClick(MJDialog dialog, ETypeAction which) {
                                // Steps run in this order: post the named logout event, sign off
                                // analytics, clear stored third-party tokens, log out the account,
                                // clear the credit task cache, upload the client id with the
                                // current city id, then finish the activity.
                                BusManager.getInstance().postNamed("eventLogoutSuccess", new BusEvents.NoticeEvent(new BusEvents.MessageEvent("")));
                                //友盟统计登出
                                MobclickAgent.onProfileSignOff();
                                //清除第三方平台授权信息
                                new AccessTokenStore(AppContext.getContext())
                                        .clear();
                                AccountProvider.getInstance().logout(getActivity());        // 账号信息清除
                                CreditTaskHelper.clearTaskCache(getActivity());
                                new ClientIdUploader().upload(AreaManager.resolveCurrentCityId(AppContext.getContext()));
                                getActivity().finish();

                            }
                        })
                        .create()
                        .show();
                break;
        }
        // Every key, including ones not matched above, still reaches the base handler, whose
        // return value becomes the result.
        return super.onPreferenceClick(preference);
    }


    @Override
    public void showUserInfo(UserInfo userInfo) {
        super.showUserInfo(userInfo);
        // Example: mobile "138…" sets that number as the value and the "has bind" title. A null or
        // empty mobile sets the empty string and the "bind" title, which onPreferenceClick reads
        // to choose a screen.
        if (!CommonUtils.isEmptyOrNull(userInfo.mobile)) {
            bindPhonePref.setValue(userInfo.mobile);
            bindPhonePref.setTitle(R.string.setting_account_value_has_bind_phone);
        } else {
            bindPhonePref.setValue(getString(R.string.empty));
            bindPhonePref.setTitle(R.string.setting_account_value_bind_phone);
        }
        if (!CommonUtils.isEmptyOrNull(userInfo.email)) {
            bindEmailPref.setValue(userInfo.email);
            bindEmailPref.setTitle(R.string.setting_account_value_has_bind_email);
        } else {
            bindEmailPref.setValue(getString(R.string.empty));
            bindEmailPref.setTitle(R.string.setting_account_value_bind_email);
        }
        // When removeField returns false the row shows the "modify" action. When it returns true
        // the password row is taken out of the safety-level category.
        if (!((AccountTypePresenter) getPresenter()).removeField(userInfo.password)) {
            passwordPref.setValue(getMJContext().getString(R.string.action_modify));
        } else {
            safeLevelCategory.removePreference(passwordPref);
        }
    }

    @Override
    public void setSelectedIndex(int idx) {
        // The presenter's index is passed straight through as the category's safe level.
        safeLevelCategory.setSafeLevel(idx);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusManager.getInstance().unregister(this);
    }

    /**
     * 绑定手机消息订阅
     */
    @Subscribe
    public void eventUpdateBindPhoneSuccess(BusEvents.UpdateEvent event) {
        // Any UpdateEvent restarts the presenter so the rows are reloaded from fresh account data.
        AccountTypePresenter presenter = (AccountTypePresenter) getPresenter();
        presenter.onStart();
    }
}
