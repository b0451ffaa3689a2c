package com.dradenix.mjweather.feed.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Lays out the pages of a RecyclerViewPager in a row, each one as wide as the pager.
 */
public class PagerLayoutManager extends LinearLayoutManager {

    public PagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
