/*
 * Supplies a pager with two fixed pages, created once in the constructor: the forum page at index
 * 0 and the group grid at index 1.
 */
package com.dradenix.forum.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

public class ForumPagerAdapter extends FragmentPagerAdapter {
    /**
     * getCount returns this map's size, so every page added here needs a consecutive index
     * starting from 0.
     */
    private final SparseArray<Fragment> fragments=new SparseArray<Fragment>();
    public ForumPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.put(0,new ForumFragment());
        fragments.put(1,new CoterieListFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
