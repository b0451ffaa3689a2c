/*
 * Builds the style-three image ad with a background and fits its picture to a fixed height.
 * buildView inflates the layout, sets fitByWidth and targetHeight, looks up the children including
 * the outer background layout, applies the background, and then binds the ad data.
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

/**
 * 带背景的 样式三，按固定高度适配图片
 */
public class StyleThreeAdView extends ImageAdView {
    public StyleThreeAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view) {
        backgroundView = (RelativeLayout) view.findViewById(R.id.rl_moji_ad);
        imageView = (ImageView) view.findViewById(R.id.iv_moji_ad_pic);
        container = (RelativeLayout) view.findViewById(R.id.rl_moji_ad_pic);
        titleView = (TextView) view.findViewById(R.id.tv_moji_ad_title);
        descView = (TextView) view.findViewById(R.id.tv_moji_ad_content);
        closeButton = (ImageView) view.findViewById(R.id.iv_moji_ad_close);
    }

    @Override
    public View buildView(AdCommon adCommon) {
        rootView = inflateLayout(R.layout.moji_ad_style_three);
        // The fit flag is set together with targetHeight instead of targetWidth, the same pattern
        // the other fixed-height styles in this package use.
        fitByWidth = true;
        targetHeight = (int) dimensionOf(R.dimen.moji_ad_three_height);
        bindView(rootView);
        // applyBackground comes after bindView, which is what assigns backgroundView.
        applyBackground(adCommon);
        bind(adCommon);
        return rootView;
    }
}
