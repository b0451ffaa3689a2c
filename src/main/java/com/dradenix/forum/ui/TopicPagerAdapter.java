package com.dradenix.forum.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.q;
import android.support.v4.app.t;
import android.util.SparseArray;

/**
 * Pages are keyed by position in a SparseArray of fragments.
 */
public class TopicPagerAdapter extends t {
    private final SparseArray<TopicListFragment2> fragments;

    public TopicPagerAdapter(q fragmentManager, SparseArray<TopicListFragment2> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        // Looked up by key, so keys must run 0 to size minus 1; a missing key returns null.
        return this.fragments.get(position);
    }

    @Override
    public int b() {
        return this.fragments.size();
    }
}
