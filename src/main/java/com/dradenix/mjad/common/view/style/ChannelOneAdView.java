/*
 * Builds a channel-style feed ad with one large image. It inflates its layout and takes the
 * default width as viewWidth, so BigImageAdView scales the image height to that width, then finds
 * the views and binds.
 */
package com.dradenix.mjad.common.view.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;

public class ChannelOneAdView extends BigImageAdView {
	@Override
	public View buildView(AdCommon data) {
		return createFeedView(data);
	}

	public ChannelOneAdView(Context context) {
		super(context);
	}

	public View createFeedView(AdCommon adCommon) {
		// Views are found before bind so the image and label fields are set when the data is
		// bound.
		rootView = inflateLayout(R.layout.moji_ad_style_feed_channel_one);
		viewWidth = getDefaultWidth();
		findViews(rootView);
		bind(adCommon);
		return rootView;
	}

	@Override
	protected void findViews(View view) {
		titleView = (TextView) view.findViewById(R.id.tv_channel_ad_title);
		descView = (TextView) view.findViewById(R.id.tv_channel_ad_desc);
		adSignView = (ImageView) view.findViewById(R.id.iv_channel_ad_label);
		imageView = (ImageView) view.findViewById(R.id.iv_channel_ad_pic);
	}
}
