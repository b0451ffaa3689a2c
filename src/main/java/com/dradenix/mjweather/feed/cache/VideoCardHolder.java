/*
 * References to the subviews of a video card; ViewCache fills them when it inflates the card and
 * stores this holder as its tag.
 */
package com.dradenix.mjweather.feed.cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class VideoCardHolder {
	public TextView title;
	public View bannerLayout;
	public ImageView banner;
	public TextView source;
	public TextView label;
	public TextView comment;
}
