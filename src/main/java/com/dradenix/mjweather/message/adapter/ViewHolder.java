/*
 * Holds a message row's child views. MsgAdapter fills it once when it inflates a row and reuses it
 * through the view tag, and its public fields are also handed to ItemBindListener.
 */
package com.dradenix.mjweather.message.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.imageview.RoundImageView;

public class ViewHolder {
    public TextView nameText;
    public TextView timeText;
    public TextView contentText;
    public TextView homePagerText;
    public RoundImageView headerImage;
    public LinearLayout pictureLayout;
    public ImageView pictureView;
    public ImageView bottomLine;
    public ImageView bottomLineLeft;
    public TextView forumNameText;
    public RelativeLayout marginTopLayout;

}
