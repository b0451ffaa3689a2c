package com.dradenix.novice.tutorial.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TutorialPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = null;

    public TutorialPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    // The pages are rebuilt when the partner apps arrive: a page is found again by its own id, not
    // by its position, so the app page is not replaced by the fragment that stood there before.
    @Override
    public long getItemId(int position) {
        return fragments.get(position).hashCode();
    }

}
