/*
 * Plain set of views for one detail row: a container, an icon and four text fields, filled in by
 * whoever inflates the row.
 */
package com.dradenix.mjweather.weather.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DetailItemHolder {
    public LinearLayout container;
    public ImageView icon;
    public TextView titleText;
    public TextView extraText;
    public TextView valueText;
    public TextView subtitleText;
}
