/*
 * Plain field container for the views of one avatar shop list item: image, title, subtitle, count
 * and price texts, status text, a donut download-progress ring and its container, check, lock,
 * more and badge icons, a corner tag and the root layout.
 */
package com.dradenix.mjweather.assshop.data.holder;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.circleprogress.DonutProgress;
import com.dradenix.mjweather.assshop.view.TopRightTextView;

/**
 * 头像shop view holder
 */
public class ViewHolder {

    public ImageView avatarImage;
    public TextView titleText;
    public TextView subtitleText;
    public TextView countText;
    public FrameLayout progressContainer;
    public DonutProgress downloadProgress;
    public TextView statusText;
    public ImageView checkImage;
    public ImageView lockImage;
    public ImageView moreImage;
    public TopRightTextView cornerTag;
    public TextView priceText;
    public ImageView badgeImage;

    public RelativeLayout rootLayout;

}
