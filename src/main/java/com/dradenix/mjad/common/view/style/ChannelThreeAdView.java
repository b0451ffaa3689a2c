/*
 * Builds a channel-style feed ad with three images sharing a fixed height, so ThreeImageAdView
 * derives each image's width from viewHeight and the image's ratio.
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

public class ChannelThreeAdView extends ThreeImageAdView {
	@Override
	public View buildView(AdCommon data) {
		return createFeedView(data);
	}

	public ChannelThreeAdView(Context context) {
		super(context);
	}

	public View createFeedView(AdCommon adCommon) {
		rootView = inflateLayout(R.layout.moji_ad_style_feed_channel_three);
		// With fixedHeight set, sizing starts from viewHeight, which is set next from a dimension
		// resource.
		fixedHeight = true;
		viewHeight = (int) dimensionOf(R.dimen.moji_ad_three_height);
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
		imageView1 = (ImageView) view.findViewById(R.id.iv_ad1);
		imageView2 = (ImageView) view.findViewById(R.id.iv_ad2);
		imageView3 = (ImageView) view.findViewById(R.id.iv_ad3);
		//三图平分屏幕宽度，宽高比 37:24
		int width = (DeviceUtil.getScreenWidth() - DeviceUtil.dpToPx(28.0F)) / 3;
		// Example: a 1080 px screen at 3 px per dp gives (1080 − 84) / 3 = 332 px wide and 332 ×
		// 24 / 37 = 215 px high, both in integer arithmetic.
		int height = width * 24 / 37;
		// One params object is shared by all three views, so a later change to its width or height
		// resizes all three.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.setMargins(0, 0, DeviceUtil.dpToPx(4.0F), 0);
		imageView1.setLayoutParams(params);
		imageView2.setLayoutParams(params);
		imageView3.setLayoutParams(params);
	}
}
