/*
 * Supplies the base account fragment with an AccountPresenter, the setting_person_info_supplement
 * preference layout and a title, and logs a back-click event each time the page pauses.
 */
package com.dradenix.mjweather.setting.fragment;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.setting.presenter.AccountPresenter;
import com.dradenix.mjweather.setting.view.SettingPageView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

/**
 * Personal info settings page backed by AccountPresenter. Its title comes from getPageTitle, so
 * subclasses can replace only the title.
 */
public class PersonInfoFragment extends BaseAccountFragment implements SettingPageView {
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected String getTitleText() {
        return getPageTitle();
    }

    @Override
    protected int getLayoutResId() {
        return R.xml.setting_person_info_supplement;
    }

    protected String getPageTitle() {
        return getString(R.string.title_person_info);
    }

    /**
     * Hook for subclasses; AddPersonInfoFragment casts getPresenter() to AccountPresenter, so an
     * override must keep that type.
     */
    protected AccountPresenter newPresenter() {
        return new AccountPresenter<>(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logged on every pause, so leaving the app from this page counts as well as pressing
        // back.
        EventManager.getInstance().logEvent(EVENT_TAG.INF_BACK_CLICK);
    }
}
