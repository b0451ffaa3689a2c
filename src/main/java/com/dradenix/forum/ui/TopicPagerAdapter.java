/*
 * Pager adapter that looks up each page in a SparseArray of TopicListFragment2 using the position
 * as the key. The page count is the array size, so keys should run from 0 to size minus 1.
 */
package com.dradenix.forum.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

public class TopicPagerAdapter extends FragmentPagerAdapter {
    private final SparseArray<TopicListFragment2> fragments;

    public TopicPagerAdapter(FragmentManager fragmentManager, SparseArray<TopicListFragment2> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
