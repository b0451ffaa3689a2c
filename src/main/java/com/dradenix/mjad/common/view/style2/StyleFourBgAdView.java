/*
 * Builds the style-four feed ad as an image ad with a background, on the same layout as the plain
 * style four. buildView sizes it to the screen width less both margins, looks up every child
 * including the outer layout and the description container, applies the background from the ad
 * data, and then binds.
 */
package com.dradenix.mjad.common.view.style2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.base.ImageAdView;
import com.dradenix.tool.DeviceUtil;

/**
 * 带背景的 流广告 样式四
 */
public class StyleFourBgAdView extends ImageAdView {
    public StyleFourBgAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view) {
        // The outer layout is stored as backgroundView. buildView calls applyBackground only after
        // this assignment.
        backgroundView = (RelativeLayout) view.findViewById(R.id.rl_moji_ad);
        signView = (ImageView) view.findViewById(R.id.iv_moji_ad_icon);
        imageView = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
        container = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
        titleView = (TextView) view.findViewById(R.id.tv_moji_ad_title);
        descView = (TextView) view.findViewById(R.id.tv_moji_ad_content);
        closeButton = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
        descContainer = (RelativeLayout) view.findViewById(R.id.rl_content_bg);
    }

    @Override
    public View buildView(AdCommon adCommon) {
        rootView = inflateLayout(R.layout.moji_ad_style_four);
        float margin = DeviceUtil.getDimension(R.dimen.moji_ad_margin_left);
        // The 2f factor covers the left and right margins. A 720 px screen with a 16 px margin
        // gives 688.
        targetWidth = (int) (DeviceUtil.getScreenWidth() - margin * 2f);
        bindView(rootView);
        applyBackground(adCommon);
        bind(adCommon);
        return rootView;
    }
}
