/*
 * Builds a feed-stream ad on the CrystalAdView base, with a banner that spans the screen less a
 * margin on each side. Its layout uses its own view ids, so bindView maps them onto the shared
 * base fields and keeps the ad-label image in a field of its own.
 */
package com.dradenix.mjad.common.view.style2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.base.CrystalAdView;
import com.dradenix.tool.DeviceUtil;

/**
 * 信息流广告
 */
public class FeedStreamOneAdView extends CrystalAdView {

    /**
     * This is the label image in the feed layout. It is assigned in bindView and read nowhere else
     * in this class.
     */
    private ImageView labelImage;

    public FeedStreamOneAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        descView = (TextView) view.findViewById(R.id.tv_desc);
        labelImage = (ImageView) view.findViewById(R.id.iv_stream_ad_label);
        container = (RelativeLayout) view.findViewById(R.id.rl_banner);
        imageView = (ImageView) view.findViewById(R.id.iv_banner);
    }

    @Override
    public View buildView(AdCommon adCommon) {
        rootView = inflateLayout(R.layout.moji_ad_style_feed_stream_one);
        float margin = DeviceUtil.getDimension(R.dimen.moji_ad_margin_left);
        // The margin applies to both sides, so a 1080 px screen with a 24 px margin gives 1080 -
        // 48 = 1032.
        targetWidth = (int) (DeviceUtil.getScreenWidth() - margin * 2.0F);
        bindView(rootView);
        bind(adCommon);
        return rootView;
    }
}
