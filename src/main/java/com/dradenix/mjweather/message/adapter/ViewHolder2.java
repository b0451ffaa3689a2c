/*
 * Caches one list row's child views so getView looks them up once per inflated row; views missing
 * from a layout stay null.
 */
package com.dradenix.mjweather.message.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.imageview.RoundImageView;

public class ViewHolder2 {
    RoundImageView faceView;
    TextView timeView;
    TextView titleView;
    TextView detailView;
    TextView contentView;
    ImageView pictureView;
    LinearLayout bottomDetailLayout;
    LinearLayout checkDetailLayout;
    LinearLayout topLayout;
}
