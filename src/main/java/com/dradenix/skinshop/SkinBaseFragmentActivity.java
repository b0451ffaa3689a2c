/*
 * Base activity for the skin shop screens, running a fixed setup sequence in onCreate. It first
 * switches the application resources to the locale chosen in UnitPreferences, then calls the
 * subclass hooks for window, pre-init, title, views, listeners and other setup in that order.
 * Last, it sets a translucent status bar when DeviceUtil asks for one. initTitleBar fills the
 * shared titleBar field from the current layout.
 */
package com.dradenix.skinshop;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dradenix.base.MJActivity;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.preferences.units.ELanguage;
import com.dradenix.tool.preferences.units.UnitPreferences;

import java.util.Locale;

public abstract class SkinBaseFragmentActivity extends MJActivity {
    protected MJTitleBar titleBar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ELanguage eLanguage = UnitPreferences.getInstance().getLanguage();
        boolean localeApplied = isLocaleApplied(eLanguage);
        if (!localeApplied) {
            applyLocale(null, eLanguage.getLocale());//国际化处理
        }
        // Order matters: subclasses call setContentView in initWindow, and initTitle then
        // looks up the title bar in that layout.
        initWindow();
        // onPreInit may finish the activity; the check below then skips every remaining setup
        // step.
        onPreInit();
        if (isFinishing()) {
            return;
        }
        initTitle();
        initView();
        initListeners();
        initOthers();
        applyTranslucentStatus();//沉浸式状态栏
    }

    protected abstract void initWindow();

    protected abstract void initView();

    protected abstract void initListeners();

    protected abstract void initOthers();

    /**
     * Compares against the application context's resources, not this activity's.
     */
    private boolean isLocaleApplied(ELanguage language) {
        return AppContext.getContext().getResources().getConfiguration().locale.equals(language.getLocale());
    }

    private void applyLocale(Configuration config, Locale language) {
        if (language == null) return;
        Resources resources = AppContext.getContext().getResources();
        if (resources == null) return;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // With a null config, the current configuration is changed in place and then pushed back
        // through updateConfiguration.
        if (config == null) {
            config = resources.getConfiguration();
        }
        config.locale = language;
        resources.updateConfiguration(config, metrics);
    }

    private void applyTranslucentStatus() {
        if (DeviceUtil.isTranslucentStatusBar()) {//是否为透明的状态栏（沉浸式）
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void onPreInit() {

    }

    protected void initTitle() {

    }

    protected void initTitleBar() {
        // findViewById gives null unless the layout set in initWindow contains this id, so call
        // this only after setContentView.
        titleBar = (MJTitleBar) findViewById(R.id.feed_back_title_bar);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onStop() {
        super.onStop();
    }
}
