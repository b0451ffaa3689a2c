/*
 * Hosts FavoriteListFragment in fl_container under a title bar set to the collect title.
 */
package com.dradenix.mjweather.me.activity;

import android.os.Bundle;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.base.FavoriteListFragment;
import com.dradenix.titlebar.MJTitleBar;

/**
 * The user's favourite forum topics (FavoriteListFragment), opened from the home page.
 */
public class MyCollectActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_fragment);
        ((MJTitleBar) findViewById(R.id.mj_title_bar)).setTitleText(R.string.collect);
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the earlier one, and adding again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new FavoriteListFragment()).commit();
        }
    }
}
