/*
 * References to the subviews of one stream card, filled by ViewCache and stored as the card's tag.
 * The list-prefixed and stream-prefixed fields are looked up from two different sets of ids, and
 * the single-image and triple-image containers are kept as separate fields.
 */
package com.dradenix.mjweather.feed.cache;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class StreamCardHolder {
	public View singleImageLayout;
	public View tripleImageLayout;
	public TextView listTitle;
	public ImageView listPic1;
	public ImageView listPic2;
	public ImageView listPic3;
	public TextView listSource;
	public TextView listLabel;
	public TextView listComment;
	public TextView streamTitle;
	public ImageView streamPic;
	public TextView streamSource;
	public TextView streamLabel;
	public TextView streamComment;
}
