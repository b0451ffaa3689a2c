/*
 * References to the subviews of a normal news card; ViewCache fills them when it inflates the card
 * and stores this holder as its tag.
 */
package com.dradenix.mjweather.feed.cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NormalNewsHolder {
	public TextView more;
	public View contentLayout;
	public TextView title;
	public ImageView banner;
	public TextView source;
	public TextView label;
	public TextView comment;
}
