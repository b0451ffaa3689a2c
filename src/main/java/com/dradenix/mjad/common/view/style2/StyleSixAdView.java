/*
 * Builds the style-six feed ad as an image ad with a background, sized to the screen width less a
 * margin on each side. buildView inflates the layout, sets targetWidth, looks up the outer layout
 * and content views, applies the background from the ad data, and finally binds the ad.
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
 * 带背景的 流动广告 样式六
 */

public class StyleSixAdView extends ImageAdView {
    public StyleSixAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view) {
        // No sign icon is looked up for this style. The outer layout becomes backgroundView for
        // applyBackground.
        backgroundView = (RelativeLayout) view.findViewById(R.id.rl_moji_ad);
        imageView = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
        container = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
        titleView = (TextView) view.findViewById(R.id.tv_moji_ad_title);
        descView = (TextView) view.findViewById(R.id.tv_moji_ad_content);
        closeButton = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
    }

    @Override
    public View buildView(AdCommon adCommon) {
        rootView = inflateLayout(R.layout.moji_ad_style_six);
        float margin = DeviceUtil.getDimension(R.dimen.moji_ad_margin_left);
        // For example, a 1080 px screen with a 24 px margin gives 1080 - 48 = 1032 px.
        targetWidth = (int) (DeviceUtil.getScreenWidth() - margin * 2.0F);
        bindView(rootView);
        applyBackground(adCommon);
        bind(adCommon);
        return rootView;
    }
}
