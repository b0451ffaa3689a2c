/*
 * Plain set of views for a simple row: a container, an icon and three text fields.
 */
package com.dradenix.mjweather.weather.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleItemHolder {
    public LinearLayout container;
    public ImageView icon;
    public TextView titleText;
    public TextView subtitleText;
    public TextView valueText;
}
