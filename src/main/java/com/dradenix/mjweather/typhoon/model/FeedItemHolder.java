/*
 * Fields are filled by BasePresenter.inflateFeedItem and stored as the row's tag, then read back
 * by bindFeedItem.
 */
package com.dradenix.mjweather.typhoon.model;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 用来作为一个列表作为ViewTag,方便重用
 */

public class FeedItemHolder {
    public LinearLayout rootLayout;
    public ImageView picView;
    public TextView titleView;
    public TextView sourceView;
    public TextView timeView;
}
