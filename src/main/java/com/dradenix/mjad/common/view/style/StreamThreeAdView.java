/*
 * Builds a stream-style three-image feed ad. Unlike the channel variant, it sizes the three
 * wrapping layouts rather than the image views, each to a third of the screen width minus 28 dp at
 * a 37:24 ratio, and gives each a 4 dp right margin. fixedHeight and viewHeight are set before
 * findViews and binding, so ThreeImageAdView sizes each image from the fixed height.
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

public class StreamThreeAdView extends ThreeImageAdView {
	private View picLayout3;
	private View picLayout1;
	private View picLayout2;

	@Override
	public View buildView(AdCommon data) {
		return createFeedView(data);
	}

	public StreamThreeAdView(Context context) {
		super(context);
	}

	@Override
	protected void findViews(View view) {
		titleView = (TextView) view.findViewById(R.id.tv_title);
		descView = (TextView) view.findViewById(R.id.tv_desc);
		adSignView = (ImageView) view.findViewById(R.id.iv_stream_ad_label);
		picLayout1 = view.findViewById(R.id.rl_pic1);
		picLayout2 = view.findViewById(R.id.rl_pic2);
		picLayout3 = view.findViewById(R.id.rl_pic3);
		imageView1 = (ImageView) view.findViewById(R.id.iv_pic1);
		imageView2 = (ImageView) view.findViewById(R.id.iv_pic2);
		imageView3 = (ImageView) view.findViewById(R.id.iv_pic3);
		//三图平分屏幕宽度，宽高比 37:24
		int width = (DeviceUtil.getScreenWidth() - DeviceUtil.dpToPx(28.0F)) / 3;
		int height = width * 24 / 37;
		// Each layout keeps and edits its own params, so resizing one later leaves the others
		// alone.
		setPicLayoutSize(picLayout1, width, height);
		setPicLayoutSize(picLayout2, width, height);
		setPicLayoutSize(picLayout3, width, height);
	}

	public View createFeedView(AdCommon adCommon) {
		rootView = inflateLayout(R.layout.moji_ad_style_feed_stream_three);
		fixedHeight = true;
		viewHeight = (int) dimensionOf(R.dimen.moji_ad_three_height);
		findViews(rootView);
		prepareView(adCommon);
		bind(adCommon);
		return rootView;
	}

	/**
	 * Edits the existing params in place. A null view or null params leaves the view untouched,
	 * and the cast requires RelativeLayout params.
	 */
	private void setPicLayoutSize(View view, int width, int height) {
		if (view != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
			if (layoutParams != null) {
				layoutParams.width = width;
				layoutParams.height = height;
				layoutParams.setMargins(0, 0, DeviceUtil.dpToPx(4.0F), 0);
				view.setLayoutParams(layoutParams);
			}
		}
	}
}
