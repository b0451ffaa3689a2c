/*
 * Builds a channel-style feed ad with one small image. fixedHeight makes SmallImageAdView size
 * from viewHeight, and findViews gives the image view the same tile size as one image of the
 * three-image style.
 */
package com.dradenix.mjad.common.view.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.tool.DeviceUtil;

public class ChannelTwoAdView extends SmallImageAdView {
	@Override
	public View buildView(AdCommon data) {
		return createFeedView(data);
	}

	public ChannelTwoAdView(Context context) {
		super(context);
	}

	public View createFeedView(AdCommon adCommon) {
		rootView = inflateLayout(R.layout.moji_ad_style_feed_channel_two);
		fixedHeight = true;
		viewHeight = (int) dimensionOf(R.dimen.moji_ad_three_height);
		// prepareView and bind run only after the view fields are set.
		findViews(rootView);
		prepareView(adCommon);
		bind(adCommon);
		return rootView;
	}

	@Override
	protected void findViews(View view) {
		titleView = (TextView) view.findViewById(R.id.tv_channel_ad_title);
		descView = (TextView) view.findViewById(R.id.tv_ad_desc);
		adSignView = (ImageView) view.findViewById(R.id.iv_channel_ad_label);
		imageView = (ImageView) view.findViewById(R.id.iv_ad);
		int width = (DeviceUtil.getScreenWidth() - DeviceUtil.dpToPx(28.0F)) / 3;
		int height = width * 24 / 37;
		// Fresh RelativeLayout params replace the inflated ones, matching the cast that
		// SmallImageAdView's GIF path makes.
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
	}
}
