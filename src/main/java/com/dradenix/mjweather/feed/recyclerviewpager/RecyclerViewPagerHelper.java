package com.dradenix.mjweather.feed.recyclerviewpager;

import android.view.View;

public class RecyclerViewPagerHelper {

    /** The view of the page at that position, or null while it is not laid out. */
    public static View getPageView(RecyclerViewPager pager, int position) {
        return pager.getLayoutManager() == null ? null : pager.getLayoutManager().findViewByPosition(position);
    }
}
