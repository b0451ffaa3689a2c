package com.dradenix.forum.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the forum home (topics, coteries).
 */
public class PostViewPager extends ViewPager {
    public PostViewPager(Context context) {
        super(context);
    }

    public PostViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
