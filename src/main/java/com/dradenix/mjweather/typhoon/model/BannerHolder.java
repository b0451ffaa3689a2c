package com.dradenix.mjweather.typhoon.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the banner views and the reusable feed item views of the news card.
 */
public class BannerHolder{
    /**
     * Filled once by NewsView.bindViews.
     */
    public RelativeLayout bannerLayout;
    public ImageView bannerImage;
    public TextView titleText;
    public TextView praiseCount;
    public TextView commentCount;
    public LinearLayout contentLayout;
    /**
     * Cached row views. The entry at index i - 1 serves feed_list index i, and entries are reused
     * across binds.
     */
    public List<View> itemViews = new ArrayList<>();
}
