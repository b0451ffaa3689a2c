/*
 * Builds a stream-style feed ad with one large image. It follows the same inflate, width, find and
 * bind sequence as the channel variant, with its own layout and view ids.
 */
package com.dradenix.mjad.common.view.style;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;

public class StreamOneAdView extends BigImageAdView {
	@Override
	public View buildView(AdCommon data) {
		return createFeedView(data);
	}

	public StreamOneAdView(Context context) {
		super(context);
	}

	@Override
	protected void findViews(View view) {
		titleView = (TextView) view.findViewById(R.id.tv_title);
		descView = (TextView) view.findViewById(R.id.tv_desc);
		adSignView = (ImageView) view.findViewById(R.id.iv_stream_ad_label);
		imageView = (ImageView) view.findViewById(R.id.iv_banner);
	}

	public View createFeedView(AdCommon adCommon) {
		rootView = inflateLayout(R.layout.moji_ad_style_feed_stream_one);
		// viewWidth is set before bind so the image height can be scaled to it when fixedHeight is
		// not set.
		viewWidth = getDefaultWidth();
		findViews(rootView);
		bind(adCommon);
		return rootView;
	}
}
