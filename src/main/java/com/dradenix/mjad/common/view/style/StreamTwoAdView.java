/*
 * Builds a stream-style feed ad with one small image inside a banner layout sized like one
 * three-image tile. With fixedHeight set, SmallImageAdView sizes the image from viewHeight.
 */
package com.dradenix.mjad.common.view.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.tool.DeviceUtil;

public class StreamTwoAdView extends SmallImageAdView {
	private View bannerLayout;

	@Override
	public View buildView(AdCommon data) {
		return createFeedView(data);
	}

	public StreamTwoAdView(Context context) {
		super(context);
	}

	@Override
	protected void findViews(View view) {
		titleView = (TextView) view.findViewById(R.id.tv_title);
		descView = (TextView) view.findViewById(R.id.tv_desc);
		adSignView = (ImageView) view.findViewById(R.id.iv_stream_ad_label);
		bannerLayout = view.findViewById(R.id.rl_banner);
		imageView = (ImageView) view.findViewById(R.id.iv_banner);
		int width = (DeviceUtil.getScreenWidth() - DeviceUtil.dpToPx(28.0F)) / 3;
		int height = width * 24 / 37;
		// The banner gets new LinearLayout params in place of its inflated ones. The image view
		// inside keeps its inflated params, which SmallImageAdView's GIF path casts to
		// RelativeLayout params.
		bannerLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

	public View createFeedView(AdCommon adCommon) {
		rootView = inflateLayout(R.layout.moji_ad_style_feed_stream_two);
		fixedHeight = true;
		viewHeight = (int) dimensionOf(R.dimen.moji_ad_three_height);
		findViews(rootView);
		prepareView(adCommon);
		bind(adCommon);
		return rootView;
	}
}
