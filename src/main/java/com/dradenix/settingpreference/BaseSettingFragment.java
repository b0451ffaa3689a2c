/*
 * Hosts a preference screen inside a custom layout with an optional title bar, with subclasses
 * supplying the preference XML and the title text. onCreate adds the preferences from the resource
 * and then calls initPreferences. onCreateView inflates the layout, sets up the title bar and
 * hands the list view to subclass hooks in a fixed order: onSetupView, onPrepareListView,
 * onBindListView, then onAfterViewSetup. onResume and onPause start and end an analytics page
 * named after the runtime subclass.
 */
package com.dradenix.settingpreference;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.log.Logger;
import com.dradenix.widget.R;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseSettingFragment extends PreferenceFragment {
    private MJTitleBar titleBar;
    private ListView listView;

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same runtime simple name as onResume, so each start and end pair refers to the
        // same page for each concrete subclass.
        MobclickAgent.onPageEnd(getClass().getSimpleName());//uem统计
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());//uem统计

        //辅助查看当前Fragment所对应的源文件
        Logger.debug("View-current", "current view is (" + getClass().getSimpleName() + ".java:1) click me for jump source file.");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(getPreferenceXmlRes());
        initPreferences();
    }

    /**
     * Resource id handed to addPreferencesFromResource in onCreate; it is read before
     * initPreferences runs.
     */
    protected abstract int getPreferenceXmlRes();

    /**
     * Runs right after the preferences are added, so findPreference works here.
     */
    protected void initPreferences() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's own layout_ attributes from the XML are not
        // applied at this point.
        View contentView = inflater.inflate(R.layout.setting_custom_layout, null);
        titleBar = (MJTitleBar) contentView.findViewById(R.id.mj_title_bar);

        if (shouldShowTitleBar()) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setTitleText(getTitleText());
        } else {
            titleBar.setVisibility(View.GONE);
        }

        // PreferenceFragment binds its preferences to the ListView with android.R.id.list, so the
        // layout must contain a view with that id.
        listView = (ListView) contentView.findViewById(android.R.id.list);

        // These hooks run on every view creation, and titleBar and listView are already assigned
        // before the first one is called.
        onSetupView();
        onPrepareListView(listView);
        onBindListView(listView);
        onAfterViewSetup();

        return contentView;
    }

    /**
     * 在 onBindListView 之后
     */
    protected void onAfterViewSetup() {

    }

    protected void onSetupView() {

    }

    protected boolean shouldShowTitleBar() {
        return true;
    }

    protected abstract String getTitleText();

    protected void onBindListView(ListView listView) {

    }

    protected void onPrepareListView(ListView listView) {

    }

    /**
     * Null until onCreateView has run.
     */
    public MJTitleBar getTitleBar() {
        return titleBar;
    }
}
